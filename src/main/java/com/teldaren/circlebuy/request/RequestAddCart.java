/*
 * Carries twelve values for one cart entry behind getters and setters, with pay_count and
 * pay_price always stored as Strings. Three constructors fill different subsets. The third takes
 * both as numbers and turns them into text with String.valueOf, so the getters hand back text
 * whichever path filled them.
 */
package com.teldaren.circlebuy.request;

public class RequestAddCart {

    private String uid;
    private int food_id;
    private String fenqu_id;
    private String windows_id;
    private int type;
    /**
     * Kept as text: the int constructor and setPay_count turn a number such as 3 into "3".
     */
    private String pay_count;
    private String order_id;
    /**
     * Also text: a float 9.5f becomes "9.5" through the third constructor, and setPay_price(9.5)
     * on a double gives "9.5" too.
     */
    private String pay_price;
    private String gy_start;
    private String gy_end;
    private String yuding_time;
    private int sc_id;

    /**
     * Leaves every String null and food_id, type and sc_id at 0.
     */
    public RequestAddCart() {
    }

    /**
     * Takes pay_count and pay_price already as Strings and sets order_id. gy_start and gy_end stay
     * null.
     */
    public RequestAddCart(String uid, int food_id, String fenqu_id, String windows_id, int type, String pay_count, String order_id, String pay_price, int sc_id, String yuding_time) {
        this.uid = uid;
        this.food_id = food_id;
        this.fenqu_id = fenqu_id;
        this.windows_id = windows_id;
        this.type = type;
        this.pay_count = pay_count;
        this.order_id = order_id;
        this.pay_price = pay_price;
        this.sc_id = sc_id;
        this.yuding_time = yuding_time;
    }

    /**
     * Same as the previous constructor plus gy_start and gy_end. Here yuding_time comes before
     * sc_id, while the previous form takes sc_id first.
     */
    public RequestAddCart(String uid, int food_id, String fenqu_id, String windows_id, int type, String pay_count, String order_id, String pay_price, String gy_start, String gy_end, String yuding_time,int sc_id) {
        this.uid = uid;
        this.food_id = food_id;
        this.fenqu_id = fenqu_id;
        this.windows_id = windows_id;
        this.type = type;
        this.pay_count = pay_count;
        this.order_id = order_id;
        this.pay_price = pay_price;
        this.gy_start = gy_start;
        this.gy_end = gy_end;
        this.sc_id = sc_id;
        this.yuding_time = yuding_time;
    }

    /**
     * Takes pay_count as an int and pay_price as a float and formats both, so 2 and 7.5f give "2"
     * and "7.5". order_id is not a parameter and stays null.
     */
    public RequestAddCart(String uid, int food_id, String fenqu_id, String windows_id, int type, int pay_count, String yuding_time, float pay_price, String gy_start, String gy_end,int sc_id) {
        this.uid = uid;
        this.food_id = food_id;
        this.fenqu_id = fenqu_id;
        this.windows_id = windows_id;
        this.type = type;
        this.pay_count = String.valueOf(pay_count);
        this.yuding_time = yuding_time;
        this.pay_price = String.valueOf(pay_price);
        this.gy_start = gy_start;
        this.gy_end = gy_end;
        this.sc_id = sc_id;
    }

    public int getSc_id() {
        return sc_id;
    }

    public void setSc_id(int sc_id) {
        this.sc_id = sc_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getFood_id() {
        return food_id;
    }

    public void setFood_id(int food_id) {
        this.food_id = food_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPay_count() {
        return pay_count;
    }

    /**
     * Takes an int but stores its decimal text, so getPay_count returns a String such as "4".
     */
    public void setPay_count(int pay_count) {
        this.pay_count = String.valueOf(pay_count);
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getYuding_time() {
        return yuding_time;
    }

    public void setYuding_time(String yuding_time) {
        this.yuding_time = yuding_time;
    }

    public String getPay_price() {
        return pay_price;
    }

    /**
     * Passing a float here widens it to double first, so 0.1f is stored as "0.10000000149011612"
     * rather than "0.1".
     */
    public void setPay_price(double pay_price) {
        this.pay_price = String.valueOf(pay_price);
    }

    public String getFenqu_id() {
        return fenqu_id;
    }

    public void setFenqu_id(String fenqu_id) {
        this.fenqu_id = fenqu_id;
    }

    public String getWindows_id() {
        return windows_id;
    }

    public void setWindows_id(String windows_id) {
        this.windows_id = windows_id;
    }

    public String getGy_start() {
        return gy_start;
    }

    public void setGy_start(String gy_start) {
        this.gy_start = gy_start;
    }

    public String getGy_end() {
        return gy_end;
    }

    public void setGy_end(String gy_end) {
        this.gy_end = gy_end;
    }
}
