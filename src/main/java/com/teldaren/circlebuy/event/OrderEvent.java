package com.teldaren.circlebuy.event;

/**
 * An order of the given meal type at a list position has changed (taken, or commented with the new status text).
 */
public class OrderEvent {

    private int gyId;
    private String status;
    private int position;

    public OrderEvent(int gyId, int position) {
        this.gyId = gyId;
        this.position = position;
    }

    public OrderEvent(int gyId, String status, int position) {
        this(gyId, position);
        this.status = status;
    }
}
