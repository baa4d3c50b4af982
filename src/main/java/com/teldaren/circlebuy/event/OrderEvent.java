/*
 * Both constructors ignore their arguments and the class has no fields. Every instance is
 * therefore alike, and only its type carries meaning.
 */
package com.teldaren.circlebuy.event;

/**
 * An order of the given meal type at a list position has changed (taken, or commented with the new status text).
 * Nothing subscribes to it, so it keeps none of its values.
 */
public class OrderEvent {

    public OrderEvent(int gyId, int position) {
    }

    public OrderEvent(int gyId, String status, int position) {
    }
}
