/*
 * Holds uid, student_number, grade, admin_name and sex as Strings plus an int status. The values
 * are filled by the six-argument constructor, or by setters after the empty constructor.
 */
package com.teldaren.circlebuy.request;

public class RequestUpdateInfo {

    private String uid;
    private String student_number;
    private String grade;
    private String admin_name;
    private String sex;
    private int status;

    /**
     * Five String parameters come in a row, so swapping grade and sex still compiles. status is
     * the only int and comes last.
     */
    public RequestUpdateInfo(String uid, String student_number, String grade, String admin_name, String sex, int status) {
        this.uid = uid;
        this.student_number = student_number;
        this.grade = grade;
        this.admin_name = admin_name;
        this.sex = sex;
        this.status = status;
    }

    /**
     * Leaves every String null and status at 0, so callers fill the fields through the setters.
     */
    public RequestUpdateInfo( ) {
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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
