/*
 * Adapts an arbitrary View to the RefreshHeader contract, so the refresh layout can use it as a
 * pull-down header. Construction tags the view for isTaggedHeader. getSpinnerStyle picks a style
 * from the layout params on first use and caches it in spinnerStyle, and onInitialized passes the
 * params' background colour to the kernel. The pull, release, animation and state callbacks are
 * all empty and onFinish returns 0, so the wrapped view only moves as the layout positions it.
 */
package com.scwang.smartrefresh.layout.impl;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Wraps any View so it can be used where a RefreshHeader is expected, and tags it so
 * isTaggedHeader(View) can recognise it later. Every callback is empty except the spinner style
 * and the kernel call.
 */
public class RefreshHeaderWrapper implements RefreshHeader {
    /**
     * Cache for getSpinnerStyle, null until its first call.
     */
    private SpinnerStyle spinnerStyle;
    private View wrapperView;

    public RefreshHeaderWrapper(View view) {
        this.wrapperView = view;
        // The key is the tag string's hashCode and the value is the string itself.
        // isTaggedHeader(View) checks both, so they must stay in step.
        this.wrapperView.setTag("TAG_REFRESH_HEADER_WRAPPER".hashCode(), "TAG_REFRESH_HEADER_WRAPPER");
    }

    // Whether the view carries the tag set by this wrapper
    public static boolean isTaggedHeader(View view) {
        // Reads the key the constructor writes, and an untagged view gives null and so false. A
        // view wrapped as a footer also fails, because the value stored for it is a different
        // string.
        return "TAG_REFRESH_HEADER_WRAPPER".equals(view.getTag("TAG_REFRESH_HEADER_WRAPPER".hashCode()));
    }

    @Override
    @NonNull
    public View getView() {
        return this.wrapperView;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // The style is cached after the first call, so later changes to the layout params are
        // ignored.
        if (this.spinnerStyle != null) {
            return this.spinnerStyle;
        }
        // getLayoutParams() is null until params are set, and that case falls through to
        // Translate.
        ViewGroup.LayoutParams lp = this.wrapperView.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            // An explicit style from SmartRefreshLayout.LayoutParams is used as is; if that field
            // is null, the height rule below decides.
            this.spinnerStyle = ((SmartRefreshLayout.LayoutParams) lp).spinnerStyle;
            if (this.spinnerStyle != null) {
                return this.spinnerStyle;
            }
        }
        // Without a style in the layout params, a height of match parent means Scale
        if (lp == null || lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            // Example: height WRAP_CONTENT or a fixed 100 px both give Translate, and only
            // MATCH_PARENT gives Scale. Unlike the footer wrapper, a height of 0 here means
            // Translate.
            this.spinnerStyle = SpinnerStyle.Translate;
            return this.spinnerStyle;
        }
        this.spinnerStyle = SpinnerStyle.Scale;
        return this.spinnerStyle;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Always false, whatever the wrapped view can do.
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
            // This matches the footer wrapper, except that the colour is drawn for the header
            // instead of the footer.
            kernel.requestDrawBackgroundForHeader(layout.backgroundColor);
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int offsetMax) {
    }

    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
