package com.scwang.smartrefresh.layout.c;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;

/**
 * Wraps any View so it can be used where e is expected, and tags it so a(View) can recognise it
 * later. Every callback is empty except the spinner style and the kernel call.
 */
public class c implements e {
    private com.scwang.smartrefresh.layout.b.c b;
    private View a;

    public c(View view) {
        this.a = view;
        // The key is the tag string's hashCode and the value is the string itself. a(View) checks
        // both, so they must stay in step.
        this.a.setTag("TAG_REFRESH_HEADER_WRAPPER".hashCode(), "TAG_REFRESH_HEADER_WRAPPER");
    }

    // Whether the view carries the tag set by this wrapper
    public static boolean a(View view) {
        return "TAG_REFRESH_HEADER_WRAPPER".equals(view.getTag("TAG_REFRESH_HEADER_WRAPPER".hashCode()));
    }

    @Override
    @NonNull
    public View getView() {
        return this.a;
    }

    @Override
    @NonNull
    public com.scwang.smartrefresh.layout.b.c getSpinnerStyle() {
        // The style is cached after the first call, so later changes to the layout params are
        // ignored.
        if (this.b != null) {
            return this.b;
        }
        // getLayoutParams() is null until params are set, and that case falls through to
        // Translate.
        ViewGroup.LayoutParams lp = this.a.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            this.b = ((SmartRefreshLayout.LayoutParams) lp).b;
            if (this.b != null) {
                return this.b;
            }
        }
        // Without a style in the layout params, a height of -1 (match parent) means Scale
        if (lp == null || lp.height != -1) {
            this.b = com.scwang.smartrefresh.layout.b.c.Translate;
            return this.b;
        }
        this.b = com.scwang.smartrefresh.layout.b.c.Scale;
        return this.b;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void a(g kernel, int height, int extendHeight) {
        ViewGroup.LayoutParams lp = this.a.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            SmartRefreshLayout.LayoutParams layout = (SmartRefreshLayout.LayoutParams) lp;
            // This matches the footer wrapper, except that a_4 goes to kernel.b instead of
            // kernel.c.
            kernel.b(layout.a_4);
        }
    }

    @Override
    public int a(h refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void a(h refreshLayout, int headerHeight, int extendHeight) {
    }

    @Override
    public void a(float percent, int offset, int offsetMax) {
    }

    @Override
    public void c(float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    public void d(float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b oldState, com.scwang.smartrefresh.layout.b.b newState) {
    }
}
