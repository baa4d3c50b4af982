/*
 * Holds school_id, type, gy_id and status as ints. Both constructors set school_id and type, and
 * one also sets gy_id. status can be changed only through setStatus.
 */
package com.teldaren.circlebuy.request;

public class RequestTimeList {

    private int school_id;
    private int type;
    private int gy_id;
    private int status;

    public RequestTimeList() {
    }

    /**
     * gy_id and status stay at the int default 0, so an unset gy_id cannot be told apart from one
     * set to 0.
     */
    public RequestTimeList(int school_id, int type) {
        this.school_id = school_id;
        this.type = type;
    }

    public RequestTimeList(int school_id, int type,int gy_id) {
        this.school_id = school_id;
        this.type = type;
        this.gy_id = gy_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGy_id() {
        return gy_id;
    }

    public void setGy_id(int gy_id) {
        this.gy_id = gy_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
