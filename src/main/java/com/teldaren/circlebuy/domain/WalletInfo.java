/*
 * Holds one wallet trade: three int type codes, the food name, the creation time as text, the ie
 * direction flag and the price as a string. The class only stores values; turning codes into
 * labels and formatting the price is left to callers.
 */
package com.teldaren.circlebuy.domain;

/**
 * A wallet trade of /order/getTradeListByUid; ie 1 is income, 2 outgoing.
 */
public class WalletInfo {

    private int tradeType;
    private int payType;
    private int supType;
    private String foodName;
    private String crtime;
    /**
     * Accepts any int; it is not limited to 1 and 2.
     */
    private int ie;
    private String price;

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getSupType() {
        return supType;
    }

    public void setSupType(int supType) {
        this.supType = supType;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public int getIe() {
        return ie;
    }

    public void setIe(int ie) {
        this.ie = ie;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
