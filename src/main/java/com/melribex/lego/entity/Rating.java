/*
 * Holds an id, a like count, a double rating, a count of rates and a timestamp, converted to and
 * from a flat JSON object.
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Rating {

    int id;
    int likeCount;
    /**
     * Kept as a double, and fromJson reads it with getDouble, so an integer value such as 4 in the
     * JSON comes back as 4.0.
     */
    double rating;
    int rateTimes;
    long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getRateTimes() {
        return rateTimes;
    }

    public void setRateTimes(int rateTimes) {
        this.rateTimes = rateTimes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * likeCount travels under the key "like", and fromJson reads that same key, so change both
     * together.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", getId());
            jsonObject.put("like", getLikeCount());
            jsonObject.put("rating", getRating());
            jsonObject.put("rate_times", getRateTimes());
            jsonObject.put("timestamp", getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Every key is required. On the first missing or unconvertible one the error is printed, and
     * the remaining fields keep their previous values.
     */
    public void fromJson(JSONObject jsonObject) {
        try {
            id = jsonObject.getInt("id");
            likeCount = jsonObject.getInt("like");
            rating = jsonObject.getDouble("rating");
            rateTimes = jsonObject.getInt("rate_times");
            timestamp = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
