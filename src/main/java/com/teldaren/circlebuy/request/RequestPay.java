/*
 * Holds uid, pay_price, payType, Issubsidy, subsidyPrice and a list of ListOrder entries for one
 * payment. The list reference is stored and returned as given, so later changes the caller makes
 * to that list show through getOrder_id_list. Two constructors differ only in whether subsidyPrice
 * is set.
 */
package com.teldaren.circlebuy.request;

import java.util.List;

public class RequestPay {

    private String uid;
    private double pay_price;
    private int payType;
    /**
     * The field name starts with a capital letter. The constructors assign it without "this."
     * because the parameter is spelled issubsidy in lower case and so does not shadow it.
     */
    private int Issubsidy;
    /**
     * A String, while pay_price is a double. It is set only by the six-argument constructor or
     * setSubsidyPrice and is otherwise null.
     */
    private String subsidyPrice;
    private List<ListOrder> order_id_list;

    public RequestPay() {
    }

    /**
     * issubsidy comes before payType and both are ints, so swapping them compiles silently.
     * subsidyPrice stays null here.
     */
    public RequestPay(String uid, double pay_price, int issubsidy, int payType, List<ListOrder> order_id_list) {
        this.uid = uid;
        this.pay_price = pay_price;
        Issubsidy = issubsidy;
        this.payType = payType;
        this.order_id_list = order_id_list;
    }

    public RequestPay(String uid, double pay_price, int issubsidy, int payType, List<ListOrder> order_id_list, String subsidyPrice) {
        this.uid = uid;
        this.pay_price = pay_price;
        this.payType = payType;
        Issubsidy = issubsidy;
        this.order_id_list = order_id_list;
        this.subsidyPrice = subsidyPrice;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getPay_price() {
        return pay_price;
    }

    public void setPay_price(double pay_price) {
        this.pay_price = pay_price;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public List<ListOrder> getOrder_id_list() {
        return order_id_list;
    }

    public void setOrder_id_list(List<ListOrder> order_id_list) {
        this.order_id_list = order_id_list;
    }

    public int getIssubsidy() {
        return Issubsidy;
    }

    public void setIssubsidy(int issubsidy) {
        Issubsidy = issubsidy;
    }

    public String getSubsidyPrice() {
        return subsidyPrice;
    }

    public void setSubsidyPrice(String subsidyPrice) {
        this.subsidyPrice = subsidyPrice;
    }
}
