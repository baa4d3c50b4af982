/*
 * Holds canteen and window ids and names as strings, all of them ids included. Nothing links the
 * cid pair to the wid pair, and any field absent from the source stays null. sname is a further
 * name field with the same plain accessors.
 */
package com.teldaren.circlebuy.domain;

/**
 * A canteen (cid, cname) of /manager/getCanteenList or a window (wid, wname) of /food/getWindowByCid.
 */
public class SchoolInfo {

    private String cid;
    private String cname;
    private String wid;
    private String wname;
    private String sname;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getWname() {
        return wname;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }
}
