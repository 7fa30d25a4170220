/*
 * fromJson copies the keys id, filename, description, size, url, pages and timestamp into the
 * same-named fields in that order. The setters let other code fill or change any field afterwards,
 * and the getters just return what was last stored.
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One PDF document of a product. Only read from JSON; there is no toJson. size is read as a long
 * and pages as an int.
 */
public class ProductPdf {
    int id;
    String filename;
    String description;
    /**
     * A long, so values above the int limit of 2147483647 still fit.
     */
    long size;
    String url;
    int pages;
    long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Every key is required, including description. The first missing key leaves that field and
     * later ones at their previous values (null or zero when fresh), and the exception is only
     * printed.
     */
    public void fromJson(JSONObject obj) {
        try {
            id = obj.getInt("id");
            filename = obj.getString("filename");
            description = obj.getString("description");
            // getLong also converts a numeric string, so "2048" and 2048 give the same size.
            size = obj.getLong("size");
            url = obj.getString("url");
            // getInt truncates a fractional number, so 12.9 gives 12 pages.
            pages = obj.getInt("pages");
            timestamp = obj.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
