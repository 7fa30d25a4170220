/*
 * Holds the metadata of one model and converts it to and from a flat JSON object with snake_case
 * keys. Every field starts with a non-null default, so a fresh instance, or one whose fromJson
 * stopped early, still returns usable values. The name is a LocalizedText that keeps a default
 * value and per-locale values and reads and writes itself under the "name" key.
 */
package com.melribex.lego.entity;

import com.melribex.lego.guide.ui.proguard.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelInfo {
    int modelId = 0;
    LocalizedText name = new LocalizedText("");
    String author = "";
    /**
     * Starts at 1, unlike the other numeric fields, which start at 0.
     */
    int version = 1;
    String category = "";
    String filename = "";
    String releaseDate = "";
    int pieces = 0;
    long fileSize = 0;
    String fileMd5 = "";
    /**
     * Not part of the JSON form: fromJson leaves it unchanged and toJson omits it.
     */
    String note = "";
    long timestamp = 0;

    public ModelInfo() {

    }

    public String getName() {
        return name.getValue();
    }

    public String getLocalizedName(String locale) {
        return name.getValue(locale);
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getFilename() {
        return filename;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setName(String name) {
        this.name.setValue(name);
    }

    public LocalizedText getNameMap() {
        return name;
    }

    public void setLocalizedName(String locale, String name) {
        // LocalizedText.putValue takes the text first and the locale second, the reverse of this
        // method's parameters.
        this.name.putValue(name, locale);
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public int getPieces() {
        return pieces;
    }

    public void setPieces(int pieces) {
        this.pieces = pieces;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void fromJson(JSONObject obj) {
        try {
            // Keys are read in order and a missing or mistyped key throws, so fields before it are
            // already replaced while those after keep their previous values; the exception is only
            // printed.
            modelId = obj.getInt("model_id");
            name.readFromJson(obj, "name");
            author = obj.getString("author");
            version = obj.getInt("version");
            category = obj.getString("category");
            releaseDate = obj.getString("release_date");
            filename = obj.getString("filename");
            pieces = obj.getInt("pieces");
            // These two keys go through JsonUtils with fallbacks of 0 and an empty string, unlike
            // the keys read directly above and below.
            fileSize = JsonUtils.getLong(obj, "file_size", 0L);
            fileMd5 = JsonUtils.getString(obj, "file_md5", "");
            timestamp = obj.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("model_id", getModelId());
            // Writes under "name", the key readFromJson reads back in fromJson, so a round trip
            // keeps the localized values.
            name.writeToJson(obj, "name");
            obj.put("author", getAuthor());
            obj.put("version", getVersion());
            obj.put("category", getCategory());
            obj.put("release_date", getReleaseDate());
            obj.put("filename", getFilename());
            obj.put("pieces", getPieces());
            obj.put("file_size", getFileSize());
            obj.put("file_md5", getFileMd5());
            obj.put("timestamp", getTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
