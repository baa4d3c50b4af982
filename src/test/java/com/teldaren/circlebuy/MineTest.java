/*
 * Drives the app's own screens under Robolectric and checks both what they show and what the
 * server holds afterwards. Each test starts from TestApp.init and the session set in setUp, builds
 * the screen it needs, clicks views, and waits with TestApp.waitUntil for asynchronous replies
 * before asserting. Server state is read or changed outside the UI through TestApp.post, userInfo
 * and table, so a test can seed data and then see whether a screen picks it up. The private
 * helpers at the end find list rows, drawables and the class picker fragment that several tests
 * share.
 */
package com.teldaren.circlebuy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.receiver.JPushReceiver;
import com.teldaren.circlebuy.ui.activity.CashActivity;
import com.teldaren.circlebuy.ui.activity.CashAlipayActivity;
import com.teldaren.circlebuy.ui.activity.CashWechatActivity;
import com.teldaren.circlebuy.ui.activity.HomeActivity;
import com.teldaren.circlebuy.ui.activity.ImagePreviewActivity;
import com.teldaren.circlebuy.ui.activity.MsgActivity;
import com.teldaren.circlebuy.ui.activity.RechargeActivity;
import com.teldaren.circlebuy.ui.activity.StudentListActivity;
import com.teldaren.circlebuy.ui.activity.SuggestActivity;
import com.teldaren.circlebuy.ui.activity.WalletActivity;
import com.teldaren.circlebuy.ui.activity.WebActivity;
import com.teldaren.circlebuy.ui.dialog.ReviewDialogFragment;
import com.teldaren.circlebuy.wxapi.WXEntryActivity;
import com.teldaren.circlebuy.wxapi.WXPayEntryActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;


