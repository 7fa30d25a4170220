/*
 * Holds one review record, with the reviewer's details, comment text, a rating and a time, filled
 * from a JSON object by fromJson or field by field through the setters. There is no method to
 * write it back to JSON. Until assigned, the string fields are null and the numbers zero.
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Review {
    int id;
    int userId;
    String nickname;
    String email;
    String comment;
    /**
     * A double read with getDouble, so a fractional rating is kept as given.
     */
    double rating;
    long time;
    String avatarLink;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public void fromJson(JSONObject obj) {
        try {
            // Keys are read in order and the first missing or mistyped one throws; fields read
            // before it keep their new values, those after stay as they were, and the exception is
            // only printed.
            id = obj.getInt("id");
            userId = obj.getInt("user_id");
            nickname = obj.getString("nickname");
            email = obj.getString("email");
            comment = obj.getString("comment");
            rating = obj.getDouble("rating");
            time = obj.getLong("time");
            avatarLink = obj.getString("avatar_link");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
