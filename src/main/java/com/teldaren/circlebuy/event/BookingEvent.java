/*
 * No constructor or setter assigns position, so getPosition returns 0.
 */
package com.teldaren.circlebuy.event;

/**
 * The cart changed while booking.
 */
public class BookingEvent {

    private int position;

    public int getPosition() {
        return position;
    }
}
