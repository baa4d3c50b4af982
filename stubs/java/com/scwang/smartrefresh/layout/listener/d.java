// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.a.h;

/** Refresh and load-more listener: a(h) loads more, a_(h) refreshes. */
public interface d extends a {
    void a_(h refreshLayout);
}
