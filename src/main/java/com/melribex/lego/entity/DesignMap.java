/*
 * Pairs a design id with a map id and a timestamp, serialized as a flat JSON object under
 * "design_id", "map_id" and "timestamp".
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignMap {

    int designId;
    int mapId;
    long timestamp;

    /**
     * Stays -1 until set, and it is neither written by toJson nor read by fromJson.
     */
    long syncTimestamp = -1;

    public int getDesignId() {
        return designId;
    }

    public void setDesignId(int designId) {
        this.designId = designId;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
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
            jsonObject.put("design_id", getDesignId());
            jsonObject.put("map_id", getMapId());
            jsonObject.put("timestamp", getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A missing or non-numeric key stops the reads at that point and only prints the exception.
     * Earlier fields end up updated and later ones stay unchanged.
     */
    public void fromJson(JSONObject jsonObject) {
        try {
            designId = jsonObject.getInt("design_id");
            mapId = jsonObject.getInt("map_id");
            timestamp = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
