/*
 * Wraps a CartItem with an expanded flag for display and orders wrappers by the CartItem's date.
 * Sorting a list of them therefore puts the earliest date first, and the flag plays no part in the
 * order.
 */
package com.teldaren.circlebuy.domain;

import android.support.annotation.NonNull;

import com.teldaren.circlebuy.util.TimeUtils;

public class CartList implements Comparable<CartList> {

    /**
     * Defaults to an empty CartItem whose date is null until set.
     */
    private CartItem list = new CartItem();
    private boolean isExpand = false;

    public CartList() {
    }

    public CartList(CartItem list) {
        this.list = list;
    }

    public CartItem getList() {
        return list;
    }

    public void setList(CartItem list) {
        this.list = list;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Equal parsed times return 0; Collections.sort is stable, so entries on the same date keep
     * their earlier relative order.
     */
    @Override
    public int compareTo(@NonNull CartList entity) {
        // Sorts ascending by date, so earlier dates come first. Both dates are parsed with
        // TimeUtils.datePattern.
        return Long.compare(TimeUtils.parseToMillis(this.list.getDate(), TimeUtils.datePattern), TimeUtils.parseToMillis(entity.getList().getDate(), TimeUtils.datePattern));
    }
}
