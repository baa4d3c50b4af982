/*
 * Carries sc_id, uid, student_number, two image paths and an int type, each with a getter and
 * setter. The five-argument constructor leaves student_number null, so only setStudent_number
 * fills it.
 */
package com.teldaren.circlebuy.request;

public class RequestResetFace {
    /**
     * A String here, whereas Discounts, RequestFoodList and RequestOrderList hold sc_id as an int,
     * so a numeric id must be turned into text first.
     */
    private String sc_id;
    private String uid;
    private String student_number;
    private String imgpath_one;
    private String imgpath_two;
    private int type;

    public RequestResetFace() {
    }

    /**
     * imgpath_one and imgpath_two are both Strings and are stored as given, so their order matters
     * and neither is checked for null.
     */
    public RequestResetFace(String sc_id, String uid, String imgpath_one, String imgpath_two, int type) {
        this.sc_id = sc_id;
        this.uid = uid;
        this.imgpath_one = imgpath_one;
        this.imgpath_two = imgpath_two;
        this.type = type;
    }

    public String getSc_id() {
        return sc_id;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStudent_number() {
        return student_number;
    }

    public void setStudent_number(String student_number) {
        this.student_number = student_number;
    }

    public String getImgpath_one() {
        return imgpath_one;
    }

    public void setImgpath_one(String imgpath_one) {
        this.imgpath_one = imgpath_one;
    }

    public String getImgpath_two() {
        return imgpath_two;
    }

    public void setImgpath_two(String imgpath_two) {
        this.imgpath_two = imgpath_two;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
