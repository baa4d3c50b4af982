// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.TextView;

/** The classic footer. The stand-in layout has no pull gesture, so the footer is never shown. */
public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
    }
}
