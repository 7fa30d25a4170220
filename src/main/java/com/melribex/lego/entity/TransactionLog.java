/*
 * Holds one transaction entry: action and item types as ints, the item's id and name, an amount, a
 * balance, a mac string and a timestamp. It is filled only through the setters or from a JSON
 * object whose snake_case keys match the fields, and it has no method to write itself back to
 * JSON.
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionLog {
    int id;
    /**
     * Plain int codes; nothing in this class interprets them.
     */
    int actionType;
    int itemType;
    int itemId;
    String itemName;
    int amount;
    int balance;
    String mac;
    long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void fromJson(JSONObject obj) {
        try {
            // Keys are read in order and the first missing or mistyped one throws; fields set
            // before it keep their new values, later ones remain as before, and the exception is
            // only printed.
            id = obj.getInt("id");
            actionType = obj.getInt("action_type");
            itemType = obj.getInt("item_type");
            itemId = obj.getInt("item_id");
            itemName = obj.getString("item_name");
            amount = obj.getInt("amount");
            balance = obj.getInt("balance");
            amount = obj.getInt("amount");
            mac = obj.getString("mac");
            timestamp = obj.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
