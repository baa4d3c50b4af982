/*
 * Holds one food entry in a cart, with name, price, quantity, stock and several ids, so it can be
 * passed between Android components inside a Parcel. writeToParcel writes the eleven fields in a
 * fixed order, and the Parcel constructor reads them back in that same order when CREATOR rebuilds
 * an instance. The no-argument constructor with the setters is the other way to build one, for
 * example when filling it from parsed data.
 */
package com.teldaren.circlebuy.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class CartFoodInfo implements Parcelable {

    private String foodName;
    private String wname;
    private double price;
    private int residueSupply;
    private String subDate;
    private int num;
    private String cname;
    private String photo;
    private int id;
    private int type;
    private int wfid;

    /**
     * Android finds this public static field by name to unmarshal instances; newArray returns an
     * array of the given size whose slots are all null.
     */
    public static final Creator<CartFoodInfo> CREATOR = new Creator<CartFoodInfo>() {
        @Override
        public CartFoodInfo createFromParcel(Parcel in) {
            return new CartFoodInfo(in);
        }

        @Override
        public CartFoodInfo[] newArray(int size) {
            return new CartFoodInfo[size];
        }
    };

    /**
     * Reads must follow writeToParcel exactly (four strings, double, int, string, int, two
     * strings, three ints); moving or dropping one read shifts every later field onto the wrong
     * bytes.
     */
    protected CartFoodInfo(Parcel in) {
        foodName = in.readString();
        wname = in.readString();
        price = in.readDouble();
        residueSupply = in.readInt();
        subDate = in.readString();
        num = in.readInt();
        cname = in.readString();
        photo = in.readString();
        id = in.readInt();
        type = in.readInt();
        wfid = in.readInt();
    }

    /**
     * Leaves every field at its Java default: null strings, 0.0 price and 0 for the int fields.
     */
    public CartFoodInfo(){

    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getWname() {
        return wname;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getResidueSupply() {
        return residueSupply;
    }

    public void setResidueSupply(int residueSupply) {
        this.residueSupply = residueSupply;
    }

    public String getSubDate() {
        return subDate;
    }

    public void setSubDate(String subDate) {
        this.subDate = subDate;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWfid() {
        return wfid;
    }

    public void setWfid(int wfid) {
        this.wfid = wfid;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor, so any field added here must be
        // read at the same position there.
        dest.writeString(foodName);
        dest.writeString(wname);
        dest.writeDouble(price);
        dest.writeInt(residueSupply);
        dest.writeString(subDate);
        dest.writeInt(num);
        dest.writeString(cname);
        dest.writeString(photo);
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(wfid);
    }
}
