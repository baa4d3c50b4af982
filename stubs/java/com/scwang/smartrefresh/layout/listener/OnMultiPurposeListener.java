// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A listener for everything the layout does: refresh and load more, plus the pull, release, finish
 * and state callbacks of its header and footer.
 */
public interface OnMultiPurposeListener extends OnRefreshLoadmoreListener {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight);

    void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight);

    void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int maxDragHeight);

    void onFooterReleasing(RefreshFooter footer, float percent, int offset, int footerHeight, int maxDragHeight);

    void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight);

    void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onFooterFinish(RefreshFooter footer, boolean success);
}
