/*
 * Describes an image by id, small and large URL strings, a size and a timestamp. It is loaded from
 * JSON and sent across Android components as a Parcelable. The order int, string, string, long
 * size, long timestamp must be the same in the Parcel constructor and in writeToParcel, or values
 * shift into the wrong fields.
 */
package com.melribex.lego.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPdfImage implements Parcelable {

    int id;
    String smallUrl = "";
    String largeUrl = "";
    long size;
    long timestamp;

    public ProductPdfImage() {
    }

    /**
     * Must mirror writeToParcel. Swapping the two long reads would silently exchange size and
     * timestamp, since both have the same type.
     */
    public ProductPdfImage(Parcel source) {
        id = source.readInt();
        smallUrl = source.readString();
        largeUrl = source.readString();
        size = source.readLong();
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(smallUrl);
        dest.writeString(largeUrl);
        dest.writeLong(size);
        dest.writeLong(timestamp);
    }

    /**
     * All five keys are required. The first missing one stops the reads, leaving earlier fields
     * updated and later fields unchanged.
     */
    public void fromJson(JSONObject jsonObject) {
        try {
            id = jsonObject.getInt("id");
            smallUrl = jsonObject.getString("small_url");
            largeUrl = jsonObject.getString("large_url");
            size = jsonObject.getLong("size");
            timestamp = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Android looks up this static field to recreate objects from a Parcel.
     */
    public static final Parcelable.Creator<ProductPdfImage> CREATOR = new ProductPdfImageCreator();

}
