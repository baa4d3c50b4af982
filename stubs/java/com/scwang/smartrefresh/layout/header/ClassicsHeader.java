// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.TextView;

/** The classic header. The stand-in layout has no pull gesture, so the header is never shown. */
public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
    }

    /** Sets the accent (text) colour. */
    public ClassicsHeader setAccentColor(int accentColor) {
        // Text only; the library also tints arrow and progress.
        setTextColor(accentColor);
        return this;
    }
}
