// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

/** A refresh header: the view above the content and its callbacks while pulled and refreshing. */
public interface e {
    @NonNull
    View getView();

    @NonNull
    com.scwang.smartrefresh.layout.b.c getSpinnerStyle();

    boolean a();

    void setPrimaryColors(@ColorInt int... colors);

    void a(g kernel, int height, int extendHeight);

    int a(h refreshLayout, boolean success);

    void a(h refreshLayout, int height, int extendHeight);

    void a(float percent, int offset, int offsetMax);

    void c(float percent, int offset, int headerHeight, int extendHeight);

    void d(float percent, int offset, int headerHeight, int extendHeight);

    void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b oldState, com.scwang.smartrefresh.layout.b.b newState);
}
