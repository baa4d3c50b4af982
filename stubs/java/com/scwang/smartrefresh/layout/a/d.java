// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

/** A refresh footer: the view below the content and its callbacks while pulled and loading. */
public interface d {
    @NonNull
    View getView();

    @NonNull
    com.scwang.smartrefresh.layout.b.c getSpinnerStyle();

    boolean a(boolean noMoreData);

    void setPrimaryColors(@ColorInt int... colors);

    void a(g kernel, int height, int extendHeight);

    boolean a();

    int a(h refreshLayout, boolean success);

    void a(h refreshLayout, int height, int extendHeight);

    void a(float percent, int offset, int offsetMax);

    void a(float percent, int offset, int height, int extendHeight);

    void b(float percent, int offset, int height, int extendHeight);

    void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b oldState, com.scwang.smartrefresh.layout.b.b newState);
}
