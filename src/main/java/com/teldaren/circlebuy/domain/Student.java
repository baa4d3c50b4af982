/*
 * Plain holder for a username and three int counters, wc, zc and dc, with no parceling. The ints
 * start at 0 and the username starts as null until their setters are called, and none of the
 * setters checks its input.
 */
package com.teldaren.circlebuy.domain;

public class Student {

    private int wc;
    private int zc;
    private int dc;
    private String username;

    public int getWc() {
        return wc;
    }

    public void setWc(int wc) {
        this.wc = wc;
    }

    public int getZc() {
        return zc;
    }

    public void setZc(int zc) {
        this.zc = zc;
    }

    public int getDc() {
        return dc;
    }

    public void setDc(int dc) {
        this.dc = dc;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
