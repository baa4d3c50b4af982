/*
 * Groups the activities of one flow in a process-wide static list so a single call can close them
 * all.
 */
package com.teldaren.circlebuy.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of one ordering and paying flow; finishAll closes them together.
 */
public class ActivityStack {

    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Activities stay in the list until finishAll; there is no way to remove one.
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Cleared after finishing, so the next flow starts with an empty list.
        activities.clear();
    }
}
