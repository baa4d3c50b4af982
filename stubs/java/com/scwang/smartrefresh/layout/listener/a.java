// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.a.h;

/** Load-more listener. */
public interface a {
    void a(h refreshLayout);
}
