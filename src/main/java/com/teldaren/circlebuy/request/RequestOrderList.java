/*
 * Holds sc_id, uid, gy_id, date_time and the paging pair pageNum and pageSize behind getters and
 * setters. Three constructors cover the cases without gy_id, without date_time, and with both.
 * Whichever String is missing stays null.
 */
package com.teldaren.circlebuy.request;

public class RequestOrderList {

    private int sc_id;
    private String uid;
    private String gy_id;
    private int pageNum;
    private int pageSize;
    private String date_time;

    public RequestOrderList() {
    }

    /**
     * gy_id stays null. date_time comes last, after the paging values.
     */
    public RequestOrderList(int sc_id, String uid, int pageNum, int pageSize, String date_time) {
        this.sc_id = sc_id;
        this.uid = uid;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.date_time = date_time;
    }

    /**
     * date_time stays null. The next-to-previous form and this one both start (int, String, ...),
     * but here the third argument is the String gy_id while there it is the int pageNum, so the
     * compiler picks between them by type.
     */
    public RequestOrderList(int sc_id, String uid, String gy_id, int pageNum, int pageSize) {
        this.sc_id = sc_id;
        this.uid = uid;
        this.gy_id = gy_id;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    /**
     * Sets all six fields, with date_time trailing as in the first constructor.
     */
    public RequestOrderList(int sc_id, String uid, String gy_id, int pageNum, int pageSize, String date_time) {
        this.sc_id = sc_id;
        this.uid = uid;
        this.gy_id = gy_id;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.date_time = date_time;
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

    public String getGy_id() {
        return gy_id;
    }

    public void setGy_id(String gy_id) {
        this.gy_id = gy_id;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
