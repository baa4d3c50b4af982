// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.a;

/** The layout's kernel as a header or footer sees it: it takes the part's background colour. */
public interface g {
    void b(int backgroundColor);

    void c(int backgroundColor);
}
