/*
 * Carries one order as fields and implements Parcelable, so an order can be put in an Intent or
 * Bundle and rebuilt on the other side. writeToParcel writes the fourteen fields in declaration
 * order, and the Parcel constructor reads them back the same way through CREATOR. The class has
 * only getters, so values come from deserialisation or a parcel, never from setters.
 */
package com.teldaren.circlebuy.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order line of /order/getMyOrderList. Gson fills it by field name, so each field is named as its JSON key.
 */
public class OrderInfo implements Parcelable {

    private int id;
    private int type;
    private int status;
    private int takeEnable;
    private int refundEnable;
    private int isExpire;
    private String photo;
    private String foodName;
    private String wname;
    private String cname;
    private String subTime;
    private int num;
    /**
     * price and totalPrice are strings, so they are parcelled and returned exactly as received,
     * with no arithmetic here.
     */
    private String price;
    private String totalPrice;

    /**
     * Required by Parcelable: Android finds this static field by name to recreate orders and
     * arrays of them.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new OrderInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected OrderInfo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        status = in.readInt();
        takeEnable = in.readInt();
        refundEnable = in.readInt();
        isExpire = in.readInt();
        // readString returns null where writeString wrote null, so a missing photo or name
        // survives the round trip as null.
        photo = in.readString();
        foodName = in.readString();
        wname = in.readString();
        cname = in.readString();
        subTime = in.readString();
        num = in.readInt();
        price = in.readString();
        totalPrice = in.readString();
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getTakeEnable() {
        return takeEnable;
    }

    public int getRefundEnable() {
        return refundEnable;
    }

    public int getIsExpire() {
        return isExpire;
    }

    public String getPhoto() {
        return photo;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getWname() {
        return wname;
    }

    public String getCname() {
        return cname;
    }

    public String getSubTime() {
        return subTime;
    }

    public int getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing, adding or reordering a write here needs the same change in OrderInfo(Parcel).
        // Otherwise every later field is read into the wrong slot, for example type into id.
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(takeEnable);
        dest.writeInt(refundEnable);
        dest.writeInt(isExpire);
        dest.writeString(photo);
        dest.writeString(foodName);
        dest.writeString(wname);
        dest.writeString(cname);
        dest.writeString(subTime);
        dest.writeInt(num);
        dest.writeString(price);
        dest.writeString(totalPrice);
    }
}
