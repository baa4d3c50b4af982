/*
 * Bundles order_id, windows_id, fenqu_id, pay_count and price for one entry. The single
 * constructor sets all five and setters change them later, and RequestPay carries a list of these.
 */
package com.teldaren.circlebuy.request;

public class ListOrder {

    private String order_id;
    private int windows_id;
    private int fenqu_id;
    private int pay_count;
    /**
     * A float, unlike the String prices kept by Discounts and RequestAddCart, so a value such as
     * 12.5f is held as a binary number rather than as text.
     */
    private float price;

    public int getPay_count() {
        return pay_count;
    }

    public void setPay_count(int pay_count) {
        this.pay_count = pay_count;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * The only constructor, so every instance starts with all five values. The arguments follow
     * the field order: order_id, windows_id, fenqu_id, pay_count, price.
     */
    public ListOrder(String order_id, int windows_id, int fenqu_id,int pay_count,float price) {
        this.order_id = order_id;
        this.windows_id = windows_id;
        this.fenqu_id = fenqu_id;
        this.pay_count = pay_count;
        this.price = price;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getWindows_id() {
        return windows_id;
    }

    public void setWindows_id(int windows_id) {
        this.windows_id = windows_id;
    }

    public int getFenqu_id() {
        return fenqu_id;
    }

    public void setFenqu_id(int fenqu_id) {
        this.fenqu_id = fenqu_id;
    }
}
