// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A container for the content view (its child in the layout) that runs the refresh and load-more
 * listeners. The stand-in has no pull gesture: p() starts a refresh and autoLoadMore()
 * a load more; l() and m() end them.
 */
public class SmartRefreshLayout extends FrameLayout implements h, RefreshLayout {
    private OnRefreshListener refreshListener;
    private com.scwang.smartrefresh.layout.listener.a loadMoreListener;
    private com.scwang.smartrefresh.layout.d.b multiPurposeListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every list screen calls a(true) after inflating; with no pull gesture it changes nothing. */
    public void a(boolean enabled) {
    }

    /** Every list screen calls b(80f) after inflating; with no pull gesture it changes nothing. */
    public void b(float value) {
    }

    /** Called with true when a further page has arrived; with no pull gesture it changes nothing. */
    public void d(boolean enabled) {
    }

    /** The header shown while pulled down; with no pull gesture it is never shown. */
    public void setRefreshHeader(View header) {
    }

    /** The footer shown while pulled up; with no pull gesture it is never shown. */
    public void a(View footer) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void a(com.scwang.smartrefresh.layout.listener.a listener) {
        loadMoreListener = listener;
    }

    /** Sets both listeners: a_ for refresh, a for load more. */
    public void a(final com.scwang.smartrefresh.layout.listener.d listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                listener.a_(SmartRefreshLayout.this);
            }
        });
        a((com.scwang.smartrefresh.layout.listener.a) listener);
    }

    /** Sets a listener told of each refresh (a_) besides the refresh listener. */
    public void a(com.scwang.smartrefresh.layout.d.b listener) {
        multiPurposeListener = listener;
    }

    /** Starts a refresh unless one is running: the refresh listeners are called. */
    public void p() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.a_(this);
        }
    }

    public void l() {
        refreshing = false;
    }

    /**
     * The pull up at the end of the list: starts a load more unless one is running or there is no
     * more data; the load-more listeners are called.
     */
    public void autoLoadMore() {
        if (loading || noMoreData) {
            return;
        }
        loading = true;
        if (loadMoreListener != null) {
            loadMoreListener.a(this);
        }
    }

    public void m() {
        loading = false;
    }

    public void c(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /** Layout params of a header or footer given in the layout: its spinner style and background colour. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int a_4;
        public com.scwang.smartrefresh.layout.b.c b;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
