/*
 * Holds a brick set's metadata and converts it to and from a flat JSON object; BrickSet wraps it
 * and adds its parts list to that same object. String fields start empty and counts at zero, while
 * the name is a LocalizedText with a default value and per-locale entries stored under the "name"
 * key. toJson writes and fromJson reads the same nine keys, so a round trip keeps every field.
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SetInfo {
    /**
     * Kept as a string, and BrickSet uses it directly in image file names.
     */
    String setNumber = "";
    int productId = 0;
    LocalizedText name = new LocalizedText();
    String theme = "";
    String ageRange = "";
    /**
     * Stored as text, not a number, both here and in the JSON form.
     */
    String year = "";
    int pieces = 0;
    int minifigs = 0;
    long timestamp;

    public String getAgeRange() {
        return ageRange;
    }

    public int getPieces() {
        return pieces;
    }

    public String getName() {
        return name.getValue();
    }

    public String getLocalizedName(String locale) {
        return name.getValue(locale);
    }

    public LocalizedText getNameMap() {
        return name;
    }

    public String getSetNumber() {
        return setNumber;
    }

    public String getTheme() {
        return theme;
    }

    public String getYear() {
        return year;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public void setPieces(int pieces) {
        this.pieces = pieces;
    }

    public void setName(String name) {
        this.name.setValue(name);
    }

    public void setLocalizedName(String locale, String name) {
        // putValue takes the text first and the locale second, the reverse of this method's
        // parameters.
        this.name.putValue(name, locale);
    }

    public void setSetNumber(String setNumber) {
        this.setNumber = setNumber;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getMinifigs() {
        return minifigs;
    }

    public void setMinifigs(int minifigs) {
        this.minifigs = minifigs;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("set_number", getSetNumber());
            obj.put("product_id", getProductId());
            name.writeToJson(obj, "name");
            obj.put("theme", getTheme());
            obj.put("year", getYear());
            obj.put("pieces", getPieces());
            obj.put("age_range", getAgeRange());
            obj.put("minifigs", getMinifigs());
            obj.put("timestamp", getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void fromJson(JSONObject obj) {
        try {
            // Read in order; the first missing or mistyped key throws, leaving earlier fields
            // replaced and later ones unchanged, and the exception is only printed.
            setNumber = obj.getString("set_number");
            productId = obj.getInt("product_id");
            name.readFromJson(obj, "name");
            theme = obj.getString("theme");
            year = obj.getString("year");
            ageRange = obj.getString("age_range");
            pieces = obj.getInt("pieces");
            minifigs = obj.getInt("minifigs");
            timestamp = obj.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
