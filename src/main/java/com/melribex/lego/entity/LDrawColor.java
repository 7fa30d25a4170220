/*
 * Can be built in two ways: with the no-arg constructor and then setters, or with the constructor
 * that takes every field except createTime. Nothing checks or converts the values, so value and
 * edge keep whatever text they are given, and name and legoName are held independently.
 */
package com.melribex.lego.entity;

/**
 * One LDraw colour: its LDraw code and name, the LEGO colour number and name, and the RGB hex
 * value and edge with their alpha. Plain mutable holder. Only alpha has a non-zero default.
 */
public class LDrawColor {

    int id;
    int legoId;
    String name;
    String legoName;
    /**
     * Stored as given; nothing here parses it as hex or adds or strips a prefix such as #.
     */
    String value;
    String edge;
    /**
     * 0xff is 255. The no-arg constructor keeps it, while the full constructor stores the given
     * value without a range check.
     */
    int alpha = 0xff;
    long createTime;

    /**
     * Leaves every string null and every number 0 except alpha, which stays 255 from its
     * initializer.
     */
    public LDrawColor() {
    }

    /**
     * Leaves createTime at 0.
     */
    public LDrawColor(int id, int legoId, String name, String legoName, String value, String edge, int alpha) {
        this.id = id;
        this.legoId = legoId;
        this.name = name;
        this.legoName = legoName;
        this.value = value;
        this.edge = edge;
        this.alpha = alpha;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLegoId() {
        return legoId;
    }

    public void setLegoId(int legoId) {
        this.legoId = legoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEdge() {
        return edge;
    }

    public void setEdge(String edge) {
        this.edge = edge;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLegoName() {
        return legoName;
    }

    public void setLegoName(String legoName) {
        this.legoName = legoName;
    }

}
