/*
 * Gives a do-nothing implementation of every OnMultiPurposeListener callback: refresh, load-more,
 * state changes, and the header and footer pull, release, animation-start and finish events. A
 * subclass can be registered as one listener and override only the callbacks it uses. Any callback
 * it leaves alone is silently ignored. The class keeps no state.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

// Listener with empty callbacks; subclasses override only what they need
public class SimpleMultiPurposeListener implements OnMultiPurposeListener {
    /**
     * Every callback is empty, so an override never needs to call super.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    /**
     * Header and footer callbacks differ only in their first parameter type, which picks the
     * header or footer overload.
     */
    @Override
    public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void onFooterReleasing(RefreshFooter footer, float percent, int offset, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {
    }

    /**
     * The finish callbacks receive only the component and the success flag, with no heights or
     * offsets.
     */
    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {
    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }
}
