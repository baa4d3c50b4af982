/*
 * Describes one food item in a listing: ids, type, name, remark, photo, price, monthly sales and
 * creation time, all kept as strings, plus daily and remaining supply, cardId and the count
 * already in the cart. The type implements Parcelable, so writeToParcel writes the ten strings and
 * then the four ints, and the Parcel constructor reads them back in that same order. The
 * no-argument constructor with the setters builds instances from other data.
 */
package com.teldaren.circlebuy.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class FoodListInfo implements Parcelable {

    private String id;
    private String wid;
    private String fid;
    private String type;                 // 食物类型
    private String foodName;
    private String foodRmk;
    private String photo;
    /**
     * Kept as text rather than a number, so any sum or comparison needs the caller to parse it
     * first.
     */
    private String price;
    private String monthlySales;          // 月售
    private String crtime;
    /**
     * Nothing here ties dailySupply to residueSupply; any check that the remaining amount stays
     * within the daily amount must happen in the caller.
     */
    private int dailySupply;
    private int residueSupply;
    /**
     * Written and read as the third of the four ints, between residueSupply and cartNum.
     */
    private int cardId;
    private int cartNum;                // 该商品在购物车中的数量

    public static final Creator<FoodListInfo> CREATOR = new Creator<FoodListInfo>() {
        @Override
        public FoodListInfo createFromParcel(Parcel in) {
            return new FoodListInfo(in);
        }

        @Override
        public FoodListInfo[] newArray(int size) {
            return new FoodListInfo[size];
        }
    };

    /**
     * The ten strings are read first and the four ints after, matching writeToParcel; swapping any
     * pair silently misassigns values of the same type.
     */
    protected FoodListInfo(Parcel in) {
        id = in.readString();
        wid = in.readString();
        fid = in.readString();
        type = in.readString();
        foodName = in.readString();
        foodRmk = in.readString();
        photo = in.readString();
        price = in.readString();
        monthlySales = in.readString();
        crtime = in.readString();
        dailySupply = in.readInt();
        residueSupply = in.readInt();
        cardId = in.readInt();
        cartNum = in.readInt();
    }

    /**
     * Leaves strings null and the int counts at 0, so cartNum starts at 0 for a new instance.
     */
    public FoodListInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getFoodRmk() {
        return foodRmk;
    }

    public void setFoodRmk(String foodRmk) {
        this.foodRmk = foodRmk;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMonthlySales() {
        return monthlySales;
    }

    public void setMonthlySales(String monthlySales) {
        this.monthlySales = monthlySales;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public int getDailySupply() {
        return dailySupply;
    }

    public void setDailySupply(int dailySupply) {
        this.dailySupply = dailySupply;
    }

    public int getResidueSupply() {
        return residueSupply;
    }

    public void setResidueSupply(int residueSupply) {
        this.residueSupply = residueSupply;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCartNum() {
        return cartNum;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the contract with the Parcel constructor; a new field must be added
        // at the same position in both.
        dest.writeString(id);
        dest.writeString(wid);
        dest.writeString(fid);
        dest.writeString(type);
        dest.writeString(foodName);
        dest.writeString(foodRmk);
        dest.writeString(photo);
        dest.writeString(price);
        dest.writeString(monthlySales);
        dest.writeString(crtime);
        dest.writeInt(dailySupply);
        dest.writeInt(residueSupply);
        dest.writeInt(cardId);
        dest.writeInt(cartNum);
    }
}
