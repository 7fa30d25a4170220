/*
 * Every getter returns what its setter last stored and no setter checks its value. price and
 * amount are separate ints and nothing here multiplies them, so any total is left to the caller.
 */
package com.melribex.lego.entity;

/**
 * One row of the PaymentPrice table. Plain holder with no JSON mapping. Numbers start at zero and
 * itemName at null until set.
 */
public class PaymentPrice {
    int id;
    int itemId;
    String itemName;
    int price;
    int amount;
    /**
     * A long with no unit fixed here; only timestamps set the same way compare meaningfully.
     */
    long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
