/*
 * Holds the filter and paging values uid, sc_id, gy_id, date_time, type, fenqu_id, windows_id,
 * t_id, pageNum and pageSize behind getters and setters. Four constructors each fill a different
 * subset. Any field a constructor skips stays null for Strings or 0 for ints. t_id can be set only
 * through setT_id, since no constructor takes it.
 */
package com.teldaren.circlebuy.request;

public class RequestFoodList {

    private String uid;
    private String t_id;
    private String fenqu_id;
    private String windows_id;
    private String gy_id;
    private int sc_id;
    private String date_time;
    private int type;
    /**
     * pageNum and pageSize are stored as given with no check that they are positive, so a
     * default-constructed instance reports 0 for both.
     */
    private int pageNum;
    private int pageSize;

    public RequestFoodList() {
    }

    /**
     * Leaves date_time, fenqu_id, windows_id and t_id null.
     */
    public RequestFoodList(String uid, int sc_id, String gy_id, int type, int pageNum, int pageSize) {
        this.uid = uid;
        this.sc_id = sc_id;
        this.gy_id = gy_id;
        this.type = type;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    /**
     * Adds date_time to the previous form. The String date_time comes just before the String
     * gy_id, so swapping those two arguments still compiles.
     */
    public RequestFoodList(String uid, int sc_id, String date_time, String gy_id, int type, int pageNum, int pageSize) {
        this.uid = uid;
        this.sc_id = sc_id;
        this.date_time = date_time;
        this.gy_id = gy_id;
        this.type = type;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    /**
     * Fills every field except t_id. The parameter order (date_time, gy_id, type, fenqu_id,
     * windows_id) differs from the assignment order, but each value goes to the field of the same
     * name.
     */
    public RequestFoodList(String uid, int sc_id, String date_time, String gy_id, int type, String fenqu_id,String windows_id, int pageNum, int pageSize) {
        this.uid = uid;
        this.sc_id = sc_id;
        this.date_time = date_time;
        this.type = type;
        this.fenqu_id = fenqu_id;
        this.windows_id = windows_id;
        this.gy_id = gy_id;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    /**
     * Like the previous constructor without gy_id, which stays null. The two forms differ only by
     * that one String argument.
     */
    public RequestFoodList(String uid, int sc_id, String date_time, int type,String fenqu_id,String windows_id, int pageNum, int pageSize) {
        this.uid = uid;
        this.sc_id = sc_id;
        this.date_time = date_time;
        this.type = type;
        this.fenqu_id = fenqu_id;
        this.windows_id = windows_id;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public int getSc_id() {
        return sc_id;
    }

    public void setSc_id(int sc_id) {
        this.sc_id = sc_id;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getGy_id() {
        return gy_id;
    }

    public void setGy_id(String gy_id) {
        this.gy_id = gy_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }
}
