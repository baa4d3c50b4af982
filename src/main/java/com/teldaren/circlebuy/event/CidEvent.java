package com.teldaren.circlebuy.event;

/**
 * The canteen chosen for booking has changed.
 */
public class CidEvent {
}
