/*
 * Plain holder for a feedback remark and an sc_id, with no parceling.
 */
package com.teldaren.circlebuy.domain;

public class FeedBackInfo {

    private String sc_id;
    private String remark;

    public FeedBackInfo() {
    }

    /**
     * Sets only remark, so sc_id stays null until setSc_id is called.
     */
    public FeedBackInfo(String remark) {
        this.remark = remark;
    }

    public String getSc_id() {
        return sc_id;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
