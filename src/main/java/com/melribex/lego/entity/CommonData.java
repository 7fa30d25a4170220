/*
 * A bean with no logic: each getter returns what its setter last stored, and no setter checks its
 * value. dataType tells how to read dataId, and TYPE_PRODUCT_LIKE is one such value.
 */
package com.melribex.lego.entity;

/**
 * One row of the CommonData table: its ID, DataType, DataID and DataText.
 */
public class CommonData {

    public static final int KIND_1 = 1;
    /** DataType of a product the user has liked; DataID holds the product id. */
    public static final int TYPE_PRODUCT_LIKE = 2;

    int id;
    /**
     * Compared with constants such as TYPE_PRODUCT_LIKE, which is 2; any int is accepted, so an
     * unknown type passes through unchanged.
     */
    int dataType;
    int dataId;
    /**
     * Starts as "" rather than null, so getDataText returns non-null until setDataText is given null.
     * The int values start at 0.
     */
    String dataText = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public String getDataText() {
        return dataText;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
    }

}
