/*
 * Holds one comment record as plain fields with getters and setters, with no validation or derived
 * values. crtime is stored as a string, so no date parsing happens here. Any String field left
 * unset stays null, and id and score default to 0, so display code must cope with those values.
 */
package com.teldaren.circlebuy.domain;

/**
 * A comment on a food, with the canteen's reply.
 */
public class CommentInfo {

    private int id;
    private String username;
    private String icon;
    private String crtime;
    /**
     * A float, so fractional ratings such as 4.5 survive; it is not range-checked.
     */
    private float score;
    private String foodname;
    private String remark;
    private String photo;
    private String reply;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getFoodname() {
        return foodname;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
