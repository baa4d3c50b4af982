// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.constant;

/** The layout's state, as passed to state callbacks. The stand-in reports no state changes. */
public enum RefreshState {
}
