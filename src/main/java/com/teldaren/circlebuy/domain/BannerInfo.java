/*
 * Holds one banner entry as an integer id and a photo string, each with a plain getter and setter
 * and no checks.
 */
package com.teldaren.circlebuy.domain;

/**
 * A home page ad: photo is a path under ApiUrls.ossUrl.
 */
public class BannerInfo {

    private int id;
    private String photo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
