/*
 * Parcelable creator that rebuilds a ProductImage through its Parcel constructor and allocates
 * ProductImage arrays.
 */
package com.melribex.lego.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductImageCreator implements Parcelable.Creator<ProductImage> {
     public ProductImage createFromParcel(Parcel source) {
         return new ProductImage(source);
     }
     
     public ProductImage[] newArray(int size) {
         return new ProductImage[size];
     }
 }