import static com.teldaren.circlebuy.TestApp.confirm;
import static com.teldaren.circlebuy.TestApp.download;
import static com.teldaren.circlebuy.TestApp.find;
import static com.teldaren.circlebuy.TestApp.picture;
import static com.teldaren.circlebuy.TestApp.post;
import static com.teldaren.circlebuy.TestApp.table;
import static com.teldaren.circlebuy.TestApp.text;
import static com.teldaren.circlebuy.TestApp.type;
import static com.teldaren.circlebuy.TestApp.userInfo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile and avatar, wallet with recharge and withdrawal, messages and push, feedback,
 * students' meals, help and about pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Shadow of the test application, taken again in setUp for every test; used to grant
     * permissions, reach the latest popup window and collect the activities that clicks start.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        TestApp.init();
        // Default session: user 1001 as a type 1 user. Tests that need a teacher or another user
        // call session again before building their screen.
        session("1001", 1);
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the global session fields the screens read. The icon path follows the uid, so user 1001
     * starts with /user/1001.png, which the avatar test later expects to be replaced by a .jpg
     * path.
     */
    private static void session(String uid, int type) {
        MyApplication.setUid(uid);
        MyApplication.setType(type);
        MyApplication.setSid(1);
        MyApplication.setIcon("/user/" + uid + ".png");
    }

    @Test
    public void profileRefreshesAndEditsNameSexAndClass() throws Exception {
        HomeActivity home = mineTab();
        assertEquals("学号：20240101", text(home, R.id.tv_number));
        // Renames the user on the server without going through the screen, so the pull-to-refresh
        // below is the only way the new name can reach tv_name.
        post("/user/editUserInfo", "uid", "1001", "username", "张晓明");
        TestApp.swipe(home.findViewById(R.id.srl_mine), true);
        TestApp.waitUntil(() -> "张晓明".equals(text(home, R.id.tv_name)));

        Dialog edit = openEdit(home);
        assertEquals("7年级1班", text(edit, R.id.et_grade));
        type(edit, R.id.et_name, "张大明");
        edit.findViewById(R.id.rb_female).performClick();
        // Position 3 in the four-row class list is the class shown as 8年级2班, which the check at
        // the end expects to be stored as cid 202.
        pickClass(home, edit, 3);
        assertEquals("8年级2班", text(edit, R.id.et_grade));
        edit.findViewById(R.id.tv_ensure).performClick();
        TestApp.waitUntil(() -> "班级：8年级2班".equals(text(home, R.id.tv_class)));
        assertEquals("张大明", text(home, R.id.tv_name));
        assertEquals("女", text(home, R.id.tv_gender));
        JSONObject user = userInfo("1001");
        assertEquals("张大明", user.getString("username"));
        // The female radio button is saved as sex 2.
        assertEquals(2, user.getIntValue("sex"));
        assertEquals(202, user.getIntValue("cid"));
    }

    @Test
    public void aClassPickedInACancelledEditIsNotSentLater() throws Exception {
        HomeActivity home = mineTab();
        Dialog edit = openEdit(home);
        // Picks another class and then cancels: the pick must not carry over into the next edit.
        pickClass(home, edit, 2);
        edit.findViewById(R.id.tv_cancel).performClick();
        openEdit(home);
        // The reopened dialog must show the saved class again, and saving only a new name must
        // keep cid 101 on the server and in tv_class.
        assertEquals("7年级1班", text(edit, R.id.et_grade));
        type(edit, R.id.et_name, "张二明");
        edit.findViewById(R.id.tv_ensure).performClick();
        TestApp.waitUntil(() -> "张二明".equals(text(home, R.id.tv_name)));
        assertEquals(101, userInfo("1001").getIntValue("cid"));
        assertEquals("班级：7年级1班", text(home, R.id.tv_class));
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndStoredAsIcon() throws Exception {
        // Granted before the avatar click so that the flow can go on to the gallery picker.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = mineTab();
        home.findViewById(R.id.iv_avatar).performClick();
        app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_picture).performClick();
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Writes a 64 by 64 image for the picker to return. The crop step below gets its own
        // image, written at the output path given to UCrop, because its result is delivered by
        // hand here.
        File chosen = picture(home.getCacheDir() + "/gallery.jpg", 64, 64);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        picture(output.getPath(), 64, 64);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        // After the crop the screen opens ImagePreviewActivity with the cropped path; the preview
        // is built and its send button clicked to get the result intent, which is then fed back to
        // the home screen.
        ShadowActivity.IntentForResult preview = shadow.getNextStartedActivityForResult();
        assertEquals(output.getPath(), preview.intent.getStringExtra("path"));
        ImagePreviewActivity previewScreen = Robolectric.buildActivity(ImagePreviewActivity.class, preview.intent).setup().get();
        previewScreen.findViewById(R.id.tv_send).performClick();
        shadow.receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(previewScreen).getResultIntent());

        // The toast marks the end of the upload; only after it are the stored icon and the
        // uploaded bytes compared.
        TestApp.waitUntil(() -> "头像已修改".equals(ShadowToast.getTextOfLatestToast()));
        String icon = MyApplication.getIcon();
        assertTrue(icon, icon.startsWith("/user/") && icon.endsWith(".jpg"));
        assertEquals(icon, userInfo("1001").getString("icon"));
        // The bytes of image.jpg in the cache directory must not be empty and must equal the file
        // served at ossUrl plus the new icon path.
        byte[] sent = Files.readAllBytes(new File(home.getCacheDir(), "image.jpg").toPath());
        assertTrue(sent.length > 0);
        assertArrayEquals(sent, download(ApiUrls.ossUrl + icon));
    }

    @Test
    public void walletShowsBalanceAndTradesAndWithdrawsToAlipay() throws Exception {
        // The controller is kept so the screen can be paused and resumed later, which makes it
        // read the balance again.
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = controller.get();
        // Four seeded trades and a balance of 200.0; the newest trade comes first, an order
        // payment of 6.
        TestApp.waitUntil(() -> rows(wallet, R.id.rv_wallet) == 4);
        assertEquals("200.0", text(wallet, R.id.tv_balance_count));
        assertEquals("订单支出", rowText(wallet, R.id.rv_wallet, 0, R.id.tv_type));
        assertEquals("-6", rowText(wallet, R.id.rv_wallet, 0, R.id.tv_price));

        wallet.findViewById(R.id.tv_cashed).performClick();
        // TestApp.startNext returns the activity launched by the last click, cast here to the
        // expected screen.
        CashActivity cash = (CashActivity) TestApp.startNext(app);
        type(cash, R.id.et_price, "30");
        cash.findViewById(R.id.tv_recharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_alipay).performClick();
        CashAlipayActivity alipay = (CashAlipayActivity) TestApp.startNext(app);
        assertEquals("¥30.0", text(alipay, R.id.tv_price));
        type(alipay, R.id.et_account, "zhang@example.com");
        // With only the account filled in, the cash button stays disabled; it enables once the
        // name is typed as well.
        assertFalse(alipay.findViewById(R.id.tv_cash).isEnabled());
        type(alipay, R.id.et_name, "张小明");
        alipay.findViewById(R.id.tv_cash).performClick();
        // Withdrawing 30 finishes the Alipay screen and adds a fifth trade, the withdrawal, at the
        // top of the wallet list.
        TestApp.waitUntil(() -> alipay.isFinishing() && rows(wallet, R.id.rv_wallet) == 5);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals("提现", rowText(wallet, R.id.rv_wallet, 0, R.id.tv_type));

        // Today's trades only: the withdrawal.
        wallet.findViewById(R.id.tv_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_day).performClick();
        // confirm() accepts the date dialog once the day option is chosen.
        confirm();
        TestApp.waitUntil(() -> rows(wallet, R.id.rv_wallet) == 1);
        assertEquals("提现", rowText(wallet, R.id.rv_wallet, 0, R.id.tv_type));
        // Back on the screen the balance is read again (and then the trades: so not before the date above).
        controller.pause().resume();
        // 200.0 minus the 30 withdrawn gives 170.0, both on screen and on the server.
        TestApp.waitUntil(() -> "170.0".equals(text(wallet, R.id.tv_balance_count)));
        assertEquals(170.0, userInfo("1001").getDoubleValue("balance"), 0);
    }

    @Test
    public void withdrawToWechatAfterSignIn() throws Exception {
        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        // Amount 20, then the WeChat option: with no WeChat client installed, only a toast
        // appears.
        type(cash, R.id.et_price, "20");
        cash.findViewById(R.id.tv_recharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // A sign-in the user cancels in WeChat closes its answer screen.
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp no = new SendAuth.Resp();
        no.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // An ERR_USER_CANCEL reply passed to onResp is enough to finish the entry screen.
        cancelled.onResp(no);
        assertTrue(cancelled.isFinishing());

        // WeChat answers the sign-in request in WXEntryActivity, which asks WeChat's API (the stand-in).
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "code-42";
        // A successful reply with a code finishes the entry screen and starts CashWechatActivity,
        // which still shows the 20 entered before sign-in.
        entry.onResp(resp);
        CashWechatActivity wechat = (CashWechatActivity) TestApp.startNext(app);
        assertTrue(entry.isFinishing());
        assertTrue(text(wechat, R.id.tv_nickname).startsWith("微信用户"));
        assertEquals("¥20.0", text(wechat, R.id.tv_price));
        type(wechat, R.id.et_name, "张小明");
        wechat.findViewById(R.id.tv_cash).performClick();
        TestApp.waitUntil(wechat::isFinishing);
        // 200.0 minus 20 leaves 180.0; the stored withdrawal uses the openid given to the screen
        // as its account, with payType 1.
        assertEquals(180.0, userInfo("1001").getDoubleValue("balance"), 0);
        JSONObject sent = table("withdrawals").getJSONObject(0);
        assertEquals(wechat.getIntent().getStringExtra("openid"), sent.getString("account"));
        assertEquals(1, sent.getIntValue("payType"));
    }

    @Test
    public void withdrawalRulesAndSubsidy() throws Exception {
        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        // Each pair is an input and its expected toast: an empty amount, zero and a lone dot are
        // all refused in CashActivity.
        for (String[] c : new String[][]{{"", "请输入提现金额"}, {"0", "提现金额需大于0元"}, {".", "金额格式错误"}}) {
            type(cash, R.id.et_price, c[0]);
            cash.findViewById(R.id.tv_recharge).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // 500.0 is handed straight to the Alipay screen, past CashActivity's checks, so this
        // refusal must come from the balance check against 200.0; the screen stays open.
        Intent intent = new Intent(cash, CashAlipayActivity.class).putExtra("price", 500.0);
        CashAlipayActivity alipay = Robolectric.buildActivity(CashAlipayActivity.class, intent).setup().get();
        type(alipay, R.id.et_account, "a");
        type(alipay, R.id.et_name, "b");
        alipay.findViewById(R.id.tv_cash).performClick();
        TestApp.waitUntil(() -> "提现金额超过钱包余额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alipay.isFinishing());

        // A type 2 user sees the subsidy, and keeps seeing it after coming back to the screen.
        session("1005", 2);
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity subsidy = controller.get();
        // User 1005 starts with a balance of 80.0.
        TestApp.waitUntil(() -> "80.0".equals(text(subsidy, R.id.tv_balance_count)));
        subsidy.findViewById(R.id.tv_subsidy).performClick();
        assertEquals("可用补贴（元）", text(subsidy, R.id.tv_balance));
        // Adds a payType 2 withdrawal of 10 for user 1005 through the same post call the paging
        // test uses. After the resume, the list has two rows and the selected subsidy view reads
        // 20.0.
        post("", "jsonString", "{\"uid\":\"1005\",\"cash_price\":10,\"payType\":2}");
        controller.pause().resume();
        TestApp.waitUntil(() -> rows(subsidy, R.id.rv_wallet) == 2);
        assertEquals("20.0", text(subsidy, R.id.tv_balance_count));
    }

    /** Fifteen trades in two pages of ten, on a screen tall enough for ten rows: swipes refresh and page. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void walletPagesBySwipeButNotWhileRefreshing() throws Exception {
        // Eleven withdrawals plus the four seeded trades make fifteen trades: ten on the first
        // page and five on the second.
        for (int i = 0; i < 11; i++) {
            post("", "jsonString", "{\"uid\":\"1001\",\"cash_price\":1,\"payType\":2}");
        }
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TestApp.waitUntil(() -> rows(wallet, R.id.rv_wallet) == 10);
        View refresh = wallet.findViewById(R.id.srl_wallet);
        // A refresh followed at once by a swipe to load more: the load is ignored while the
        // refresh runs, so the list still has ten rows after the wait.
        TestApp.swipe(refresh, true);
        TestApp.swipe(refresh, false);
        // waitFor with a condition that never holds just lets 300 ms pass.
        TestApp.waitFor(() -> false, 300);
        assertEquals(10, rows(wallet, R.id.rv_wallet));
        // With no refresh running, a load-more fetches page two and adds the last five rows.
        TestApp.swipe(refresh, false);
        TestApp.waitUntil(() -> rows(wallet, R.id.rv_wallet) == 15);
        // A third swipe, past the last page, adds nothing.
        TestApp.swipe(refresh, false);
        TestApp.waitFor(() -> false, 300);
        assertEquals(15, rows(wallet, R.id.rv_wallet));
    }

    @Test
    public void rechargeIsSentThenLeftUnpaidByThePayStandIns() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_recharge).performClick();
        RechargeActivity recharge = (RechargeActivity) TestApp.startNext(app);
        // Without an amount, the first click only shows a toast.
        recharge.findViewById(R.id.tv_recharge).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.et_price, "50");
        recharge.findViewById(R.id.tv_recharge).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ll_wechat).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // The Alipay option ends on the payment result screen showing failure, and the recharge
        // screen closes.
        pay.findViewById(R.id.ll_alipay).performClick();
        Activity result = TestApp.startNext(app);
        assertTrue(result instanceof WXPayEntryActivity);
        assertEquals("支付失败", text(result, R.id.tv_pay_result));
        assertTrue(recharge.isFinishing());
        // The recharge is stored as 50.0 with payType 3 and status 0, and the balance stays at
        // 200.0 because nothing was paid.
        JSONObject row = table("recharges").getJSONObject(0);
        assertEquals(50.0, row.getDoubleValue("rechargePrice"), 0);
        assertEquals(3, row.getIntValue("payType"));
        assertEquals(0, row.getIntValue("status"));
        assertEquals(200.0, userInfo("1001").getDoubleValue("balance"), 0);
    }

    @Test
    public void messagesOpenAsPagesAndAPushOpensThem() throws Exception {
        ActivityController<MsgActivity> controller = Robolectric.buildActivity(MsgActivity.class).setup();
        MsgActivity msgs = controller.get();
        // Two messages; the first row is still unread.
        TestApp.waitUntil(() -> rows(msgs, R.id.rv_msg) == 2);
        assertEquals("下周菜单已更新", rowText(msgs, R.id.rv_msg, 0, R.id.tv_title));
        assertEquals(R.mipmap.ic_unread, tip(msgs));
        row(msgs, R.id.rv_msg, 0).performClick();
        WebActivity page = (WebActivity) TestApp.startNext(app);
        assertEquals("系统消息", text(page, R.id.tv_title));
        // The message page is the h5 message page for mid 2, the id of the first row.
        assertEquals(ApiUrls.apiRoot + "/h5/msginfo.html?mid=2", loaded(page));
        download(loaded(page)); // the page load, which Robolectric's WebView leaves out: the server marks it read
        // Resuming the list loads it again, and the first row's tip changes to the read icon.
        controller.pause().resume();
        TestApp.waitUntil(() -> tip(msgs) == R.mipmap.ic_read);
        // A long click asks for confirmation before any delete; the test stops at the question.
        row(msgs, R.id.rv_msg, 0).performLongClick();
        assertEquals("是否确定删除消息？", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        // A notification-opened broadcast with an alert text is passed straight to JPushReceiver,
        // which must start MsgActivity and forward the alert extra.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.ALERT", "补贴已发放");
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
        Intent next = app.getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("补贴已发放", next.getStringExtra("cn.jpush.android.ALERT"));
    }

    @Test
    public void feedbackIsSubmitted() throws Exception {
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // An empty submit only shows a toast.
        suggest.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(suggest, R.id.et_suggest, "汤有点凉");
        // The counter shows the characters typed against the limit: four characters give 4/225.
        assertEquals("4/225", text(suggest, R.id.tv_count));
        suggest.findViewById(R.id.tv_commit).performClick();
        // The screen finishes once the feedback is accepted; the stored row holds the uid and the
        // text.
        TestApp.waitUntil(suggest::isFinishing);
        assertEquals("反馈已提交", ShadowToast.getTextOfLatestToast());
        JSONObject row = table("feedbacks").getJSONObject(0);
        assertEquals("1001", row.getString("uid"));
        assertEquals("汤有点凉", row.getString("content"));
    }

    @Test
    public void teacherChecksTheMealsOfTheClass() throws Exception {
        // User 1002 as type 3: for this user the gender line is hidden, and the class check entry
        // opens the student list.
        session("1002", 3);
        HomeActivity home = mineTab();
        assertEquals(View.GONE, home.findViewById(R.id.tv_gender).getVisibility());
        home.findViewById(R.id.tv_check).performClick();
        StudentListActivity list = (StudentListActivity) TestApp.startNext(app);
        // The user's class id, 101, is passed as the mCid extra.
        assertEquals(101, list.getIntent().getIntExtra("mCid", 0));
        TestApp.waitUntil(() -> rows(list, R.id.rv_student_list) == 2);
        assertEquals("张小明", rowText(list, R.id.rv_student_list, 0, R.id.student_name));
        View first = row(list, R.id.rv_student_list, 0);
        // Drawables are compared by the resource they were created from: the first student has
        // breakfast marked and lunch not.
        assertEquals(R.drawable.xuanze_sel, image(first, R.id.iv_zaocan));
        assertEquals(R.drawable.xuanze_nor, image(first, R.id.iv_wucan));
    }

    @Test
    public void helpAndAboutPages() throws Exception {
        HomeActivity home = mineTab();
        // Help and about each start a WebActivity with a fixed title and an h5 page under apiRoot;
        // only help carries type=1.
        home.findViewById(R.id.tv_help).performClick();
        WebActivity help = (WebActivity) TestApp.startNext(app);
        assertEquals("使用帮助", text(help, R.id.tv_title));
        assertEquals(ApiUrls.apiRoot + "/h5/ushelp.html?type=1", loaded(help));
        home.findViewById(R.id.tv_about).performClick();
        WebActivity about = (WebActivity) TestApp.startNext(app);
        assertEquals("关于我们", text(about, R.id.tv_title));
        assertEquals(ApiUrls.apiRoot + "/h5/appinfo.html", loaded(about));
    }

    // ---------------------------------------------------------------- helpers

    /** The home screen on the mine tab, its profile loaded. */
    private static HomeActivity mineTab() throws Exception {
        // Checking rb_manager switches the home screen to the mine tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rb_manager)).setChecked(true);
        String name = userInfo(MyApplication.getUid()).getString("username");
        // The wait needs tv_name to exist and to match the server's username, so it also covers
        // the profile request.
        TestApp.waitUntil(() -> home.findViewById(R.id.tv_name) != null && name.equals(text(home, R.id.tv_name)));
        return home;
    }

    private static Dialog openEdit(HomeActivity home) throws Exception {
        home.findViewById(R.id.iv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog fills the class field from a request, so it is not ready until et_grade
        // has text.
        TestApp.waitUntil(() -> text(edit, R.id.et_grade).length() > 0);
        return edit;
    }

    /** Opens the class picker from the edit dialog and picks the class at the given position. */
    private static void pickClass(HomeActivity home, Dialog edit, int position) throws Exception {
        edit.findViewById(R.id.et_grade).performClick();
        // The picker is a ReviewDialogFragment in the home screen's fragment manager. It counts as
        // ready once its view exists and its list holds the four classes, and after the click it
        // must be gone from the manager.
        TestApp.waitUntil(() -> picker(home) != null && picker(home).getView() != null
                && rows(picker(home).getView(), R.id.recycler) == 4);
        row(picker(home).getView(), R.id.recycler, position).performClick();
        TestApp.waitUntil(() -> picker(home) == null);
    }

    private static ReviewDialogFragment picker(HomeActivity home) {
        // Returns the first ReviewDialogFragment the home screen holds, or null when none is
        // attached.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReviewDialogFragment) {
                return (ReviewDialogFragment) f;
            }
        }
        return null;
    }

    private static int rows(Object screen, int list) {
        RecyclerView view = find(screen, list);
        // Returns -1 while the list or its adapter is missing, so a wait for a count never
        // mistakes a screen that is still loading for an empty list.
        return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getItemCount();
    }

    private static View row(Object screen, int list, int position) {
        return TestApp.row(find(screen, list), position);
    }

    private static String rowText(Object screen, int list, int position, int id) {
        return text(row(screen, list, position), id);
    }

    private static int image(View row, int id) {
        // Gives the resource id the ImageView's drawable was created from, so icons can be
        // compared with R ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int tip(MsgActivity msgs) {
        // Read-state icon of the first message row.
        return image(row(msgs, R.id.rv_msg, 0), R.id.iv_tip);
    }

    /** The address the web page screen loaded. */
    private static String loaded(WebActivity page) {
        // Robolectric's WebView loads nothing, so the shadow's last URL is the address the screen
        // asked for.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
