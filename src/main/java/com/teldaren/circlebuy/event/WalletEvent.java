package com.teldaren.circlebuy.event;

/**
 * The wallet balance has changed.
 */
public class WalletEvent {

    private String msg;

    public WalletEvent(String msg) {
        this.msg = msg;
    }
}
