package com.teldaren.circlebuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: points the app at the server stand-in on loopback (before ApiUrls loads), and waits on the
 * main looper for the app's replies.
 */
public final class TestApp {
    static {
        System.setProperty("circlebuy.baseUrl", StubServer.start());
        System.setProperty("circlebuy.wxApiUrl", StubServer.root());
    }

    private TestApp() {
    }

    /** Starts the server stand-in once per JVM and points the app at it. */
    public static void init() {
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        if (!waitFor(condition, 10000)) {
            throw new AssertionError("timed out waiting for the app");
        }
    }

    /** Runs the main looper until the condition holds or the time is up; tells which. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static Activity startNext(ShadowApplication application) {
        Intent next = application.getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
