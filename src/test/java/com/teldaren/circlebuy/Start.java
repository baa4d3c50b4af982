/*
 * Launches the app the way a user would, from the activity its launch intent names, against the
 * local server that TestApp starts, and reports where it lands. It lets the splash's delay run and
 * follows one started activity if one appears within 10 s. It then gives replies two more seconds,
 * prints the screen's class and its visible texts, and saves a PNG of the screen. The Config
 * qualifiers fix the screen size, so the picture is the same size on every machine.
 */
package com.teldaren.circlebuy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldaren.circlebuy.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the app from its launcher activity against the server stand-in, under Robolectric.
 * With -Dstart.token=TOKEN the token is stored first, as a earlier login would have. Prints the screen it ends on
 * and its visible texts, and writes target/start.png. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        TestApp.init();
        Application app = RuntimeEnvironment.getApplication();
        // A missing or empty property stores nothing, so the app starts as a new user's would.
        String token = System.getProperty("start.token");
        if (token != null && !token.isEmpty()) {
            PreferenceUtils.putString(app, "token", token);
        }
        // The launcher class comes from the manifest's launch intent, so the command follows
        // whichever activity the app declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowApplication shadowApp = shadowOf(app);
        // Runs tasks posted up to 3 s ahead, which covers a delayed start of the next screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Only one hop is followed; with no request within 10 s, the launcher itself is reported.
        if (TestApp.waitFor(() -> shadowApp.peekNextStartedActivity() != null, 10000)) {
            activity = TestApp.startNext(shadowApp);
        }
        // A condition that never holds turns waitFor into a 2 s pause that keeps the main looper
        // running.
        TestApp.waitFor(() -> false, 2000);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size in pixels, two per dp at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order. isShown is also false under a hidden parent, so
     * whole hidden subtrees are skipped, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
