/*
 * Robolectric tests that drive the account screens and check them against the server reached
 * through TestApp's post, table and userInfo. The screens covered are the login screen's links,
 * registration and review, forgot password, settings, login and wallet password changes, and
 * notification switches. Each test types into views, clicks, waits with TestApp.waitUntil for the
 * asynchronous reply, and then asserts on views, started intents, toasts, preferences and the
 * server's stored data. The helpers go, passCode and sms make up the shared code step: switch the
 * login screen's form, request a code, read it back from the server and submit it.
 */
package com.teldaren.circlebuy;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.CodeActivity;
import com.teldaren.circlebuy.ui.activity.FaceRecognitionActivity;
import com.teldaren.circlebuy.ui.activity.HomeActivity;
import com.teldaren.circlebuy.ui.activity.LoginActivity;
import com.teldaren.circlebuy.ui.activity.NotifyActivity;
import com.teldaren.circlebuy.ui.activity.ReviewActivity;
import com.teldaren.circlebuy.ui.activity.SettingActivity;
import com.teldaren.circlebuy.ui.activity.UpdatePasswordActivity;
import com.teldaren.circlebuy.ui.activity.WalletPasswordActivity;
import com.teldaren.circlebuy.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;


import static com.teldaren.circlebuy.TestApp.form;
import static com.teldaren.circlebuy.TestApp.login;
import static com.teldaren.circlebuy.TestApp.post;
import static com.teldaren.circlebuy.TestApp.table;
import static com.teldaren.circlebuy.TestApp.text;
import static com.teldaren.circlebuy.TestApp.type;
import static com.teldaren.circlebuy.TestApp.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agreements, register, review, forgot password, settings and passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The application under test; its assets and preferences are read in the assertions.
     */
    private Application app;
    /**
     * Its shadow; started activities are taken from it by TestApp.nextStarted or
     * getNextStartedActivity.
     */
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        // TestApp.init runs before anything else so every test starts from the state it prepares;
        // the application and its shadow are read after it.
        TestApp.init();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /** The SMS the server sent last to the phone, as the user reads it. */
    private static String sms(String phone) throws Exception {
        // Scans from the newest entry backwards, so when a phone was sent several codes the last
        // one wins. For example, with entries for one phone at indices 2 and 5, the code at index
        // 5 is returned. Returns null if the phone was never sent a code.
        JSONArray codes = table("codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (phone.equals(codes.getJSONObject(i).getString("phone"))) {
                return codes.getJSONObject(i).getString("code");
            }
        }
        return null;
    }

    /** On a code screen: asks for the code, waits for the SMS, types it and goes on. */
    private static void passCode(Object screen, String phone) throws Exception {
        // The phone must be typed before the code button is tapped, since the code is requested
        // for whatever phone the field holds.
        type(screen, R.id.et_phone, phone);
        TestApp.find(screen, R.id.tv_code).performClick();
        // The code button's label turning into its bracketed form marks an accepted request, so
        // sms can only find the new code after this wait.
        TestApp.waitUntil(() -> text(screen, R.id.tv_code).startsWith("获取验证码("));
        type(screen, R.id.et_code, sms(phone));
        TestApp.find(screen, R.id.tv_next).performClick();
        // A short pause, with a condition that never holds, so the click's form switch has
        // happened before the caller reads form(login).
        TestApp.waitFor(() -> false, 50);
    }

    /** Taps a link of the login screen's current form, and returns the form it leads to. */
    private static View go(LoginActivity login, int link) throws Exception {
        // The click replaces the form, so the form is read again after the pause instead of
        // reusing the view that was clicked.
        form(login).findViewById(link).performClick();
        TestApp.waitFor(() -> false, 50);
        return form(login);
    }

    /**
     * Fakes a logged-in user without going through login. The token is built as tk- plus the uid,
     * so uid 1006 gives tk-1006, which the settings test expects to find in preferences. The pay
     * password is marked as set.
     */
    private void session(String uid, String phone) {
        MyApplication.setUid(uid);
        MyApplication.setPhone(phone);
        MyApplication.setToken("tk-" + uid);
        MyApplication.setIsPayPassWord("1");
    }

    @Test
    public void agreementAndPrivacyShowTheirAssetTexts() throws Exception {
        View form = form(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // links and texts are paired by index: each link must open a dialog with the title and
        // asset file at the same position.
        int[] links = {R.id.tv_xieyi, R.id.tv_yinsi};
        String[][] texts = {{"yhxy.txt", "用户协议"}, {"ysxy.txt", "隐私政策"}};
        for (int i = 0; i < links.length; i++) {
            form.findViewById(links[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(texts[i][1], text(dialog, R.id.tv_title));
            try (InputStream in = app.getAssets().open(texts[i][0])) {
                // The \\A delimiter makes Scanner return the whole file as one token. Both sides
                // are trimmed, so trailing newlines do not count.
                String asset = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                assertEquals(asset.trim(), text(dialog, R.id.tv_content).trim());
            }
            // The dialog is dismissed before the next link is tapped, so each check sees only the
            // dialog that link opened.
            dialog.dismiss();
        }
    }

    @Test
    public void registerNewPhoneThenReviewScreenGetsUidAndStudentNumber() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View code = go(login, R.id.tv_register);
        // The register flow shows the student-number row; the forgot-password flow hides it, as
        // checked below.
        assertEquals(View.VISIBLE, code.findViewById(R.id.ll_id).getVisibility());
        type(code, R.id.et_id, "20249999");
        passCode(code, "13900000009");
        View reg = form(login);
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_repeat, "abc123");
        // With a matching password pair, the tap sends the registration.
        reg.findViewById(R.id.tv_reg).performClick();

        // ReviewActivity must receive the typed student number as id, and a uid that the server's
        // login reply for the new phone confirms.
        Intent review = TestApp.nextStarted(shadowApp);
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("20249999", review.getStringExtra("id"));
        // The login screen finishes once review is started, so Back does not return to it.
        assertTrue(login.isFinishing());
        JSONObject user = post("/user/login", "phone", "13900000009", "password", "abc123", "type", "1");
        assertEquals(200, user.getIntValue("code"));
        // The freshly registered account has status 0 on the server.
        assertEquals(0, user.getJSONObject("data").getIntValue("status"));
        assertEquals(review.getStringExtra("uid"), user.getJSONObject("data").getString("uid"));
    }

    @Test
    public void reviewSendsDetailsThenLoginSaysUnderReview() throws Exception {
        // uid 1003 is the account whose details are read back with userInfo below and that logs in
        // as 13800000003 at the end.
        Intent start = new Intent(app, ReviewActivity.class).putExtra("uid", "1003");
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, start).setup().get();
        type(review, R.id.et_name, "王小雨");
        type(review, R.id.et_id, "20240109");
        // Committing before a class is picked fails at once with the incomplete-details error; no
        // wait is needed.
        review.findViewById(R.id.tv_commit).performClick();
        assertEquals("请填写完整的资料", text(review, R.id.tv_error));

        // The class list arrives asynchronously. Each attempt opens the picker; until it lists all
        // four classes, the attempt dismisses it and tries again, so the final picker holds the
        // full list.
        TestApp.waitUntil(() -> {
            review.findViewById(R.id.tv_class).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (shadowOf(dialog).getItems().length == 4) {
                return true;
            }
            dialog.dismiss();
            return false;
        });
        // Item 1 is the second class; its label and the cid 102 checked below come from that
        // choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("阳光实验中学 7年级2班", text(review, R.id.tv_class));
        review.findViewById(R.id.tv_commit).performClick();
        // A complete commit sends the user back to the login screen and finishes the review
        // screen.
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted(shadowApp).getComponent().getClassName());
        assertTrue(review.isFinishing());

        JSONObject data = userInfo("1003");
        assertEquals("王小雨", data.getString("username"));
        assertEquals("20240109", data.getString("stuNum"));
        assertEquals(102, data.getIntValue("cid"));
        // The toast record is cleared so that the wait below can only be met by the login reply's
        // toast.
        ShadowToast.reset();
        login(form(Robolectric.buildActivity(LoginActivity.class).setup().get()), "13800000003", "123456", true);
        TestApp.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("入驻申请资料正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordThenLoginWithTheNewOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View code = go(login, R.id.tv_forget);
        // The forgot flow hides the student-number row that registration shows.
        assertEquals(View.GONE, code.findViewById(R.id.ll_id).getVisibility());
        passCode(code, "13800000006");
        View reset = form(login);
        type(reset, R.id.et_password, "654321");
        // The repeat differs by one digit, so the reset is refused with the mismatch error; it is
        // read without a wait.
        type(reset, R.id.et_repeat, "654322");
        reset.findViewById(R.id.tv_next).performClick();
        assertEquals("两次输入的密码不同", text(reset, R.id.tv_error));
        type(reset, R.id.et_repeat, "654321");
        reset.findViewById(R.id.tv_next).performClick();
        TestApp.waitUntil(() -> "密码已重置".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the form switch back to login after the success toast.
        TestApp.waitFor(() -> false, 50);
        // only the login form is left: taps on it cannot reach the reset form
        assertEquals(1, ((ViewGroup) login.findViewById(R.id.fl_login)).getChildCount());

        // The new password logs in and the session takes this phone's uid, 1006.
        login(form(login), "13800000006", "654321", true);
        assertEquals(HomeActivity.class.getName(), TestApp.nextStarted(shadowApp).getComponent().getClassName());
        assertEquals("1006", MyApplication.getUid());
    }

    @Test
    public void codeStepKeepsTheRulesOfEachFlow() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View code = go(login, R.id.tv_register);
        type(code, R.id.et_phone, "13800000001");
        code.findViewById(R.id.tv_code).performClick();
        // Registration asks for the student number before it asks for a code; the error shows at
        // once.
        assertEquals("请输入学号", text(code, R.id.tv_error));
        type(code, R.id.et_id, "20240101");
        code.findViewById(R.id.tv_code).performClick();
        TestApp.waitUntil(() -> text(code, R.id.tv_error).length() > 0);
        // A phone that is already registered is refused, and the code button stays enabled for
        // another try.
        assertEquals("该手机号已注册", text(code, R.id.tv_error));
        assertTrue(code.findViewById(R.id.tv_code).isEnabled());

        // The flow goes back to the login form first, because that form carries the forgot link.
        go(login, R.id.tv_login);
        View forgot = go(login, R.id.tv_forget);
        type(forgot, R.id.et_phone, "13900000000");
        forgot.findViewById(R.id.tv_code).performClick();
        TestApp.waitUntil(() -> text(forgot, R.id.tv_error).length() > 0);
        // The forgot flow refuses a phone the server does not know.
        assertEquals("该手机号未注册", text(forgot, R.id.tv_error));

        type(forgot, R.id.et_phone, "13800000001");
        forgot.findViewById(R.id.tv_code).performClick();
        TestApp.waitUntil(() -> text(forgot, R.id.tv_code).startsWith("获取验证码("));
        // the app never holds the code: the server checks it with the new password
        type(forgot, R.id.et_code, "000000".equals(sms("13800000001")) ? "111111" : "000000");
        // The code typed above always differs from the real one: 111111 if the SMS was 000000,
        // else 000000. The app still moves on to the reset form, and the refusal only comes with
        // the new password.
        forgot.findViewById(R.id.tv_next).performClick();
        TestApp.waitFor(() -> false, 50);
        View reset = form(login);
        type(reset, R.id.et_password, "654321");
        type(reset, R.id.et_repeat, "654321");
        reset.findViewById(R.id.tv_next).performClick();
        TestApp.waitUntil(() -> ShadowToast.showedToast("验证码错误"));
        // The refused reset leaves the old password 123456 working.
        assertEquals(200, post("/user/login", "phone", "13800000001", "password", "123456").getIntValue("code"));
    }

    /** The reply to a reset or a registration comes after the user has left the form. */
    @Test
    public void formsLeftBeforeTheReply() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        passCode(go(login, R.id.tv_forget), "13800000006");
        View reset = form(login);
        type(reset, R.id.et_password, "654321");
        type(reset, R.id.et_repeat, "654321");
        reset.findViewById(R.id.tv_next).performClick();
        // The login link is tapped right after the reset is sent, so the reply arrives after the
        // reset form is gone; the toast still has to show.
        reset.findViewById(R.id.tv_login).performClick();
        TestApp.waitUntil(() -> "密码已重置".equals(ShadowToast.getTextOfLatestToast()));

        // Kept as a controller so the activity can be destroyed right after it sends the
        // registration.
        ActivityController<LoginActivity> leaving = Robolectric.buildActivity(LoginActivity.class).setup();
        View code = go(leaving.get(), R.id.tv_register);
        type(code, R.id.et_id, "20249998");
        passCode(code, "13900000008");
        View reg = form(leaving.get());
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_repeat, "abc123");
        reg.findViewById(R.id.tv_reg).performClick();
        // The activity is destroyed before the reply arrives. The server still creates the
        // account, and the extra pause lets the late reply reach the destroyed screen.
        leaving.pause().stop().destroy();
        TestApp.waitUntil(() -> post("/user/login", "phone", "13900000008", "password", "abc123").getIntValue("code") == 200);
        TestApp.waitFor(() -> false, 100);
        // A reply reaching a destroyed login screen starts no ReviewActivity.
        assertEquals(null, shadowApp.getNextStartedActivity());
    }

    @Test
    public void settingsOpenEachScreenAndChangingTheLoginPasswordLogsOut() throws Exception {
        session("1006", "13800000006");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // rows and screens are paired by index. The wallet-password row opens CodeActivity, the
        // SMS check that comes before WalletPasswordActivity in the wallet test.
        int[] rows = {R.id.tv_update_password, R.id.tv_wallet_password, R.id.tv_notify, R.id.tv_face};
        Class<?>[] screens = {UpdatePasswordActivity.class, CodeActivity.class, NotifyActivity.class, FaceRecognitionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        }

        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        type(update, R.id.et_prime, "111111");
        type(update, R.id.et_password, "abcdef");
        type(update, R.id.et_repeat, "abcdef");
        update.findViewById(R.id.tv_next).performClick();
        TestApp.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves the session alone: the stored token is unchanged.
        assertEquals("tk-1006", PreferenceUtils.getString(app, "token", ""));

        // Only the old password is retyped; the new password and its repeat stay from the first
        // attempt.
        type(update, R.id.et_prime, "123456");
        update.findViewById(R.id.tv_next).performClick();
        Intent next = TestApp.nextStarted(shadowApp);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Success starts the login screen with CLEAR_TASK, empties the stored token, sets the
        // pay-password flag back to 0, and the new password logs in on the server.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", PreferenceUtils.getString(app, "token", "x"));
        assertEquals("0", MyApplication.getIsPayPassWord());
        assertEquals(200, post("/user/login", "phone", "13800000006", "password", "abcdef").getIntValue("code"));
    }

    @Test
    public void walletPasswordIsSetAfterTheSmsCheck() throws Exception {
        session("1006", "13800000006");
        // The flag starts at 0 so that the final assertion shows the successful round set it to 1.
        MyApplication.setIsPayPassWord("0");
        // Two rounds, each on a fresh CodeActivity. In the wrong round the typed code is certain
        // to differ from the SMS (111111 if the SMS is 000000, else 000000); in the sms round it
        // is the real code.
        for (String sent : new String[]{"wrong", "sms"}) {
            CodeActivity check = Robolectric.buildActivity(CodeActivity.class).setup().get();
            type(check, R.id.et_phone, "13800000006");
            check.findViewById(R.id.tv_code).performClick();
            TestApp.waitUntil(() -> text(check, R.id.tv_code).startsWith("获取验证码("));
            String sms = sms("13800000006");
            type(check, R.id.et_code, sent.equals("sms") ? sms : "000000".equals(sms) ? "111111" : "000000");
            check.findViewById(R.id.tv_next).performClick();
            // In both rounds the app moves on to WalletPasswordActivity and passes it this intent;
            // the code is only judged when the new pay password is sent.
            Intent next = TestApp.nextStarted(shadowApp);
            assertEquals(WalletPasswordActivity.class.getName(), next.getComponent().getClassName());

            WalletPasswordActivity wallet = Robolectric.buildActivity(WalletPasswordActivity.class, next).setup().get();
            type(wallet, R.id.et_password, "246810");
            type(wallet, R.id.et_repeat, "246810");
            wallet.findViewById(R.id.tv_next).performClick();
            if (sent.equals("wrong")) {
                // the server refuses a wrong code and keeps the old pay password
                TestApp.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
                // The refused round leaves the earlier pay password 123123 valid on the server.
                assertEquals(200, post("/user/verifyPayPwd", "uid", "1006", "payPwd", "123123").getIntValue("code"));
            } else {
                // A successful round closes the wallet screen.
                TestApp.waitUntil(wallet::isFinishing);
            }
        }
        assertEquals("1", MyApplication.getIsPayPassWord());
        // The pay password from the second round now verifies on the server.
        assertEquals(200, post("/user/verifyPayPwd", "uid", "1006", "payPwd", "246810").getIntValue("code"));
    }

    @Test
    public void notificationSwitchesKeepTheUsersChoice() throws Exception {
        ActivityController<NotifyActivity> controller = Robolectric.buildActivity(NotifyActivity.class).setup();
        CompoundButton voice = controller.get().findViewById(R.id.sb_voice);
        CompoundButton vibrate = controller.get().findViewById(R.id.sb_vibrate);
        // With no stored choice, both switches start on.
        assertTrue(voice.isChecked() && vibrate.isChecked());
        voice.setChecked(false);
        // A full stop and restart cycle must keep the switch as the user left it, and the choice
        // is already stored under voice.
        controller.pause().stop().restart().start().resume();
        assertFalse(voice.isChecked());
        assertTrue(vibrate.isChecked());
        assertFalse(PreferenceUtils.getBoolean(app, "voice", true));

        // A new NotifyActivity reads the stored choice rather than the default.
        NotifyActivity again = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.sb_voice)).isChecked());

        // the app's notifications turned off in the system meanwhile: the switches show off, the choices stay
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        controller.pause().resume();
        assertFalse(vibrate.isChecked());
        assertTrue(PreferenceUtils.getBoolean(app, "vibrate", true));
        assertTrue(PreferenceUtils.getBoolean(app, "isPush", true));
    }
}
