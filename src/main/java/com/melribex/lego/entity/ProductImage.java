/*
 * Carries an image id, small and large URL strings and a timestamp. It is filled from JSON and
 * passed between Android components as a Parcelable. The Parcel constructor reads fields in the
 * exact order writeToParcel writes them (int, string, string, long). Any new field must go into
 * both at the same position.
 */
package com.melribex.lego.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductImage implements Parcelable {

    int id;
    /**
     * Empty rather than null by default. fromJson and the Parcel constructor overwrite both URLs.
     */
    String smallUrl = "";
    String largeUrl = "";
    long timestamp;

    public ProductImage() {
    }

    public ProductImage(Parcel source) {
        id = source.readInt();
        smallUrl = source.readString();
        largeUrl = source.readString();
        timestamp = source.readLong();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(smallUrl);
        dest.writeString(largeUrl);
        dest.writeLong(timestamp);
    }

    /**
     * All four keys are required. On the first missing one the exception is printed, and the
     * remaining fields keep their previous values.
     */
    public void fromJson(JSONObject jsonObject) {
        try {
            id = jsonObject.getInt("id");
            smallUrl = jsonObject.getString("small_url");
            largeUrl = jsonObject.getString("large_url");
            timestamp = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Android reads this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ProductImage> CREATOR = new ProductImageCreator();

}
