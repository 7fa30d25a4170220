/*
 * Holds one seller's offer, a price and a purchase URL, filled only through the setters or from a
 * JSON object with keys "id", "seller", "price" and "purchase_url".
 */
package com.melribex.lego.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerOffer {
    int id;
    String seller;
    double price;
    String purchaseUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public void fromJson(JSONObject obj) {
        try {
            // The first missing key stops reading, leaving later fields at their old values; the
            // exception is only printed.
            id = obj.getInt("id");
            seller = obj.getString("seller");
            price = obj.getDouble("price");
            purchaseUrl = obj.getString("purchase_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
