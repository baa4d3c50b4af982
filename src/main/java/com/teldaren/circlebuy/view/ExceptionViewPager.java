/*
 * Wraps ViewPager's touch handling and intercepting so that an IllegalArgumentException from the
 * superclass is swallowed. The event is then reported as not handled or not intercepted instead of
 * crashing. Any other exception, and every normal result, passes through unchanged.
 */
package com.teldaren.circlebuy.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that drops the IllegalArgumentException a zoomable child can cause while touching.
 */
public class ExceptionViewPager extends ViewPager {

    public ExceptionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
