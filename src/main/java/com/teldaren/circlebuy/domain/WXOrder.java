/*
 * Holds the WeChat payment parameters for an order as strings with getters and setters, with
 * timestamp also kept as text. prepay_id keeps its underscore in both the field and the accessors.
 * The package value cannot be a field here, because package is a reserved word in Java.
 */
package com.teldaren.circlebuy.domain;

/**
 * The WeChat pay parameters of a placed order; package is read from the JSON directly.
 */
public class WXOrder {

    private String partnerid;
    private String prepay_id;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
