/*
 * Holds one withdrawal request, set once through the constructor and read only through getters, so
 * an instance cannot change after creation. cash_price and pay_price are doubles stored as given,
 * with no rounding and no check that they are positive. The getter names keep the underscores, so
 * a getter-based serialiser produces the keys cash_price and pay_price.
 */
package com.teldaren.circlebuy.request;

/**
 * A withdrawal, sent as fastjson text: payType 1 WeChat (account is the openid), 2 Alipay.
 */
public class RequestCash {

    private String uid;
    private double cash_price;
    private double pay_price;
    private String account;
    private String name;
    private int payType;
    private int status;

    public RequestCash(String uid, double cash_price, double pay_price, String account, String name, int payType, int status) {
        this.uid = uid;
        this.cash_price = cash_price;
        this.pay_price = pay_price;
        this.account = account;
        this.name = name;
        this.payType = payType;
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public double getCash_price() {
        return cash_price;
    }

    public double getPay_price() {
        return pay_price;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public int getPayType() {
        return payType;
    }

    public int getStatus() {
        return status;
    }
}
