/*
 * Holds a single message record as id, title, context text and an int status, with plain getters
 * and setters. status accepts any int; the class does not restrict it to read or unread values.
 */
package com.teldaren.circlebuy.domain;

/**
 * A system message; status 1 is read.
 */
public class MsgList {

    private int id;
    private String title;
    private String context;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
