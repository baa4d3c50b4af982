/*
 * Adapts an arbitrary View to the RefreshFooter contract, so the refresh layout can drive it as a
 * load-more footer. The constructor stores the view and tags it, and the static isTaggedFooter
 * check reads that tag back. getSpinnerStyle works out a style once from the view's layout params
 * and keeps it in spinnerStyle. onInitialized hands the params' background colour to the kernel.
 * The other callbacks do nothing, so this class never animates the view or tells it about state
 * changes.
 */
package com.scwang.smartrefresh.layout.impl;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Wraps any View so it can be used where a RefreshFooter is expected, and tags it so
 * isTaggedFooter(View) can recognise it later. Every callback is empty except the spinner style
 * and the kernel call.
 */
public class RefreshFooterWrapper implements RefreshFooter {
    /**
     * Null until getSpinnerStyle first runs; after that it holds the chosen style, and later
     * changes to the layout params are not seen.
     */
    private SpinnerStyle spinnerStyle;
    private View wrapperView;

    public RefreshFooterWrapper(View view) {
        this.wrapperView = view;
        // The key is the tag string's hashCode and the value is the string itself.
        // isTaggedFooter(View) checks both, so changing either here stops recognition.
        this.wrapperView.setTag("TAG_REFRESH_FOOTER_WRAPPER".hashCode(), "TAG_REFRESH_FOOTER_WRAPPER");
    }

    // Whether the view carries the tag set by this wrapper
    public static boolean isTaggedFooter(View view) {
        // A view that never went through the constructor returns null for that key, and
        // equals(null) on the literal gives false rather than throwing.
        return "TAG_REFRESH_FOOTER_WRAPPER".equals(view.getTag("TAG_REFRESH_FOOTER_WRAPPER".hashCode()));
    }

    @Override
    @NonNull
    public View getView() {
        return this.wrapperView;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        if (this.spinnerStyle != null) {
            return this.spinnerStyle;
        }
        ViewGroup.LayoutParams lp = this.wrapperView.getLayoutParams();
        // When the params come from SmartRefreshLayout and name a style, that style wins over the
        // height rule below.
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            this.spinnerStyle = ((SmartRefreshLayout.LayoutParams) lp).spinnerStyle;
            if (this.spinnerStyle != null) {
                return this.spinnerStyle;
            }
        }
        // Without a style in the layout params, a height of 0 means Scale
        if (lp == null || lp.height != 0) {
            // Example: params with height WRAP_CONTENT, or a view with no params yet so lp is
            // null, both end here as Translate.
            this.spinnerStyle = SpinnerStyle.Translate;
            return this.spinnerStyle;
        }
        this.spinnerStyle = SpinnerStyle.Scale;
        return this.spinnerStyle;
    }

    @Override
    public boolean setLoadmoreFinished(boolean noMoreData) {
        // Returns false whatever noMoreData is, and the flag is not stored or acted on here.
        return false;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        ViewGroup.LayoutParams lp = this.wrapperView.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            SmartRefreshLayout.LayoutParams layout = (SmartRefreshLayout.LayoutParams) lp;
            // Only SmartRefreshLayout.LayoutParams forward backgroundColor to the kernel. Any other
            // params make this call do nothing.
            kernel.requestDrawBackgroundForFooter(layout.backgroundColor);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returns 0 whether success is true or false; the result never depends on the wrapped
        // view.
        return 0;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int offsetMax) {
    }

    @Override
    public void onPullingUp(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
