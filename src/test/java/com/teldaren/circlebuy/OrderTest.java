/*
 * Runs the cart, checkout, payment result, orders and pay code screens under Robolectric against
 * the server reached through TestApp.post. Tests set a session with login and add cart rows with
 * addCart, open the screen under test, and wait for asynchronous replies. They then assert both on
 * views and on balances or lists read back from the server. checkout builds PrepareOrderActivity
 * the way the booking screen would, and payWallet goes through the pay dialog and the password
 * popup. The qr helper decodes rendered codes with ZXing so they can be compared with ids.
 */
package com.teldaren.circlebuy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.teldaren.circlebuy.domain.OrderInfo;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.CodePayActivity;
import com.teldaren.circlebuy.ui.activity.CommentActivity;
import com.teldaren.circlebuy.ui.activity.HomeActivity;
import com.teldaren.circlebuy.ui.activity.PrepareOrderActivity;
import com.teldaren.circlebuy.ui.activity.TakeActivity;
import com.teldaren.circlebuy.ui.activity.WalletPasswordActivity;
import com.teldaren.circlebuy.wxapi.WXPayEntryActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;


import static com.teldaren.circlebuy.TestApp.confirm;
import static com.teldaren.circlebuy.TestApp.day;
import static com.teldaren.circlebuy.TestApp.post;
import static com.teldaren.circlebuy.TestApp.row;
import static com.teldaren.circlebuy.TestApp.text;
import static com.teldaren.circlebuy.TestApp.type;
import static com.teldaren.circlebuy.TestApp.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart tab, checkout and payment, the payment result, the orders tab and the pay code.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Shadow application: grants the phone-state permission before every test and collects the
     * activities that clicks start.
     */
    private ShadowApplication app;

    @Before
    public void setUp() {
        TestApp.init();
        Application application = RuntimeEnvironment.getApplication();
        app = shadowOf(application);
        app.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    /** The cart tab: groups by date, a count raised, a food and a day removed, a day checked out. */
    @Test
    public void cartTabEditsDeletesAndChecksOut() throws Exception {
        // User 1001 with a pay password; two foods for today and one for tomorrow make two date
        // groups in the cart.
        login("1001", 1, "1");
        addCart("1001", 1, 2, 0);
        addCart("1001", 2, 1, 0);
        addCart("1001", 3, 1, 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_cart).performClick();
        TestApp.waitUntil(() -> count(home, R.id.rv_cart) == 2);
        RecyclerView cart = home.findViewById(R.id.rv_cart);
        // Today's group: two of wfid 1 at 3.0 and one of wfid 2 at 1.5, 7.5 in all, as the steps
        // below confirm.
        assertEquals("¥7.5", total(row(cart, 0)));

        // One more wfid 1 adds 3.0, making 10.5.
        food(cart, 0, 0).findViewById(R.id.iv_add).performClick();
        TestApp.waitUntil(() -> "¥10.5".equals(total(row(cart, 0))));
        // Reducing a food whose count is 1 asks to confirm its removal; afterwards the total is
        // 10.5 minus 1.5, which is 9.0.
        food(cart, 0, 1).findViewById(R.id.iv_reduce).performClick();
        confirm();
        TestApp.waitUntil(() -> "¥9.0".equals(total(row(cart, 0))));
        // Deleting the whole second day also needs confirmation; the server is then left with one
        // group whose first food has count 3.
        row(cart, 1).findViewById(R.id.iv_delete).performClick();
        confirm();
        TestApp.waitUntil(() -> cart.getAdapter().getItemCount() == 1);
        JSONArray groups = post("/order/getCart", "uid", "1001").getJSONArray("data");
        assertEquals(1, groups.size());
        assertEquals(3, groups.getJSONObject(0).getJSONObject("list").getJSONArray("info").getJSONObject(0).getIntValue("num"));

        // Paying the remaining day opens checkout with its 9.0 total and today's date.
        row(cart, 0).findViewById(R.id.tv_pay).performClick();
        Activity checkout = TestApp.startNext(app);
        TestApp.waitUntil(() -> "¥9.0".equals(text(checkout, R.id.tv_total_price)));
        assertEquals(day(0), text(checkout, R.id.tv_time));
    }

    /** Checkout: wallet pay with the pay password; a wrong one is refused, the right one pays and charges the balance. */
    @Test
    public void walletPayNeedsThePayPassword() throws Exception {
        // Today's cart is one wfid 3 and two wfid 1, 18.0 in all, so wfid 3 costs 12.0; a type 1
        // user gets no discount line.
        login("1001", 1, "1");
        addCart("1001", 3, 1, 0);
        addCart("1001", 1, 2, 0);
        PrepareOrderActivity checkout = checkout();
        assertEquals("¥18.0", text(checkout, R.id.tv_total_price));
        assertEquals(View.GONE, checkout.findViewById(R.id.tv_discounts).getVisibility());

        // The server rejects 123456 and the balance stays at 200.0.
        payWallet(checkout, "123456");
        TestApp.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(200.0, balance("1001"), 0.001);

        // The right password pays: the result screen shows success, checkout closes, and the
        // balance drops by 18.0 to 182.0. The cart is emptied, and today's order list has three
        // entries, the last with status 3.
        payWallet(checkout, "666666");
        Activity result = TestApp.startNext(app);
        assertEquals("支付成功", text(result, R.id.tv_pay_result));
        assertTrue(checkout.isFinishing());
        assertEquals(182.0, balance("1001"), 0.001);
        assertEquals(0, post("/order/getCart", "uid", "1001").getJSONArray("data").size());
        JSONArray orders = post("/order/getMyOrderList", "uid", "1001", "subDate", day(0)).getJSONArray("data");
        assertEquals(3, orders.size());
        assertEquals(3, orders.getJSONObject(2).getIntValue("status"));
    }

    /** Checkout rules: subsidy for non-students, no pay password, WeChat with no app, a balance too small. */
    @Test
    public void payRules() throws Exception {
        // A type 3 user gets a 50.0 discount, leaving 12.0 to pay.
        login("1002", 3, "1");
        addCart("1002", 12, 2, 0);
        addCart("1002", 13, 1, 0);
        PrepareOrderActivity teacher = checkout();
        assertEquals("已优惠¥50.0", text(teacher, R.id.tv_discounts));
        assertEquals("¥12.0", text(teacher, R.id.tv_total_price));
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.tv_discounts).getVisibility());
        payWallet(teacher, "888888");
        // nextStarted gives the result screen's intent, whose status extra reports success;
        // afterwards the balance is 288.0 and the subsidy 0.
        assertEquals("success", TestApp.nextStarted(app).getStringExtra("status"));
        JSONObject info = userInfo("1002");
        assertEquals(288.0, info.getDoubleValue("balance"), 0.001);
        assertEquals(0.0, info.getDoubleValue("subsidyPrice"), 0.001);

        // User 1005 has no pay password: choosing the wallet asks for confirmation and then opens
        // WalletPasswordActivity.
        login("1005", 2, "0");
        addCart("1005", 1, 1, 0);
        PrepareOrderActivity noPassword = checkout();
        openPayDialog(noPassword).findViewById(R.id.ll_wallet).performClick();
        confirm();
        assertEquals(WalletPasswordActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // WeChat without the client only shows a toast; nothing is ordered and the cart keeps its
        // row.
        openPayDialog(noPassword).findViewById(R.id.ll_wechat).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(1, post("/order/getCart", "uid", "1005").getJSONArray("data").size());
        assertEquals(0, post("/order/getMyOrderList", "uid", "1005", "subDate", day(0)).getJSONArray("data").size());

        // User 1006 has 50.0, too little for three of wfid 13, so the payment reports a failed
        // status and the balance is untouched.
        login("1006", 1, "1");
        addCart("1006", 13, 3, 0);
        PrepareOrderActivity poor = checkout();
        payWallet(poor, "123123");
        assertEquals("failed", TestApp.nextStarted(app).getStringExtra("status"));
        assertEquals(50.0, balance("1006"), 0.001);
    }

    /** The payment result: from the extra, from WeChat's reply and from the bank's; done closes the flow. */
    @Test
    public void payResultScreen() throws Exception {
        // Built with only a status extra, the result screen shows failure without any pay reply.
        Activity failed = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra("status", "failed")).setup().get();
        assertEquals("支付失败", text(failed, R.id.tv_pay_result));

        login("1001", 1, "1");
        addCart("1001", 1, 1, 0);
        PrepareOrderActivity checkout = checkout();
        // A bank reply passed in the from_bankabc_param extra shows success; a later WeChat
        // PayResp with errCode -2 replaces it with failure.
        WXPayEntryActivity bank = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra("from_bankabc_param", "TrxType=PayReq&STT=0000")).setup().get();
        assertEquals("支付成功", text(bank, R.id.tv_pay_result));
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        bank.onResp(cancelled);
        assertEquals("支付失败", text(bank, R.id.tv_pay_result));

        // Done finishes both the result screen and the checkout screen built before it.
        bank.findViewById(R.id.tv_pay_done).performClick();
        assertTrue(checkout.isFinishing());
        assertTrue(bank.isFinishing());
    }

    /** The orders tab: refresh, pick-up code, cancel with refund, another day, review a finished order. */
    @Test
    public void ordersTab() throws Exception {
        // User 1001 starts with one finished order today.
        login("1001", 1, "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_order).performClick();
        TestApp.waitUntil(() -> count(home, R.id.rv_order) == 1);
        RecyclerView orders = home.findViewById(R.id.rv_order);
        assertEquals("已完成", text(row(orders, 0), R.id.tv_status));

        addCart("1001", 1, 2, 0);
        // The pay password is verified and an order placed directly on the server; a refresh must
        // then show it as a second, paid row.
        post("/user/verifyPayPwd", "uid", "1001", "payPwd", "666666");
        String cartId = post("/order/getCartIds", "uid", "1001").getJSONObject("data").getJSONArray("cartIds").getString(0);
        post("/order/placeAnOrder", "uid", "1001", "cartIds", cartId, "payType", "1", "useSubsidy", "0");
        home.findViewById(R.id.iv_refresh).performClick();
        TestApp.waitUntil(() -> orders.getAdapter().getItemCount() == 2);
        assertEquals("付款成功", text(row(orders, 1), R.id.tv_status));
        // the finished order's row, reused for the paid one, hides its review button
        RecyclerView.ViewHolder reused = orders.getChildViewHolder(row(orders, 0));
        ((RecyclerView.Adapter) orders.getAdapter()).bindViewHolder(reused, 1);
        // The holder is bound back to position 0 afterwards, so the clicks below reach a row
        // showing the finished order again.
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.tv_comment).getVisibility());
        ((RecyclerView.Adapter) orders.getAdapter()).bindViewHolder(reused, 0);

        row(orders, 1).findViewById(R.id.tv_take).performClick();
        Activity take = TestApp.startNext(app);
        assertTrue(take instanceof TakeActivity);
        // The pick-up QR must decode to the id of the order passed in the orderInfo extra.
        OrderInfo taken = take.getIntent().<OrderInfo>getParcelableArrayListExtra("orderInfo").get(0);
        assertEquals(String.valueOf(taken.getId()), qr(take.findViewById(R.id.iv_qrCode)));

        // Cancelling after confirmation marks the paid order as refunded and brings the balance
        // back to 200.0.
        row(orders, 1).findViewById(R.id.tv_cancel).performClick();
        confirm();
        TestApp.waitUntil(() -> "退款".equals(text(row(orders, 1), R.id.tv_status)));
        assertEquals(200.0, balance("1001"), 0.001);

        // The finished order's review button starts CommentActivity with that order, id 2.
        row(orders, 0).findViewById(R.id.tv_comment).performClick();
        Intent review = app.getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(2, review.<OrderInfo>getParcelableExtra("orderInfo").getId());

        // A day picked in the date picker.
        Calendar earlier = Calendar.getInstance();
        // Two days back, set through the picker's own listener instead of its calendar; the date
        // label and the list must then follow.
        earlier.add(Calendar.DATE, -2);
        home.findViewById(R.id.rl_date).performClick();
        // The picker is a platform fragment found by tag, so pending transactions are run before
        // looking it up.
        home.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) home.getFragmentManager().findFragmentByTag("选择订单日期");
        picker.getOnDateSetListener().onDateSet(picker, earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), earlier.get(Calendar.DATE));
        assertEquals(day(-2), text(home, R.id.tv_date));
        TestApp.waitUntil(() -> orders.getAdapter().getItemCount() == 1
                && "订单已评论".equals(text(row(orders, 0), R.id.tv_status)));
    }

    /** The mine tab's pay code is a QR of the user id. */
    @Test
    public void payCodeIsTheUserId() throws Exception {
        login("1006", 1, "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_manager).performClick();
        // The pay code view exists only once the mine tab is built; its QR must decode to the uid
        // 1006.
        TestApp.waitUntil(() -> home.findViewById(R.id.iv_moneycode) != null);
        home.findViewById(R.id.iv_moneycode).performClick();
        Activity code = TestApp.startNext(app);
        assertTrue(code instanceof CodePayActivity);
        assertEquals("1006", qr(code.findViewById(R.id.iv_qrCode)));
    }

    // ---------------------------------------------------------------- helpers

    /** The session a login stores. */
    private static void login(String uid, int type, String isPayPassWord) {
        MyApplication.setUid(uid);
        MyApplication.setType(type);
        // The tests use "1" for a user with a pay password; with "0", payRules shows that a wallet
        // payment is sent to WalletPasswordActivity instead.
        MyApplication.setIsPayPassWord(isPayPassWord);
    }

    private static void addCart(String uid, int wfid, int num, int day) throws Exception {
        // Adds num of food wfid for the date day days from today; any reply code other than 200
        // fails the test at once.
        JSONObject reply = post("/order/addCart", "uid", uid, "wfid", "" + wfid, "num", "" + num, "subDate", day(day), "type", "0");
        assertEquals(200, reply.getIntValue("code"));
    }

    private static double balance(String uid) throws Exception {
        return userInfo(uid).getDoubleValue("balance");
    }

    /** Checkout of the whole cart, started as the booking screen starts it. */
    private PrepareOrderActivity checkout() throws Exception {
        // The cart ids come back as a JSON array; removing the brackets leaves them separated by
        // commas, the form passed as cartIdsStr together with type 1.
        String ids = post("/order/getCartIds", "uid", MyApplication.getUid()).getJSONObject("data").getJSONArray("cartIds").toString();
        Intent intent = new Intent().putExtra("type", 1).putExtra("cartIdsStr", ids.replace("[", "").replace("]", ""));
        PrepareOrderActivity checkout = Robolectric.buildActivity(PrepareOrderActivity.class, intent).setup().get();
        // The pay button is enabled only once the order preview has loaded. Clearing the started
        // activities afterwards lets startNext and nextStarted see only what payment starts.
        TestApp.waitUntil(() -> checkout.findViewById(R.id.tv_pay).isEnabled());
        app.clearNextStartedActivities();
        return checkout;
    }

    private static android.app.Dialog openPayDialog(PrepareOrderActivity checkout) {
        checkout.findViewById(R.id.tv_pay).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void payWallet(PrepareOrderActivity checkout, String password) {
        openPayDialog(checkout).findViewById(R.id.ll_wallet).performClick();
        // No further click follows the typing; callers then wait for a toast or take the next
        // started screen.
        type(app.getLatestPopupWindow().getContentView(), R.id.pswView, password);
    }

    /** Rows of a list, 0 while its tab is not shown yet. */
    private static int count(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Returns 0 while the tab's list is not yet inflated, so waits on a count keep polling
        // instead of failing.
        return list == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A cart day's total, beside its pay button (the foods have their own tv_price). */
    private static String total(View day) {
        // Both the day row and its food rows have a tv_price, so the day's total is taken from the
        // parent of the tv_pay button.
        return text((View) day.findViewById(R.id.tv_pay).getParent(), R.id.tv_price);
    }

    private static View food(RecyclerView cart, int group, int position) {
        // Food rows are a nested rv_food list inside the row of each date group.
        return row((RecyclerView) row(cart, group).findViewById(R.id.rv_food), position);
    }

    private static String qr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Reads every pixel of the shown bitmap and decodes it as a QR code with ZXing; decode
        // throws when no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
