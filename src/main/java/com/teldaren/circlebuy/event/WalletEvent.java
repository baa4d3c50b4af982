/*
 * The constructor discards msg, so an instance carries no data beyond its type.
 */
package com.teldaren.circlebuy.event;

/**
 * The wallet balance has changed. Its subscriber reads nothing of it, so the message is not kept.
 */
public class WalletEvent {

    public WalletEvent(String msg) {
    }
}
