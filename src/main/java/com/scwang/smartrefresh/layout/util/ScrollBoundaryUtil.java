/*
 * Decides from a view tree and a touch event whether a pull-to-refresh or load-more gesture may
 * start. canRefresh, canLoadmore and the event form of canScrollDown all recurse the same way.
 * Each tests the current view with canScrollUp or canScrollDown, then finds the topmost visible
 * child under the touch through isTransformedTouchPointInView. It then recurses into that child
 * with a copy of the event moved into the child's coordinates. Only one child per level is
 * followed, and the helpers keep no state between calls.
 */
package com.scwang.smartrefresh.layout.util;

import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Static helpers that test whether a view, or the visible child under a touch point, can still
 * scroll vertically.
 */
public class ScrollBoundaryUtil {
    // False as soon as a visible view under the touch point can still scroll up; descends into the topmost touched child
    public static boolean canRefresh(View parent, MotionEvent event) {
        // If this view is visible and can scroll up, the result is false and children are not
        // examined.
        if (canScrollUp(parent) && parent.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (parent instanceof ViewGroup && event != null) {
            int count = ((ViewGroup) parent).getChildCount();
            if (count > 0) {
                PointF point = new PointF();
                // Walks children from last to first, so the child drawn on top is hit-tested
                // before those beneath it.
                for (int i = count; i > 0; i--) {
                    View child = ((ViewGroup) parent).getChildAt(i - 1);
                    if (isTransformedTouchPointInView((ViewGroup) parent, child, event.getX(), event.getY(), point)) {
                        MotionEvent obtain = MotionEvent.obtain(event);
                        // The copy is shifted into the child's coordinates so the recursive hit
                        // tests use child-local positions.
                        obtain.offsetLocation(point.x, point.y);
                        // Only the first child hit is followed and its answer is returned
                        // directly, so siblings beneath it are never examined. Example: a
                        // full-screen list drawn over a header view decides the result alone.
                        return canRefresh(child, obtain);
                    }
                }
            }
        }
        // Reaching here means no view on the touched path can scroll up, including a childless
        // view or a null event.
        return true;
    }

    // True when a visible view under the touch point cannot scroll down but can scroll up
    public static boolean canLoadmore(View parent, MotionEvent event) {
        // Example: a list scrolled to its bottom cannot scroll down but can scroll up, so this
        // returns true. A list too short to scroll either way fails the canScrollUp test, and the
        // search goes on into its children.
        if (!canScrollDown(parent) && canScrollUp(parent) && parent.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (parent instanceof ViewGroup && event != null) {
            int count = ((ViewGroup) parent).getChildCount();
            if (count > 0) {
                PointF point = new PointF();
                // From last to first: the child drawn on top is hit-tested first.
                for (int i = count; i > 0; i--) {
                    View child = ((ViewGroup) parent).getChildAt(i - 1);
                    if (isTransformedTouchPointInView((ViewGroup) parent, child, event.getX(), event.getY(), point)) {
                        MotionEvent obtain = MotionEvent.obtain(event);
                        obtain.offsetLocation(point.x, point.y);
                        return canLoadmore(child, obtain);
                    }
                }
            }
        }
        // No view on the touched path met the test; this includes a childless view and a null
        // event.
        return false;
    }

    // True when a visible view under the touch point can still scroll down
    public static boolean canScrollDown(View target, MotionEvent event) {
        // Same walk as canRefresh, but a visible view that can still scroll toward its bottom ends
        // the search with true.
        if (canScrollDown(target) && target.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (target instanceof ViewGroup && event != null) {
            int count = ((ViewGroup) target).getChildCount();
            if (count > 0) {
                PointF point = new PointF();
                // From last to first: the child drawn on top is hit-tested first.
                for (int i = count; i > 0; i--) {
                    View child = ((ViewGroup) target).getChildAt(i - 1);
                    if (isTransformedTouchPointInView((ViewGroup) target, child, event.getX(), event.getY(), point)) {
                        MotionEvent obtain = MotionEvent.obtain(event);
                        obtain.offsetLocation(point.x, point.y);
                        return canScrollDown(child, obtain);
                    }
                }
            }
        }
        return false;
    }

    // Whether the view can scroll towards its top
    public static boolean canScrollUp(View view) {
        // canScrollVertically arrived in API 14. Before that, lists compare the first item's
        // position and top against padding, and other views use scrollY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view instanceof AbsListView) {
                AbsListView absListView = (AbsListView) view;
                // Example: first visible position 0, child top 8 and paddingTop 10 give true,
                // because the first row is partly scrolled above the padding. An empty list gives
                // false.
                return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return view.getScrollY() > 0;
            }
        } else {
            // A direction of -1 asks about scrolling toward the top.
            return view.canScrollVertically(-1);
        }
    }

    // Whether the view can scroll towards its bottom
    public static boolean canScrollDown(View target) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (target instanceof AbsListView) {
                AbsListView absListView = (AbsListView) target;
                int childCount = absListView.getChildCount();
                if (childCount > 0) {
                    // True when rows remain below the last visible one, or when the last visible
                    // row's bottom extends past the height minus paddingBottom. Example: height
                    // 500, paddingBottom 0 and last row bottom 520 give true.
                    return absListView.getLastVisiblePosition() < absListView.getCount() - 1 || absListView.getChildAt(childCount - 1).getBottom() > absListView.getHeight() - absListView.getPaddingBottom();
                } else {
                    // An empty list cannot scroll down.
                    return false;
                }
            } else {
                return target.getScrollY() < 0;
            }
        } else {
            // A direction of 1 asks about scrolling toward the bottom.
            return target.canScrollVertically(1);
        }
    }

    // Whether the local point lies inside the view, widened by slop on every side
    public static boolean pointInView(View view, float localX, float localY, float slop) {
        // Right and bottom edges are exclusive. For example, with width 100 and slop 0, x is
        // accepted from 0 up to 99.99.
        float dLeft = -slop;
        float dTop = -slop;
        // With a slop of 5 and a height of 50, y is accepted from -5 up to just under 55.
        return localX >= dLeft && localY >= dTop && localX < ((float) view.getWidth()) + slop && localY < ((float) view.getHeight()) + slop;
    }

    // Whether the parent's point hits the visible child; the offset into child coordinates goes into point
    public static boolean isTransformedTouchPointInView(ViewGroup parent, View child, float pX, float pY, PointF point) {
        // Invisible or gone children are never hit, so touches pass to siblings.
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] localXY = new float[]{pX, pY};
        // localXY is changed in place into child coordinates, while pX and pY stay unchanged so
        // the delta below can be taken.
        transformPointToViewLocal(parent, child, localXY);
        // Slop is 0 here, so only the child's exact bounds count.
        boolean result = pointInView(child, localXY[0], localXY[1], 0.0f);
        // point is optional: with null, the hit result is still returned and no delta is written.
        if (result && point != null) {
            // point holds the delta from parent to child coordinates. For example, touch y 80 with
            // child top 50 and parent scrollY 0 gives local y 30 and point.y -30.
            point.set(localXY[0] - pX, localXY[1] - pY);
        }
        return result;
    }

    // Converts a point from parent coordinates into child coordinates
    public static void transformPointToViewLocal(ViewGroup parent, View child, float[] points) {
        // Only scroll and the child's left/top are applied, not view transforms. For example, pX
        // 120, scrollX 0 and child left 100 give 20.
        points[0] += (float) (parent.getScrollX() - child.getLeft());
        // For y, parent scrollY 40 and child top 100 turn 150 into 90.
        points[1] += (float) (parent.getScrollY() - child.getTop());
    }
}
