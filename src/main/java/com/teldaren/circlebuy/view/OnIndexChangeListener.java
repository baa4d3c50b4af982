/*
 * Callback that reports a new position together with the id of the view it came from.
 */
package com.teldaren.circlebuy.view;

public interface OnIndexChangeListener {
    public void onIndexChange(int viewId, int position);
}
