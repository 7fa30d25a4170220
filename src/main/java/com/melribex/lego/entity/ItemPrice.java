/*
 * Every getter returns what its setter last stored and no setter checks its value, so a negative
 * price or a null itemName passes through unchanged. itemType and itemId are separate ints, and
 * nothing here ties them together.
 */
package com.melribex.lego.entity;

/**
 * One row of the ItemPrice table. Plain mutable holder with no JSON or parcel form. itemName is null and the numbers are 0 until set.
 */
public class ItemPrice {

    int id;
    int itemType;
    int itemId;
    String itemName;
    int price;
    /**
     * A long with no unit fixed here, so compare it only with timestamps set the same way.
     */
    long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
