/*
 * Shared support for the Robolectric tests. It starts the local server, waits for the app by
 * running the main looper, reads and drives screens, and talks to the server directly. Loading the
 * class sets system properties with the server's URLs. Tests therefore call init first in setup,
 * before building any activity. Screen helpers take an activity, a dialog or a view alike through
 * find. Server helpers post forms to ApiUrls.apiRoot and parse the replies with fastjson.
 */
package com.teldaren.circlebuy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldaren.circlebuy.global.ApiUrls;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: points the app at the server stand-in on loopback (before ApiUrls loads), waits on the
 * main looper for the app's replies, and reads screens and the server the way every test class does.
 */
public final class TestApp {
    static {
        // StubServer.start's return value becomes the API base URL and its root the wxApiUrl
        // property; a class initialiser runs once per JVM, so every test class shares one server.
        System.setProperty("circlebuy.baseUrl", StubServer.start());
        System.setProperty("circlebuy.wxApiUrl", StubServer.root());
    }

    private TestApp() {
    }

    /** Points the app at the server stand-in (started once per JVM) and puts the server back to its seed. */
    public static void init() {
        // The first call also loads TestApp and so runs its static block.
        StubServer.reset();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        if (!waitFor(condition, 10000)) {
            throw new AssertionError("timed out waiting for the app");
        }
    }

    /** Runs the main looper until the condition holds or the time is up; tells which. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        // The condition is checked at least once, even with zero millis, and a true result on the
        // last check still counts. With a condition that never holds, this is a pause of about
        // millis that keeps the looper running.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // 20 ms between rounds gives replies on other threads time to arrive.
            Thread.sleep(20);
        }
    }

    /** Waits until the app asks for an activity, and takes that request. */
    public static Intent nextStarted(ShadowApplication application) throws Exception {
        // peek leaves the request in place and get then removes it, so the next call sees the
        // following request.
        waitUntil(() -> application.peekNextStartedActivity() != null);
        return application.getNextStartedActivity();
    }

    /** Starts the activity that the app asks for, as Android would. */
    public static Activity startNext(ShadowApplication application) throws Exception {
        Intent next = nextStarted(application);
        // The class comes from the intent's component name, so an intent without an explicit
        // component throws here.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    // ---------------------------------------------------------------- screens

    /** A view of an activity, a dialog or a view. */
    static <T extends View> T find(Object screen, int id) {
        // Anything other than an activity or a dialog is cast to View, so any other type throws
        // ClassCastException.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
    }

    static String text(Object screen, int id) {
        return ((TextView) find(screen, id)).getText().toString();
    }

    static void type(Object screen, int id, String text) {
        ((EditText) find(screen, id)).setText(text);
    }

    /** A list's row at a position (null while it has none), after laying the list out tall enough for all rows. */
    static View row(RecyclerView list, int position) {
        // Exact specs of 1080 by 4000 px make the list lay out every row that fits, so positions
        // off a phone-sized screen get holders too; a position past that still gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A finger's swipe over 200 px on a view, down (true) or up: touch down, five moves, up. */
    static void swipe(View view, boolean down) {
        // Starts at the view's centre and moves 40 px per step, 16 ms apart, so a down swipe goes
        // from height/2 to height/2 + 200, then lifts at 96 ms.
        float x = view.getWidth() / 2f;
        float from = view.getHeight() / 2f;
        float step = down ? 40 : -40;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 96, MotionEvent.ACTION_UP, x, from + 5 * step, 0));
    }

    /** Taps the positive button of the confirm dialog just shown. */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The login screen's form the user sees: the top child of its container. */
    static View form(Activity login) {
        // Several forms may be stacked in the container; the last child is drawn over the others.
        ViewGroup container = login.findViewById(R.id.fl_login);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Fills the login form and taps the login button. */
    static void login(View form, String phone, String password, boolean agree) {
        // The fields and the agreement box are all set before the click reads them.
        type(form, R.id.et_phone, phone);
        type(form, R.id.et_password, password);
        ((CheckBox) form.findViewById(R.id.checkBox)).setChecked(agree);
        form.findViewById(R.id.tv_login).performClick();
    }

    /** Writes a picture file, as a camera, an album or the cropper would. */
    static File picture(String path, int width, int height) throws IOException {
        // A blank ARGB bitmap saved as JPEG at quality 90, since only the size matters to the
        // tests; the parent folder must already exist.
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new File(path);
    }

    /** A date as the app and the server write it: today plus the given number of days. */
    static String day(int offset) {
        // Calendar.add rolls months and years over, so day(1) on the last day of a month gives the
        // first day of the next.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    // ---------------------------------------------------------------- server

    /** Asks the server directly: its reply to a form POST to a path under the API root. */
    static JSONObject post(String path, String... params) throws IOException {
        // Params come as key and value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(ApiUrls.apiRoot + path).post(form.build()).build();
        // A new client for each call, closed with the response; fastjson parses the whole body, so
        // it must be JSON.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** A user as the server holds it. */
    static JSONObject userInfo(String uid) throws IOException {
        // The user object under data, or null when the reply has none.
        return post("/user/getUserInfo", "uid", uid).getJSONObject("data");
    }

    /** What the server serves at a URL. */
    static byte[] download(String url) throws IOException {
        // The body is returned whatever the HTTP status is.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** A table of the server stand-in's state (for what no endpoint gives back). */
    static JSONArray table(String name) throws Exception {
        // Reads StubServer's private static field db by reflection, a JSONObject of named arrays;
        // renaming that field breaks every caller.
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return ((JSONObject) db.get(null)).getJSONArray(name);
    }
}
