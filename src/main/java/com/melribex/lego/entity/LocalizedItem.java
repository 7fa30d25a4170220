/*
 * Couples a string code with a LocalizedText of per-locale names and a timestamp. The names go to
 * and from JSON as "name_<locale>" keys, such as "name_en_us", beside "code" and "timestamp".
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalizedItem {

    String code;
    /**
     * Starts with an empty entry for the detected device locale, so getDefaultName returns ""
     * before any name is set.
     */
    LocalizedText names = new LocalizedText();
    long timestamp;

    /**
     * Stays -1 unless set, and it is not part of the JSON form.
     */
    long syncTimestamp = -1;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName(String locale) {
        return names.getValue(locale);
    }

    public String getDefaultName() {
        return names.getValue();
    }

    public LocalizedText getNames() {
        return names;
    }

    public void putName(String value, String locale) {
        names.putValue(value, locale);
    }

    public void setName(String name) {
        names.setValue(name);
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
            jsonObject.put("code", getCode());
            names.writeToJson(jsonObject, "name");
            jsonObject.put("timestamp", getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * If "code" is missing, the exception is printed before the names are touched. Otherwise
     * readFromJson clears every name and keeps only the supported locales found in the object.
     */
    public void fromJson(JSONObject jsonObject) {
        try {
            code = jsonObject.getString("code");
            names.readFromJson(jsonObject, "name");
            timestamp = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
