/*
 * Lets the user top up the wallet: it reads an amount, checks it is above zero and only then opens
 * a dialog offering Alipay or WeChat. Picking a method sends the recharge to the server, and the
 * reply is handed to the chosen pay app. The amount field is shared state: it is written when the
 * amount is checked and read later by recharge(), so a request always carries a checked amount.
 * onCreate must build the dialog and the WeChat API before any click can use them.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.PayResult;
import com.teldaren.circlebuy.domain.WXOrder;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.request.RequestRecharge;
import com.teldaren.circlebuy.util.DecimalInputFilter;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.teldaren.circlebuy.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包充值: an amount and a pay method (WeChat or Alipay). The recharge goes to the server as a
 * jsonString, as the withdrawal screens send theirs; its reply is paid like an order in
 * PrepareOrderActivity, WeChat's result reaching WXPayEntryActivity, Alipay's shown there by this screen.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The amount field; its filters keep the text numeric before it is parsed.
     */
    private EditText amountInput;
    private MaterialDialog payDialog;
    private IWXAPI wxApi;
    /**
     * Set on every recharge-button click. The dialog opens only when the value is positive, so
     * recharge() only ever sends a positive amount.
     */
    private float amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        initPayDialog();
        // Created once here. The app is registered only later, when WeChat is picked, just before
        // a pay request is sent.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    }

    private void initView() {
        initTitleBar("充值", true);
        amountInput = findViewById(R.id.et_price);
        // Asks for a numeric keyboard that also offers the decimal point.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Both filters apply. DecimalInputFilter alone would allow 12 digits plus ".xx", but the
        // length filter caps the whole text at 12 characters, so "12345678901.5" (13 characters)
        // is refused.
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(12), new InputFilter.LengthFilter(12)});
        findViewById(R.id.tv_recharge).setOnClickListener(this);
    }

    private void initPayDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_pay, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("请选择支付方式");
        // Hides the wallet and bank rows, leaving only Alipay and WeChat. This activity is their
        // listener, so their clicks reach onClick below.
        view.findViewById(R.id.ll_wallet).setVisibility(View.GONE);
        view.findViewById(R.id.ll_bank_abc).setVisibility(View.GONE);
        view.findViewById(R.id.ll_alipay).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        payDialog = new MaterialDialog.Builder(this).customView(view, false).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                // Three outcomes: empty text shows a toast. "." passes the input filter but makes
                // BigDecimal throw, so it gets the format toast. "0" or "0.00" parses to 0 and
                // gets the above-zero toast.
                String priceStr = amountInput.getText().toString();
                if (TextUtils.isEmpty(priceStr)) {
                    ToastUtils.showShortToast("请输入充值金额");
                    return;
                }
                try {
                    // Parsing goes through BigDecimal, so any text the filter lets through that is
                    // not a number lands in the catch below instead of being read as 0.
                    amount = new BigDecimal(priceStr).floatValue();
                    if (amount > 0) {
                        payDialog.show();
                    } else {
                        ToastUtils.showShortToast("充值金额需大于0元");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("金额格式错误");
                }
                break;
            case R.id.ll_wechat:
                // Checked before the dialog is dismissed, so the user can still pick Alipay if
                // WeChat is missing.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showLongToast("您还未安装微信客户端");
                    return;
                }
                payDialog.dismiss();
                // Registers the app with WeChat before recharge() can call sendReq.
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                recharge(2);
                break;
            case R.id.ll_alipay:
                payDialog.dismiss();
                recharge(3);
                break;
        }
    }

    /**
     * payType as the server numbers it: 2 WeChat, 3 Alipay.
     */
    private void recharge(final int payType) {
        // Both callbacks below hide this again, on success as well as on failure.
        showLoading("提交中");
        // The uid, the checked amount (passed for both of RequestRecharge's amount arguments) and
        // the pay type go out as one JSON text.
        String jsonString = JSON.toJSONString(new RequestRecharge(MyApplication.getUid(), amount, amount, payType));
        LogUtil.log("RechargeActivity", "请求充值:" + jsonString);
        OkHttpUtils.post()
                .url(ApiUrls.rechargeUrl)
                .addParams("jsonString", jsonString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hideLoading();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("RechargeActivity", "充值响应:" + response);
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any code other than 200 only shows the server's msg; nothing is
                            // paid.
                            if (object.getInt("code") != 200) {
                                ToastUtils.showShortToast(object.getString("msg"));
                            } else if (payType == 2) {
                                JSONObject data = object.getJSONObject("data");
                                WXOrder wxOrder = JSON.parseObject(data.toString(), WXOrder.class);
                                PayReq request = new PayReq();
                                request.appId = "YOUR_WECHAT_APP_ID";
                                request.partnerId = wxOrder.getPartnerid();
                                request.prepayId = wxOrder.getPrepay_id();
                                request.nonceStr = wxOrder.getNoncestr();
                                request.timeStamp = wxOrder.getTimestamp();
                                // The package value is read from the raw JSON rather than from
                                // WXOrder; package is a Java keyword, so it cannot be a plain
                                // field name.
                                request.packageValue = data.getString("package");
                                request.sign = wxOrder.getSign();
                                // This screen stays open after the request is sent.
                                wxApi.sendReq(request);
                            } else {
                                // For Alipay the reply's data.orderStr is passed on to payByAlipay
                                // as it is.
                                payByAlipay(object.getJSONObject("data").getString("orderStr"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread; "9000" is paid.
     */
    private void payByAlipay(final String orderStr) {
        // A new thread per payment. The result is then moved back with runOnUiThread, because
        // starting an activity and finishing must happen on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument asks the Alipay SDK to show its own loading view while it
                // works.
                final Map<String, String> result = new PayTask(RechargeActivity.this).payV2(orderStr, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every other status, cancelling included, is reported as failed.
                        boolean paid = TextUtils.equals(new PayResult(result).getResultStatus(), "9000");
                        Intent intent = new Intent(RechargeActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("status", paid ? "success" : "failed");
                        startActivity(intent);
                        // Finishing here means Back from the result screen does not return to the
                        // recharge form.
                        finish();
                    }
                });
            }
        }).start();
    }
}
