// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.c;

/**
 * The classic header. The stand-in layout has no pull gesture, so the header is kept but never
 * dragged into view; its callbacks do nothing.
 */
public class ClassicsHeader extends TextView implements com.scwang.smartrefresh.layout.a.e {

    public ClassicsHeader(Context context) {
        super(context);
    }

    /** Sets the accent (text) colour. */
    public ClassicsHeader b(int accentColor) {
        setTextColor(accentColor);
        return this;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public c getSpinnerStyle() {
        return c.Translate;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void a(g kernel, int height, int extendHeight) {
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
    public void c(float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    public void d(float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    public void a(h refreshLayout, b oldState, b newState) {
    }
}
