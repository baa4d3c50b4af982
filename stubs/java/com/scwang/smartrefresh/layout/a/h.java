// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.a;

/** The refresh layout as its listeners and parts see it, under the one-letter name. */
public interface h {
}
