/*
 * Pairs the displayed week label with its date string. Both are stored as given, and neither is
 * parsed or checked against the other.
 */
package com.teldaren.circlebuy.domain;

/**
 * A bookable day: week is the label shown, date is yyyy/MM/dd.
 */
public class DateInfo {

    private String week;
    private String date;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
