package com.melribex.lego.entity;

/**
 * Plain holder with no JSON mapping. The string fields start empty rather than null, so the
 * getters return "" until set.
 */
public class ProductLabel {
    int id;
    String name = "";
    String code = "";
    String label = "";
    long timestamp = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
