// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while pulled. */
public enum SpinnerStyle {
    Translate,
    Scale
}
