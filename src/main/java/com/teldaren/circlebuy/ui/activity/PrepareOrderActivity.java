/*
 * Drives checkout for a set of cart entries: it collects their ids from the launching intent, asks
 * the server for a settlement quote, shows the items, total and discount, and then places the
 * order through one of four payment routes. The pay button opens a chooser dialog, after a
 * phone-state permission check on Android 6.0 and later, and each chooser row calls payByType,
 * which maps a local code to a request posting the same cart ids and subsidy flag to the order
 * endpoint with its own server payType. Wallet payment first collects a password in a popup and
 * has the server verify it. Alipay hands its SDK result to payHandler on the main thread, while
 * WeChat and the bank app are launched from the order response. The shared fields cartIds and
 * useSubsidy must be set before any request, and wxApi must be created by payByType(1) before the
 * WeChat response arrives.
 */
package com.teldaren.circlebuy.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.bank.pay.BankUtil;
import com.jungly.gridpasswordview.GridPasswordView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.CartFoodInfo;
import com.teldaren.circlebuy.domain.CartItem;
import com.teldaren.circlebuy.domain.PayResult;
import com.teldaren.circlebuy.domain.WXOrder;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.adapter.FoodPayAdapter;
import com.teldaren.circlebuy.util.ActivityStack;
import com.teldaren.circlebuy.util.EmptyUtils;
import com.teldaren.circlebuy.util.KeyboardUtils;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.teldaren.circlebuy.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the pay button and every chooser row share one
 * onClick, told apart by view id.
 */
