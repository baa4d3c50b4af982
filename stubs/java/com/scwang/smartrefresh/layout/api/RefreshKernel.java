// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.api;

/** The layout's kernel as a header or footer sees it: it takes the part's background colour. */
public interface RefreshKernel {
    void requestDrawBackgroundForHeader(int backgroundColor);

    void requestDrawBackgroundForFooter(int backgroundColor);
}
