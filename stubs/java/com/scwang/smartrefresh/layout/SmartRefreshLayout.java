// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * A container for the content view (its child in the layout) that runs the refresh and load-more
 * listeners. A swipe down on the content while it is at its top starts a refresh, as autoRefresh()
 * does; a swipe up while it is at its end starts a load more. finishRefresh() and finishLoadmore()
 * end them. The header and footer are not drawn.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private final int touchSlop;
    private float downY;
    private boolean atTop;
    private boolean atEnd;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Every list screen calls a(true) after inflating; the stand-in changes nothing. */
    public void a(boolean enabled) {
    }

    /** Every list screen sets a header height of 80 after inflating; the stand-in changes nothing. */
    public void setHeaderHeight(float height) {
    }

    /** Called with true when a further page has arrived; the stand-in changes nothing. */
    public void d(boolean enabled) {
    }

    /** The header shown while pulled down; the stand-in does not show it. */
    public void setRefreshHeader(View header) {
    }

    /** The footer shown while pulled up; the stand-in does not show it. */
    public void setRefreshFooter(View footer) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadMoreListener = listener;
    }

    /** Sets both listeners. */
    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadmoreListener(listener);
    }

    /** Sets a listener told of each refresh besides the refresh listener. */
    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
    }

    /** Starts a refresh unless one is running: the refresh listeners are called. */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        // The listeners run at once, inside this call; SmartRefreshLayout first animates the
        // header open and starts the refresh when it settles.
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        // Only clears the flag; SmartRefreshLayout also closes the header.
        refreshing = false;
    }

    /**
     * A swipe on the content, told from where it went down to where it went up: down from the
     * content's top refreshes, up from its end loads more where a screen pages, unless a refresh or
     * a load more is running. No load more after setLoadmoreFinished(true). The content gets every
     * event too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            atTop = content == null || !content.canScrollVertically(-1);
            atEnd = content == null || !content.canScrollVertically(1);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && !loading) {
            float distance = event.getY() - downY;
            if (distance > touchSlop && atTop) {
                autoRefresh();
            } else if (distance < -touchSlop && atEnd && !noMoreData && loadMoreListener != null) {
                loading = true;
                // Only the load-more listener hears this; SmartRefreshLayout tells the
                // multi-purpose listener of each load more too.
                loadMoreListener.onLoadmore(this);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void finishLoadmore() {
        loading = false;
    }

    public void setLoadmoreFinished(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /** Layout params of a header or footer given in the layout: its spinner style and background colour. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int backgroundColor;
        public SpinnerStyle spinnerStyle;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
