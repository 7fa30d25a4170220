/*
 * Represents a brick set as a SetInfo record plus a list of part-id and quantity pairs, with every
 * descriptive getter and setter forwarding to the one SetInfo instance. toJson starts from
 * SetInfo's own JSON object and adds a "parts" array beside its fields, and fromJson reads that
 * same flat layout back. Image paths are built from the set number, and sortParts orders the parts
 * list with a PartComparator that needs an Android Context.
 */
package com.melribex.lego.entity;

import android.content.Context;

import com.melribex.lego.guide.ui.proguard.PartComparator;
import com.melribex.lego.guide.ui.proguard.StoragePaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrickSet {
    /**
     * The one-argument constructor replaces this with the caller's SetInfo rather than a copy, so
     * changes made through either reference are seen by both.
     */
    SetInfo info = new SetInfo();
    /**
     * Each IntPair holds a part id as its first value and a quantity as its second, as toJson and
     * fromJson map them.
     */
    List<IntPair> parts = new ArrayList<>();

    public BrickSet() {

    }

    public BrickSet(SetInfo info) {
        this.info = info;
    }

    public SetInfo getInfo() {
        return info;
    }

    public String getAgeRange() {
        return info.getAgeRange();
    }

    public int getPieces() {
        return info.getPieces();
    }

    public String getName() {
        return info.getName();
    }

    public String getLocalizedName(String locale) {
        return info.getLocalizedName(locale);
    }

    public LocalizedText getNameMap() {
        return info.getNameMap();
    }

    public String getSetNumber() {
        return info.getSetNumber();
    }

    public String getTheme() {
        return info.getTheme();
    }

    public String getYear() {
        return info.getYear();
    }

    public void setAgeRange(String ageRange) {
        info.setAgeRange(ageRange);
    }

    public void setPieces(int pieces) {
        info.setPieces(pieces);
    }

    public void setName(String name) {
        info.setName(name);
    }

    public void setLocalizedName(String locale, String name) {
        info.setLocalizedName(locale, name);
    }

    /**
     * Returns the live list itself, so changes made by the caller show up in toJson and sortParts.
     */
    public List<IntPair> getParts() {
        return parts;
    }

    public void setSetNumber(String setNumber) {
        info.setSetNumber(setNumber);
    }

    public void setTheme(String theme) {
        info.setTheme(theme);
    }

    public void setYear(String year) {
        info.setYear(year);
    }

    /**
     * For a set number "10220" this gives "bricksets/l10220.jpg", the same string
     * getAssetImagePath builds.
     */
    public String getImagePath() {
        return String.format("bricksets/l%s.jpg", getSetNumber());
    }

    public static String getAssetImagePath(BrickSet set) {
        return String.format("bricksets/l%s.jpg", set.getSetNumber());
    }

    /**
     * Same file name as the asset path, but placed under the directory StoragePaths returns for
     * brick sets instead of the relative "bricksets" prefix.
     */
    public static String getCachedImagePath(BrickSet set) {
        return String.format("%s/l%s.jpg", StoragePaths.getBricksetsDir(), set.getSetNumber());
    }

    public int getProductId() {
        return info.getProductId();
    }

    public void setProductId(int productId) {
        info.setProductId(productId);
    }

    public long getTimestamp() {
        return info.getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        info.setTimestamp(timestamp);
    }

    public int getMinifigs() {
        return info.getMinifigs();
    }

    public void setMinifigs(int minifigs) {
        info.setMinifigs(minifigs);
    }

    public JSONObject toJson() {
        JSONObject obj = info.toJson();
        try {
            JSONArray partsArray = new JSONArray();

            for (IntPair part : getParts()) {
                JSONObject partObj = new JSONObject();
                partObj.put("part_id", part.getFirst());
                partObj.put("quantity", part.getSecond());
                partsArray.put(partObj);
            }
            // If a put fails, the exception is only printed and the object is still returned,
            // possibly without this array.
            obj.put("parts", partsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void fromJson(JSONObject obj) {
        try {
            // SetInfo catches its own JSON errors, so a bad set field does not stop the parts
            // below from being read.
            info.fromJson(obj);

            // Clearing first means a missing "parts" key or an error part-way leaves only entries
            // read in this call, never ones from an earlier load.
            parts.clear();

            JSONArray partsArray = obj.getJSONArray("parts");
            for (int j = 0; j < partsArray.length(); j++) {
                JSONObject partObj = partsArray.getJSONObject(j);

                int partId = partObj.getInt("part_id");
                int quantity = partObj.getInt("quantity");
                parts.add(new IntPair(partId, quantity));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sortParts(Context context) {
        Collections.sort(parts, new PartComparator(context));
    }
}
