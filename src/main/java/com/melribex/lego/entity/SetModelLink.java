/*
 * Links a set number to a model id with a timestamp, and converts those three values to and from
 * JSON under "set_number", "model_id" and "timestamp".
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SetModelLink {
    String setNumber = "";
    int modelId = 0;
    long timestamp;
    /**
     * Kept only in memory and starting at 0: toJson omits it and fromJson leaves it unchanged.
     */
    long lastSync;

    public String getSetNumber() {
        return setNumber;
    }

    public void setSetNumber(String setNumber) {
        this.setNumber = setNumber;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("set_number", getSetNumber());
            obj.put("model_id", getModelId());
            obj.put("timestamp", getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void fromJson(JSONObject obj) {
        try {
            // The first missing key stops reading, so later fields keep their old values; the
            // exception is only printed.
            setNumber = obj.getString("set_number");
            modelId = obj.getInt("model_id");
            timestamp = obj.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
