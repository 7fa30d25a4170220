/*
 * Links a part id to a map id with a timestamp, and converts those three values to and from JSON
 * under "part_id", "map_id" and "timestamp".
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PartMapping {
    int partId;
    int mapId;
    long timestamp;
    /**
     * Starts at -1 and is kept only in memory: neither toJson nor fromJson touches it.
     */
    long syncTime = -1;

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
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

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("part_id", getPartId());
            obj.put("map_id", getMapId());
            obj.put("timestamp", getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void fromJson(JSONObject obj) {
        try {
            // A missing key stops reading, leaving later fields at their previous values; the
            // exception is only printed.
            partId = obj.getInt("part_id");
            mapId = obj.getInt("map_id");
            timestamp = obj.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
