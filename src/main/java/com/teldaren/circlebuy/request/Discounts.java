/*
 * Holds six values (uid, price, yuding_time, type, sc_id and gy_id) as a mutable bean with a
 * getter and setter for each. Nothing is checked or computed, so callers own every value they pass
 * in.
 */
package com.teldaren.circlebuy.request;

public class Discounts {
    private String uid;
    private String price;
    private int type;
    private int sc_id;
    private String gy_id;
    private String yuding_time;

    /**
     * Sets all six fields. The argument order puts the String yuding_time third, ahead of the int
     * type, which differs from the field order.
     */
    public Discounts(String uid, String price, String yuding_time, int type, int sc_id, String gy_id) {
        this.uid = uid;
        this.price = price;
        this.yuding_time = yuding_time;
        this.type = type;
        this.sc_id = sc_id;
        this.gy_id = gy_id;
    }
    /**
     * Leaves yuding_time null, so getYuding_time returns null until setYuding_time is called.
     * price is kept as the given String and is never parsed.
     */
    public Discounts( String uid, String price, int type, int sc_id, String gy_id) {
        this.uid = uid;
        this.price = price;
        this.type = type;
        this.sc_id = sc_id;
        this.gy_id = gy_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getYuding_time() {
        return yuding_time;
    }

    public void setYuding_time(String yuding_time) {
        this.yuding_time = yuding_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSc_id() {
        return sc_id;
    }

    public void setSc_id(int sc_id) {
        this.sc_id = sc_id;
    }

    public String getGy_id() {
        return gy_id;
    }

    public void setGy_id(String gy_id) {
        this.gy_id = gy_id;
    }
}
