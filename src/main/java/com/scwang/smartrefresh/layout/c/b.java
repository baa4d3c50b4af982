package com.scwang.smartrefresh.layout.c;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;

/**
 * Wraps any View so it can be used where a.d is expected, and tags it so a(View) can recognise it
 * later. Every callback is empty except the spinner style and the kernel call.
 */
public class b implements com.scwang.smartrefresh.layout.a.d {
    private com.scwang.smartrefresh.layout.b.c b;
    private View a;

    public b(View view) {
        this.a = view;
        // The key is the tag string's hashCode and the value is the string itself. a(View) checks
        // both, so changing either here stops recognition.
        this.a.setTag("TAG_REFRESH_FOOTER_WRAPPER".hashCode(), "TAG_REFRESH_FOOTER_WRAPPER");
    }

    // Whether the view carries the tag set by this wrapper
    public static boolean a(View view) {
        return "TAG_REFRESH_FOOTER_WRAPPER".equals(view.getTag("TAG_REFRESH_FOOTER_WRAPPER".hashCode()));
    }

    @Override
    @NonNull
    public View getView() {
        return this.a;
    }

    @Override
    public com.scwang.smartrefresh.layout.b.c getSpinnerStyle() {
        if (this.b != null) {
            return this.b;
        }
        ViewGroup.LayoutParams lp = this.a.getLayoutParams();
        if (lp instanceof SmartRefreshLayout.LayoutParams) {
            this.b = ((SmartRefreshLayout.LayoutParams) lp).b;
            if (this.b != null) {
                return this.b;
            }
        }
        // Without a style in the layout params, a height of 0 means Scale
        if (lp == null || lp.height != 0) {
            this.b = com.scwang.smartrefresh.layout.b.c.Translate;
            return this.b;
        }
        this.b = com.scwang.smartrefresh.layout.b.c.Scale;
        return this.b;
    }

    @Override
    public boolean a(boolean noMoreData) {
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
            // Only SmartRefreshLayout.LayoutParams forward a_4 to the kernel. Any other params
            // make this call do nothing.
            kernel.c(layout.a_4);
        }
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public int a(h refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void a(h refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void a(float percent, int offset, int offsetMax) {
    }

    @Override
    public void a(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void b(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b oldState, com.scwang.smartrefresh.layout.b.b newState) {
    }
}
