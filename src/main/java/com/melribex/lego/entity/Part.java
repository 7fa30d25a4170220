/*
 * Describes one part by id, design id, color id, name, category, two image strings and a
 * timestamp, and maps it to and from JSON. Identity is the part id alone: equals and hashCode both
 * use it. Parts with the same id but different colors or names therefore count as one in sets and
 * as keys. fromJson needs the four numeric keys and treats the text keys as optional.
 */
package com.melribex.lego.entity;

import com.melribex.lego.guide.ui.proguard.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Part {

    int partId;
    int designId;
    int colorId;
    String name;
    String category;
    /**
     * No constructor sets the image fields, so they stay null until the setters or fromJson assign
     * them.
     */
    String imgSmall;
    String imgLarge;
    long timestamp;

    /**
     * Zero ids with empty name and category.
     */
    public Part() {
        this(0, 0, 0, "", "");
    }

    public Part(int partId, int designId, int colorId) {
        this(partId, designId, colorId, "", "");
    }

    public Part(int partId, int designId, int colorId, String name, String category) {
        this.partId = partId;
        this.designId = designId;
        this.colorId = colorId;
        this.name = name;
        this.category = category;
    }

    /**
     * Compares partId only. Since instanceof is used, a subclass instance with the same id also
     * matches.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Part) {
            Part part = (Part) o;
            return partId == part.partId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, which compares the same field.
        return partId;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public int getDesignId() {
        return designId;
    }

    public void setDesignId(int designId) {
        this.designId = designId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }

    public String getImgLarge() {
        return imgLarge;
    }

    public void setImgLarge(String imgLarge) {
        this.imgLarge = imgLarge;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("part_id", getPartId());
            jsonObject.put("design_id", getDesignId());
            jsonObject.put("color_id", getColorId());
            jsonObject.put("name", getName());
            jsonObject.put("category", getCategory());
            jsonObject.put("img_small", getImgSmall());
            jsonObject.put("img_large", getImgLarge());
            jsonObject.put("timestamp", getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void fromJson(JSONObject jsonObject) {
        try {
            // The numeric keys are assigned one by one, so a key missing partway leaves the
            // earlier ids already overwritten.
            partId = jsonObject.getInt("part_id");
            designId = jsonObject.getInt("design_id");
            colorId = jsonObject.getInt("color_id");
            timestamp = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here skips the optional text reads, so a record that lacks a numeric key
            // keeps the previous name, category and image strings.
            return;
        }
        // Optional text fields. Each one passes "" as the fallback to JsonUtils.getString.
        name = JsonUtils.getString(jsonObject, "name", "");
        category = JsonUtils.getString(jsonObject, "category", "");
        imgSmall = JsonUtils.getString(jsonObject, "img_small", "");
        imgLarge = JsonUtils.getString(jsonObject, "img_large", "");
    }

}
