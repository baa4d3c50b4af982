// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as its listeners and parts see it. */
public interface RefreshLayout {
}
