/*
 * Parcelable creator that rebuilds a ProductPdfImage through its Parcel constructor and allocates
 * ProductPdfImage arrays of the requested size.
 */
package com.melribex.lego.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductPdfImageCreator implements Parcelable.Creator<ProductPdfImage> {
     public ProductPdfImage createFromParcel(Parcel source) {
         return new ProductPdfImage(source);
     }
     
     public ProductPdfImage[] newArray(int size) {
         return new ProductPdfImage[size];
     }
 }
