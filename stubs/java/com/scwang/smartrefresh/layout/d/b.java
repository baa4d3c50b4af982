// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;

/**
 * A listener for everything the layout does: a_ on refresh and a(h) on load more, plus the pull,
 * release, finish and state callbacks of its header and footer.
 */
public interface b {
    void a_(h refreshLayout);

    void a(h refreshLayout);

    void a(h refreshLayout, com.scwang.smartrefresh.layout.b.b oldState, com.scwang.smartrefresh.layout.b.b newState);

    void a(com.scwang.smartrefresh.layout.a.e header, float percent, int offset, int headerHeight, int maxDragHeight);

    void b(com.scwang.smartrefresh.layout.a.e header, float percent, int offset, int headerHeight, int maxDragHeight);

    void a(com.scwang.smartrefresh.layout.a.d footer, float percent, int offset, int footerHeight, int maxDragHeight);

    void b(com.scwang.smartrefresh.layout.a.d footer, float percent, int offset, int footerHeight, int maxDragHeight);

    void a(com.scwang.smartrefresh.layout.a.e header, int headerHeight, int extendHeight);

    void a(com.scwang.smartrefresh.layout.a.d footer, int footerHeight, int extendHeight);

    void a(com.scwang.smartrefresh.layout.a.e header, boolean success);

    void a(com.scwang.smartrefresh.layout.a.d footer, boolean success);
}
