/*
 * Holds a class record as two ints and a string id, with plain accessors. Nothing here builds the
 * display text or checks that grade and classNum are positive.
 */
package com.teldaren.circlebuy.domain;

/**
 * A school class: scid is its id, shown as grade + 年级 + classNum + 班.
 */
public class GradeInfo {

    private int grade;
    private int classNum;
    private String scid;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }
}
