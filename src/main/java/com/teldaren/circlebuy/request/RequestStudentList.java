/*
 * Holds uid, sc_id and serach_time, all as Strings, with a getter and setter for each.
 */
package com.teldaren.circlebuy.request;

public class RequestStudentList {

    private String uid;
    private String sc_id;
    private String serach_time;

    /**
     * The only constructor, so all three values are supplied up front. Because all three are
     * Strings, any order compiles, and none of them is checked.
     */
    public RequestStudentList(String uid, String sc_id, String serach_time) {
        this.uid = uid;
        this.sc_id = sc_id;
        this.serach_time = serach_time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSc_id() {
        return sc_id;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public String getSerach_time() {
        return serach_time;
    }

    public void setSerach_time(String serach_time) {
        this.serach_time = serach_time;
    }
}
