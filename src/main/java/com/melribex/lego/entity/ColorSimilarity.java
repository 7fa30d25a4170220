/*
 * Holds a link from one color id to another color id with a timestamp, and converts it to and from
 * a flat JSON object keyed "color_id", "sim_color_id" and "timestamp".
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorSimilarity {

    int colorId;
    int simColorId;
    long timestamp;

    /**
     * Starts at -1, and neither toJson nor fromJson touches it, so it only lives on the object in
     * memory.
     */
    long syncTimestamp = -1;

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getSimColorId() {
        return simColorId;
    }

    public void setSimColorId(int simColorId) {
        this.simColorId = simColorId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("color_id", getColorId());
            jsonObject.put("sim_color_id", getSimColorId());
            jsonObject.put("timestamp", getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Keys are read in order, and the first missing or mistyped key stops the reads. Fields before
     * it are already overwritten, and the later ones keep their old values. The exception is only
     * printed.
     */
    public void fromJson(JSONObject jsonObject) {
        try {
            colorId = jsonObject.getInt("color_id");
            simColorId = jsonObject.getInt("sim_color_id");
            timestamp = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
