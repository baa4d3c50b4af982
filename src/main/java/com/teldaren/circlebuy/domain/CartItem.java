/*
 * Groups a list of CartFoodInfo entries under one date string. It parcels the date first and then
 * the typed list, and rebuilds the list with CartFoodInfo.CREATOR.
 */
package com.teldaren.circlebuy.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CartItem implements Parcelable {

    private String date;
    /**
     * Starts as an empty list, so an instance made with the no-argument constructor returns a
     * non-null list; the other constructor and setInfo may replace it with null.
     */
    private List<CartFoodInfo> info = new ArrayList<>();

    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };

    protected CartItem(Parcel in) {
        date = in.readString();
        // createTypedArrayList rebuilds each element through CartFoodInfo.CREATOR and only pairs
        // with the writeTypedList call in writeToParcel.
        info = in.createTypedArrayList(CartFoodInfo.CREATOR);
    }

    public CartItem() {
    }

    public CartItem(String date, List<CartFoodInfo> info) {
        this.date = date;
        // Keeps the caller's list itself, so later changes the caller makes to it show up here.
        this.info = info;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<CartFoodInfo> getInfo() {
        return info;
    }

    public void setInfo(List<CartFoodInfo> info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeTypedList(info);
    }
}
