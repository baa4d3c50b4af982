// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as its listeners see it (the readable name; a.h is the one-letter name). */
public interface RefreshLayout {
}
