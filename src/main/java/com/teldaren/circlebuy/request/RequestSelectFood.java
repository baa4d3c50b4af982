/*
 * Pairs a uid String with an int gy_id, set by the two-argument constructor or by setters. gy_id
 * is an int here but a String in RequestFoodList and RequestOrderList.
 */
package com.teldaren.circlebuy.request;

public class RequestSelectFood {

    private String uid;
    private int gy_id;

    public RequestSelectFood() {
    }

    public RequestSelectFood(String uid, int gy_id) {
        this.uid = uid;
        this.gy_id = gy_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getGy_id() {
        return gy_id;
    }

    public void setGy_id(int gy_id) {
        this.gy_id = gy_id;
    }
}
