/*
 * Holds uid, recharge_price, pay_price and payType. They are set either all at once by the
 * four-argument constructor or one by one through setters after the no-argument constructor.
 */
package com.teldaren.circlebuy.request;

public class RequestRecharge {
    private String uid;
    private float recharge_price;
    private float pay_price;
    private int payType;

    public RequestRecharge() {
    }

    /**
     * recharge_price and pay_price are adjacent floats, so passing them in the wrong order
     * compiles. Both are stored unchanged with no check on their sign.
     */
    public RequestRecharge(String uid, float recharge_price, float pay_price, int payType) {
        this.uid = uid;
        this.recharge_price = recharge_price;
        this.pay_price = pay_price;
        this.payType = payType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public float getRecharge_price() {
        return recharge_price;
    }

    public void setRecharge_price(float recharge_price) {
        this.recharge_price = recharge_price;
    }

    public float getPay_price() {
        return pay_price;
    }

    public void setPay_price(float pay_price) {
        this.pay_price = pay_price;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