public class PrepareOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Anchor view used to show the wallet password popup over this screen.
     */
    private LinearLayout totalLayout;
    private TextView discountsView;
    TextView timeView;
    private RecyclerView foodList;
    private FoodPayAdapter foodAdapter;
    private TextView priceView;
    private TextView totalPriceView;
    /**
     * Pay button; set enabled on each successful quote response.
     */
    private TextView payView;
    /**
     * Built once in initPayDialog and reused; shown from onClick or after the permission grant,
     * and dismissed before each payment route runs.
     */
    private MaterialDialog payDialog;
    /**
     * Centered password popup for wallet payment; dismissing it clears the typed password and
     * restores the window alpha.
     */
    private PopupWindow walletPopup;
    private GridPasswordView passwordView;

    /*****************************
     * 数据
     **************************/
    private List<CartFoodInfo> cartFoods = new ArrayList<>();
    /**
     * Starts as the CartItem date for type 2 and null otherwise; replaced by the server's subDate
     * after each quote.
     */
    private String orderDate;
    private CartItem cartItem;
    /**
     * 1 means the ids came ready-joined in the intent, 2 means they are built from a CartItem; any
     * other value leaves cartIds empty.
     */
    private int orderType;
    private int position;
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Comma-separated cart entry ids, sent unchanged to the quote request and to every order
     * request.
     */
    private String cartIds = "";
    private String remark = "";
    private String note = "";
    /**
     * Sent as the string "0" or "1"; initView sets it to 1 when MyApplication.getType() is not 1,
     * and it also decides whether the discount line shows.
     */
    private int useSubsidy = 0;   // 是否使用优惠   0 1
    private boolean enabled = true;

    /**
     * Assigned only in payByType(1); the WeChat order response uses it, so WeChat payment must go
     * through payByType.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_order);
        ActivityStack.addActivity(this);
        // A missing extra gives 0, which falls to the default branch and leaves cartIds as the
        // empty string.
        orderType = getIntent().getIntExtra("type", 0);
        switch (orderType) {
            case 1:
                // getStringExtra returns null when the extra is absent, in which case cartIds
                // becomes null here.
                cartIds = getIntent().getStringExtra("cartIdsStr");
                LogUtil.log("PrepareOrderActivity", "直接结算cartIdsStr=" + cartIds);
                break;
            case 2:
                // Type 2 requires the item extra; its date seeds orderDate until the quote
                // replaces it.
                cartItem = getIntent().getParcelableExtra("item");
                orderDate = cartItem.getDate();
                position = getIntent().getIntExtra("position", 0);
                for (CartFoodInfo info : cartItem.getInfo()) {
                    // Joins ids with commas and no trailing separator: entries with ids 5, 7 and 9
                    // give "5,7,9"; an item with no entries leaves cartIds empty.
                    if (cartIds.length() == 0) {
                        cartIds += info.getId();
                    } else {
                        cartIds += "," + info.getId();
                    }
                }
                LogUtil.log("PrepareOrderActivity", "购物车结算cartIdsStr=" + cartIds);
                break;
            default:
                break;
        }
        // Views must exist before the popup and dialog are built; initView also fires the first
        // quote request.
        initView();
        initPopupWindow();
        initPayDialog();
    }

    /*****************************
     * 初始化视图
     **************************/
    private void initView() {
        initTitleBar("订单结算", true);
        totalLayout = findViewById(R.id.ll_total);
        discountsView = findViewById(R.id.tv_discounts);
        timeView = findViewById(R.id.tv_time);
        // For type 1 orderDate is still null here, which a TextView shows as empty text until the
        // quote fills it in.
        timeView.setText(orderDate);
        foodList = findViewById(R.id.rv_food);
        foodList.setLayoutManager(new LinearLayoutManager(this));
        TextView noticeView = findViewById(R.id.tv_notice);
        if (TextUtils.equals(orderDate, "特色餐饮")) {
            noticeView.setText(R.string.notice2);
        } else {
            noticeView.setText(R.string.notice2);
        }

        priceView = findViewById(R.id.tv_price);
        totalPriceView = findViewById(R.id.tv_total_price);
        payView = findViewById(R.id.tv_pay);
        payView.setOnClickListener(this);
        // Any account type other than 1 asks for the subsidised price, so the quote and the later
        // order both carry useSubsidy 1.
        if (MyApplication.getType() != 1) {
            useSubsidy = 1;
            loadOrderInfo();
            dismissLoadingDialog();
        }

        // The adapter wraps the same cartFoods list that the quote response clears and refills, so
        // notifyDataSetChanged is enough to redraw it.
        foodAdapter = new FoodPayAdapter(cartFoods);
        foodList.setAdapter(foodAdapter);
        // The quote response fills the prices and date and enables the pay button.
        loadOrderInfo();
    }

    private void initPayDialog() {
        // Inflated with no parent; MaterialDialog attaches it as the dialog's custom view.
        View payContent = View.inflate(this, R.layout.layout_dialog_pay, null);
        ((TextView) payContent.findViewById(R.id.tv_title)).setText("请选择支付方式");
        LinearLayout walletLayout = payContent.findViewById(R.id.ll_wallet);
        // Every row routes back to onClick, which dismisses the dialog and picks a payment route
        // by row id.
        walletLayout.setOnClickListener(this);
        LinearLayout alipayLayout = payContent.findViewById(R.id.ll_alipay);
        alipayLayout.setOnClickListener(this);
        LinearLayout wechatLayout = payContent.findViewById(R.id.ll_wechat);
        wechatLayout.setOnClickListener(this);

        //农行隐藏
        LinearLayout bankAbc = payContent.findViewById(R.id.ll_bank_abc);
        bankAbc.setOnClickListener(this);
        bankAbc.setVisibility(View.VISIBLE);
        alipayLayout.setVisibility(View.GONE);
        // Visibility ends as GONE for the Alipay and bank rows, leaving the wallet and WeChat rows
        // on screen.
        bankAbc.setVisibility(View.GONE);
        // customView with false adds the view without wrapping it in a scroll container.
        payDialog = new MaterialDialog.Builder(this)
                .customView(payContent, false)
                .build();
    }

    private void initPopupWindow() {
        View pswView = getLayoutInflater().inflate(R.layout.popup_pay_wallet, null);
        Point screenSize = new Point();
        // Screen size in pixels, used to size the popup relative to the display.
        getWindow().getWindowManager().getDefaultDisplay().getSize(screenSize);
        passwordView = pswView.findViewById(R.id.pswView);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String password) {
                // Called once every cell is filled; the password has already been passed in, so
                // the clear done by the dismiss listener does not affect what gets verified.
                walletPopup.dismiss();
                KeyboardUtils.focusInput(PrepareOrderActivity.this, passwordView, false);
                verifyWalletPwd(password);
            }

            @Override
            public void onTextChanged(String psw) {

            }
        });
        // Width is 80 percent of the screen, e.g. 0.8 × 1080 = 864 px; the last argument makes the
        // popup focusable so the password field can take keyboard input.
        walletPopup = new PopupWindow(pswView, (int) (0.8 * screenSize.x), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        walletPopup.setAnimationStyle(R.style.anim_popup_bottom);
        walletPopup.setTouchable(true);
        walletPopup.setOutsideTouchable(true);
        // Gives the popup a background, which PopupWindow needs on older Android versions for
        // outside touches to dismiss it.
        walletPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        walletPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, by tapping outside or after input, resets the field, hides the
                // keyboard and undoes the 0.5 dim set in onClick.
                passwordView.clearPassword();
                KeyboardUtils.focusInput(PrepareOrderActivity.this, passwordView, false);
                PrepareOrderActivity.this.setBackgroundAlpha(PrepareOrderActivity.this, 1.0f);
            }
        });
    }


    /**
     * Fetches the settlement quote for cartIds with the current useSubsidy, then replaces the food
     * list, date, prices and discount text from the response; on a non-200 code only the server's
     * msg is toasted and the screen keeps its previous values.
     */
    private void loadOrderInfo() {
        LogUtil.log("PrepareOrderActivity", "cartIdsStr：" + cartIds);
        LogUtil.log("PrepareOrderActivity", "是否使用优惠：" + useSubsidy);
        LogUtil.log("PrepareOrderActivity", ApiUrls.settleCartUrl);
        // Both callbacks dismiss this dialog, onResponse before it parses anything, so a parse
        // failure still clears it.
        showLoadingDialog("加载中");
        OkHttpUtils.post()
                .url(ApiUrls.settleCartUrl)
                .addParams("cardIds", cartIds)
                .addParams("uid", MyApplication.getUid())
                .addParams("useSubsidy", "" + useSubsidy)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or server failure leaves the screen as it was; nothing is
                        // retried.
                        e.printStackTrace();
                        ToastUtils.showShortToast("服务器或网络异常");
                        PrepareOrderActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PrepareOrderActivity.this.dismissLoadingDialog();
                        LogUtil.log("PrepareOrderActivity", "响应:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The server signals success with code 200 in the body; any other code
                            // carries a msg that is shown as a toast.
                            if (object.getInt("code") == 200) {
                                JSONObject data = object.getJSONObject("data");
                                int disType = data.getInt("disType");
                                int enableSubsidy = data.getInt("enableSubsidy");
                                double totalPrice = data.getDouble("totalPrice");
                                String subDate = data.getString("subDate");
                                double subsidyPrice = data.getDouble("subSidyPrice");
                                LogUtil.log("PrepareOrderActivity", "disType=" + disType);
                                LogUtil.log("PrepareOrderActivity", "enableSubsidy=" + enableSubsidy);
                                LogUtil.log("PrepareOrderActivity", "totalPrice=" + totalPrice);
                                LogUtil.log("PrepareOrderActivity", "subDate=" + subDate);
                                LogUtil.log("PrepareOrderActivity", "subSidyPrice=" + subsidyPrice);

                                // fastjson maps the list array to CartFoodInfo beans, which then
                                // replace the shared cartFoods contents in place so the adapter
                                // sees them.
                                List<CartFoodInfo> cartFoodInfos = JSON.parseArray(data.getString("list"), CartFoodInfo.class);
                                LogUtil.log("PrepareOrderActivity", "cartFoodInfos=" + cartFoodInfos.size());
                                cartFoods.clear();
                                cartFoods.addAll(cartFoodInfos);
                                foodAdapter.notifyDataSetChanged();

                                // The server's subDate replaces whatever date the intent supplied.
                                orderDate = subDate;
                                timeView.setText(orderDate);
                                // Both labels show the same totalPrice, e.g. 25.5 gives "¥25.5"
                                // and "合计¥25.5"; a double prints with at least one decimal, so 20
                                // shows as "¥20.0".
                                totalPriceView.setText("¥" + totalPrice);
                                priceView.setText("合计¥" + totalPrice);
                                payView.setEnabled(true);

                                // The discount line is visible only when useSubsidy is 1, though
                                // its text is updated either way.
                                if (1 == useSubsidy) {
                                    discountsView.setVisibility(View.VISIBLE);
                                } else if (useSubsidy == 0) {
                                    discountsView.setVisibility(View.GONE);
                                }
                                discountsView.setText("已优惠¥" + subsidyPrice);

                            } else {
                                ToastUtils.showShortToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*****************************
     * 验证钱包支付密码
     * @param payPwd
     **************************/
    private void verifyWalletPwd(final String payPwd) {
        // Posts the typed password with the user id for a server check; only a 200 reply goes on
        // to place the wallet order, other codes toast msg, and failures just clear the loading
        // dialog.
        LogUtil.log("PrepareOrderActivity", "请求验证钱包支付密码");
        showLoadingDialog("验证密码");
        LogUtil.log("PrepareOrderActivity", ApiUrls.verifyPayPwdUrl);
        OkHttpUtils.post().url(ApiUrls.verifyPayPwdUrl)
                .addParams("payPwd", payPwd)
                .addParams("uid", MyApplication.getUid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        PrepareOrderActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("PrepareOrderActivity", "检查钱包密码:" + response);
                        PrepareOrderActivity.this.dismissLoadingDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                // Code 3 in payByType is the wallet route, so the wallet order is
                                // placed only after the password passes.
                                payByType(3);
                            } else {
                                ToastUtils.showShortToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*****************************
     * 支付
     **************************/
    private void payByType(int type) {
        // Local codes differ from the server's payType: 1 is WeChat and sends "2", 2 is Alipay and
        // sends "3", 3 is wallet and sends "1", 4 is the bank app and sends "4"; unknown codes do
        // nothing.
        switch (type) {
            case 1:
                // wxApi is created and registered on each WeChat attempt, before the order request
                // whose response uses it.
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                // Without the WeChat client installed, the order is never placed.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showLongToast("您还未安装微信客户端");
                    return;
                }
                requestWechatPay(cartIds);
                break;
            case 2:
                requestAlipay(cartIds);
                break;
            case 3:
                requestWalletPay(cartIds);
                break;
            case 4:     //农行
                requestAbcPay(cartIds);
                break;
        }

    }

    /*****************************
     * 微信支付
     * @param ids
     **************************/

    private void requestWechatPay(String ids) {
        // Places the order with server payType 2 and turns the returned prepay data into a PayReq
        // for the WeChat client; this method neither closes the screen nor reads the payment
        // result.
        showLoadingDialog("支付中");
        LogUtil.log("PrepareOrderActivity", "cartIds=" + ids);
        LogUtil.log("PrepareOrderActivity", "Issubsidy=" + useSubsidy);
        LogUtil.log("PrepareOrderActivity", "payType=1");
        LogUtil.log("PrepareOrderActivity", "请求微信支付");
        LogUtil.log("PrepareOrderActivity", ApiUrls.placeAnOrderUrl);
        OkHttpUtils.post()
                .url(ApiUrls.placeAnOrderUrl)
                .addParams("cartIds", ids)
                .addParams("payType", "2")
                .addParams("uid", MyApplication.getUid())
                .addParams("useSubsidy", "" + useSubsidy)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        PrepareOrderActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PrepareOrderActivity.this.dismissLoadingDialog();
                        LogUtil.log("PrepareOrderActivity", "生成微信支付订单回应" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {

                                // package is read straight from the JSON with org.json, while the
                                // other PayReq fields come from the same data mapped into WXOrder
                                // by fastjson.
                                JSONObject data = new JSONObject(object.getString("data"));
                                String myPackage = data.getString("package");
                                WXOrder wxOrder = JSON.parseObject(object.getString("data"), WXOrder.class);
                                PayReq request = new PayReq();
                                request.appId = "YOUR_WECHAT_APP_ID";
                                request.partnerId = wxOrder.getPartnerid();
                                request.prepayId = wxOrder.getPrepay_id();
                                request.nonceStr = wxOrder.getNoncestr();
                                request.timeStamp = wxOrder.getTimestamp();
                                request.packageValue = myPackage;
                                request.sign = wxOrder.getSign();
                                request.extData = "app data";
                                // Relies on wxApi from payByType(1); sendReq hands the request to
                                // the installed WeChat client.
                                wxApi.sendReq(request);

                                LogUtil.log("PrepareOrderActivity", "EventBus发送消息");

                            } else {
                                ToastUtils.showShortToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*****************************
     * 支付宝支付
     * @param ids
     **************************/
    private void requestAlipay(String ids) {
        // Places the order with server payType 3 and receives a signed orderStr for the Alipay
        // SDK.
        showLoadingDialog("支付中");
        LogUtil.log("PrepareOrderActivity", "cartIds=" + ids);
        LogUtil.log("PrepareOrderActivity", "Issubsidy=" + useSubsidy);
        LogUtil.log("PrepareOrderActivity", "payType=1");
        LogUtil.log("PrepareOrderActivity", "请求支付宝支付");
        LogUtil.log("PrepareOrderActivity", ApiUrls.placeAnOrderUrl);
        OkHttpUtils.post()
                .url(ApiUrls.placeAnOrderUrl)
                .addParams("cartIds", ids)
                .addParams("payType", "3")
                .addParams("uid", MyApplication.getUid())
                .addParams("useSubsidy", "" + useSubsidy)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        PrepareOrderActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PrepareOrderActivity.this.dismissLoadingDialog();
                        LogUtil.log("PrepareOrderActivity", "生成支付宝支付订单回应:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                JSONObject data = new JSONObject(object.getString("data"));
                                final String orderStr = data.getString("orderStr");
                                LogUtil.log("PrepareOrderActivity", "OrderStr" + orderStr);
                                // payV2 blocks until the user finishes in the Alipay UI, so it
                                // runs on a new thread and posts its result map to payHandler; the
                                // true argument asks the SDK to show its loading view.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask pay = new PayTask(PrepareOrderActivity.this);
                                        Map<String, String> result = pay.payV2(orderStr, true);

                                        // A new Message has what 0, which is the case payHandler
                                        // handles; obj carries the SDK's result map.
                                        Message msg = new Message();
                                        msg.obj = result;
                                        payHandler.sendMessage(msg);

                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                ToastUtils.showShortToast(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * may start activities and finish this one.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    LogUtil.log("PrepareOrderActivity", "支付响应------");
                    // The cast holds because only the payV2 result map is ever posted here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PrepareOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // Success and failure alike open WXPayEntryActivity with a status extra of
                        // success or failed, then finish this screen so back does not return to
                        // checkout.
                        Intent intent = new Intent(PrepareOrderActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("status", "success");
                        startActivity(intent);

                        LogUtil.log("PrepareOrderActivity", "EventBus发送消息");

                        PrepareOrderActivity.this.finish();

                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(PrepareOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PrepareOrderActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("status", "failed");
                        startActivity(intent);
                        LogUtil.log("PrepareOrderActivity", "EventBus发送消息");
                        PrepareOrderActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the extra from the intent that started this activity, which getIntent keeps unless
        // setIntent is called; the value is only logged.
        String payRes = getIntent().getStringExtra("from_bankabc_param");
        if (!EmptyUtils.isEmpty(payRes)) {
            LogUtil.log("--------------sam onResume param ", payRes);
        }
    }

    private void requestAbcPay(String ids) {
        LogUtil.log("PrepareOrderActivity", "cartIds=" + ids);
        LogUtil.log("PrepareOrderActivity", "Issubsidy=" + useSubsidy);
        LogUtil.log("PrepareOrderActivity", "payType=4");
        // When BankUtil.isBankAppInstalled returns false, the order is never placed and a long
        // toast is shown instead.
        boolean bankInstalled = BankUtil.isBankAppInstalled(this);
        if (bankInstalled) { //检测农行是否安装
            showLoadingDialog("支付中");
            LogUtil.log("PrepareOrderActivity", "农行");
            // Server payType 4; the reply's data object must hold OrderNo, spelled with those
            // capitals.
            OkHttpUtils.post()
                    .url(ApiUrls.placeAnOrderUrl)
                    .addParams("cartIds", ids)
                    .addParams("payType", "4")
                    .addParams("uid", MyApplication.getUid())
                    .addParams("useSubsidy", "" + useSubsidy)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            PrepareOrderActivity.this.dismissLoadingDialog();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            PrepareOrderActivity.this.dismissLoadingDialog();
                            LogUtil.log("PrepareOrderActivity", "生成农行回应" + response);
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getInt("code") == 200) {
                                    JSONObject data = object.getJSONObject("data");
                                    final String orderNo = data.getString("OrderNo");
                                    // 直接传入订单号
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!TextUtils.isEmpty(orderNo)) {
                                                BankUtil.startPay(PrepareOrderActivity.this,
                                                        "com.teldaren.circlebuy",
                                                        "com.teldaren.circlebuy.wxapi.WXPayEntryActivity",
                                                        "pay", orderNo);
                                            } else {
                                                ToastUtils.showShortToast("请求失败，请稍后重试！");
                                            }


                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    ToastUtils.showShortToast(object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            ToastUtils.showLongToast("没安装农行掌银，或已安装农行掌银版本不支持");
        }
    }


    /*****************************
     * 钱包支付
     * @param ids
     **************************/
    private void requestWalletPay(String ids) {
        // Places the wallet order with server payType 1; its only caller is payByType(3), reached
        // after verifyWalletPwd gets a 200.
        LogUtil.log("PrepareOrderActivity", "请求钱包支付");
        LogUtil.log("PrepareOrderActivity", "cartIds=" + ids);
        LogUtil.log("PrepareOrderActivity", "Issubsidy=" + useSubsidy);
        LogUtil.log("PrepareOrderActivity", "payType=1");
        LogUtil.log("PrepareOrderActivity", "" + ApiUrls.placeAnOrderUrl);
        showLoadingDialog("支付中");
        OkHttpUtils.post()
                .url(ApiUrls.placeAnOrderUrl)
                .addParams("cartIds", ids)
                .addParams("payType", "1")
                .addParams("uid", MyApplication.getUid())
                .addParams("useSubsidy", "" + useSubsidy)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        PrepareOrderActivity.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PrepareOrderActivity.this.dismissLoadingDialog();
                        LogUtil.log("PrepareOrderActivity", "钱包支付回应:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Three outcomes: 200 opens the result screen as success and finishes;
                            // 20016 only toasts that the supply is exceeded and keeps the user on
                            // checkout; any other code shows msg, opens the result screen as
                            // failed and finishes.
                            if (object.getInt("code") == 200) {
                                Toast.makeText(PrepareOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(PrepareOrderActivity.this, WXPayEntryActivity.class);
                                intent.putExtra("status", "success");
                                startActivity(intent);
                                LogUtil.log("PrepareOrderActivity", "EventBus发送消息");

                                PrepareOrderActivity.this.finish();
                            } else if(object.getInt("code") == 20016){
                                ToastUtils.showShortToast("超出餐品供应数量");
                            }else {
                                Toast.makeText(PrepareOrderActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(PrepareOrderActivity.this, WXPayEntryActivity.class);
                                intent.putExtra("status", "failed");
                                startActivity(intent);
                                LogUtil.log("PrepareOrderActivity", "EventBus发送消息");
                                PrepareOrderActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /*****************************
     * 点击
     * @param v
     **************************/
    @Override
    public void onClick(View v) {
        // The pay button opens the chooser; each chooser row first dismisses it and then starts
        // its route.
        switch (v.getId()) {
            case R.id.tv_pay:
                // On Android 6.0 and later, READ_PHONE_STATE must be granted before the chooser
                // opens; without it a request with code 1 is made and the chooser waits for
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(PrepareOrderActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        //如果没有获取权限，那么可以在这里发起请求授权
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                        return;
                    }
                }
                payDialog.show();
                break;
            case R.id.ll_wallet:
                payDialog.dismiss();
                // The stored flag "0" prompts the user to set a wallet password, "1" opens the
                // password popup, and any other value does nothing after the chooser closes.
                switch (MyApplication.getIsPayPassWord()) {
                    case "0":
                        new MaterialDialog.Builder(PrepareOrderActivity.this)
                                .title("钱包支付")
                                .content("当前还没有设置钱包支付密码，请前往设置")
                                .positiveText("去设置")
                                .positiveColorRes(R.color.blue_dark)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Opens WalletPasswordActivity on top; this screen stays
                                        // below it.
                                        startActivity(new Intent(PrepareOrderActivity.this, WalletPasswordActivity.class));
                                    }
                                })
                                .negativeText("取消")
                                .negativeColorRes(R.color.gray_black)
                                .show();
                        break;
                    case "1":
                        // Dims the window to half opacity; the popup's dismiss listener restores
                        // 1.0.
                        setBackgroundAlpha(this, 0.5f);
                        Point screenSize = new Point();
                        getWindow().getWindowManager().getDefaultDisplay().getSize(screenSize);
                        // Centered, then shifted up by a quarter of the screen height, e.g. a
                        // screen 1920 px tall gives an offset of -480.
                        walletPopup.showAtLocation(totalLayout, Gravity.CENTER, 0, (int) (-screenSize.y * 0.25));
                        // 通过反射让密码输入框获取焦点
                        Class<?> clazz = passwordView.getClass();
                        try {
                            // Calls GridPasswordView's non-public forceInputViewGetFocus; any
                            // reflection failure is only printed, leaving the popup open without
                            // forced focus.
                            Method method = clazz.getDeclaredMethod("forceInputViewGetFocus");
                            method.setAccessible(true);
                            method.invoke(passwordView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            case R.id.ll_alipay:
                payDialog.dismiss();
                payByType(2);
                break;
            case R.id.ll_wechat:
                payDialog.dismiss();
                payByType(1);
                break;
            case R.id.ll_bank_abc:
                payDialog.dismiss();
                payByType(4);
                break;
            default:
                break;
        }
    }

    /*****************************
     * 申请权限结果回调放方法
     * @param requestCode
     * @param permissions
     * @param grantResults
     **************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the READ_PHONE_STATE request made from the pay button.
        if (requestCode == 1) {
            // An empty results array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant picks up where the pay button left off by opening the chooser.
                payDialog.show();
            } else {
                ToastUtils.showShortToast("读取设备信息权限已被禁止");
            }
        }
    }
}
