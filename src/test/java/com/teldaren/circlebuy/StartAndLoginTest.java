/*
 * Checks the way into the app. The splash sends a stored token to home, login, review or nowhere.
 * The tests also cover the login form's rules and the home screen's tabs and exit. Each test
 * resets the server's data through TestApp.init. splash stores a token, runs SplashActivity and
 * returns whatever it asks to start, for the test to inspect or build. Replies come on other
 * threads, so the tests run the main looper through TestApp's wait helpers before asserting.
 */
package com.teldaren.circlebuy;

import android.app.Application;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.HomeActivity;
import com.teldaren.circlebuy.ui.activity.LoginActivity;
import com.teldaren.circlebuy.ui.activity.ReviewActivity;
import com.teldaren.circlebuy.ui.activity.SplashActivity;
import com.teldaren.circlebuy.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.teldaren.circlebuy.TestApp.form;
import static com.teldaren.circlebuy.TestApp.login;
import static com.teldaren.circlebuy.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and logging in, and the home screen they lead to (tabs, "index", back twice). */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    private Application app;
    /**
     * Holds the activities the app asked to start; getNextStartedActivity takes them off in order,
     * so each check uses one up.
     */
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        TestApp.init();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /** Starts the splash with the given stored token (none if null) and returns the activity it asks for, or null. */
    private Intent splash(String token) throws Exception {
        // A null keeps whatever token the preferences already hold, which the login test relies on
        // after a real login.
        if (token != null) {
            PreferenceUtils.putString(app, "token", token);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash moves on after a 3 s delay, and a token is checked with the server first, so
        // the looper runs 3 s and then up to 3 s more for the reply.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        TestApp.waitFor(() -> shadowApp.peekNextStartedActivity() != null, 3000);
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void startWithTokenOfApprovedUserOpensHome() throws Exception {
        // The token's user, as the server seeds it, is copied into MyApplication before home
        // opens.
        Intent next = splash("tk-1001");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", MyApplication.getUid());
        assertEquals("13800000001", MyApplication.getPhone());
        assertEquals("1", MyApplication.getIsPayPassWord());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(((RadioButton) home.findViewById(R.id.rb_food)).isChecked());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("food") != null);
    }

    @Test
    public void startRoutesByStatusAndFallsBackToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), splash(null).getComponent().getClassName());

        // An unknown token leads back to login with a toast, after the server's answer.
        Intent next = splash("tk-unknown");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        // tk-1003 leads to the review screen with that user's uid as an extra; tk-1004 starts
        // nothing and only shows a toast.
        next = splash("tk-1003");
        assertEquals(ReviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", next.getStringExtra("uid"));

        assertNull(splash("tk-1004"));
        assertEquals("入驻申请资料正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());

        // a splash left before its 3 s opens nothing
        PreferenceUtils.putString(app, "token", "");
        // Pause, stop and destroy all run before the looper idles, so the delayed step finds the
        // screen already destroyed.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void seededUserLogsInAndReachesHome() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View form = form(activity);
        TextView button = form.findViewById(R.id.tv_login);
        EditText password = form.findViewById(R.id.et_password);
        // The button turns on only with a six-character password: five leave it off.
        type(form, R.id.et_phone, "13800000002");
        password.setText("12345");
        assertFalse(button.isEnabled());
        password.setText("123456");
        assertTrue(button.isEnabled());
        ((CheckBox) form.findViewById(R.id.cb_password_visible)).setChecked(true);
        // Checking the box swaps the password's transformation for one that shows it as plain
        // text.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // Agreeing and logging in sends a request; the screen finishes once the server accepts it.
        login(form, "13800000002", "123456", true);
        TestApp.waitUntil(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertEquals("1002", MyApplication.getUid());
        // Type 3 is what the server returns for the seeded user 1002.
        assertEquals(3, MyApplication.getType());
        // the session holds the token, so the next start logs in by itself
        assertEquals(HomeActivity.class.getName(), splash(null).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndAgreementIsRequired() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View form = form(activity);
        // Without the agreement the click stops at a toast; 300 ms of looper running shows that no
        // screen was started.
        login(form, "13800000001", "123456", false);
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        TestApp.waitFor(() -> false, 300);
        assertNull(shadowApp.getNextStartedActivity());

        // With the agreement, a wrong password reaches the server, whose message fills tv_error
        // while the screen stays open.
        login(form, "13800000001", "000000", true);
        TextView error = form.findViewById(R.id.tv_error);
        TestApp.waitUntil(() -> error.length() > 0);
        assertEquals("手机号或密码错误", error.getText().toString());
        assertFalse(activity.isFinishing());
        // the agreement is remembered on the next visit
        View again = form(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void homeSwitchesTabsOpensCartOnIndexAndLeavesOnSecondBack() throws Exception {
        // The uid and sid are set by hand, since no splash or login runs in this test.
        MyApplication.setUid("1001");
        MyApplication.setSid(1);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ((RadioButton) home.findViewById(R.id.rb_order)).performClick();
        // Tab switches are committed through the main looper, so it is idled before the fragment
        // is checked.
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("order").isAdded());

        // newIntent delivers index 1 to the running home, which switches to the cart tab.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("index", 1));
        shadowOf(home.getMainLooper()).idle();
        assertTrue(((RadioButton) home.findViewById(R.id.rb_cart)).isChecked());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("cart").isAdded());

        // The first back only warns with a toast; a second one right after it finishes home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
