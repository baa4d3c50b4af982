/*
 * Collects a withdrawal amount and lets the user choose how it is paid out. Tapping the confirm
 * view checks that the text is a positive decimal, keeps it in amount and opens a chooser dialog
 * with the wallet option hidden. The CashAlipayActivity choice opens that screen with the amount
 * directly. The WeChat choice sends an SDK authorization request, and when a WechatEvent with a
 * true status is later posted, the amount, openid and nickname are passed to CashWechatActivity.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.event.WechatEvent;
import com.teldaren.circlebuy.util.DecimalInputFilter;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CashActivity extends BaseActivity implements View.OnClickListener {
    private EditText amountInput;
    private MaterialDialog payDialog;
    private LinearLayout walletLayout;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private IWXAPI wxApi;
    /**
     * Last checked amount; it is kept after the input is cleared, so the WechatEvent handler,
     * which runs later, can still pass it on.
     */
    private double amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        initView();
        initPayDialog();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Registered here and unregistered in onDestroy; the isRegistered checks avoid registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * POSTING runs this handler on whichever thread posts the event; an event with a false status
     * starts nothing.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void WechatMessage(WechatEvent event) {
        if (event.isStatus()) {
            String openid = event.getOpenid();
            String nickname = event.getNickname();
            LogUtil.log("微信OpenId", openid);
            Intent intent = new Intent(this, CashWechatActivity.class);
            intent.putExtra("openid", openid);
            intent.putExtra("price", amount);
            intent.putExtra("nickname", nickname);
            startActivity(intent);
        }
    }

    private void initView() {
        initTitle("提现", true);
        amountInput = findViewById(R.id.et_price);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The length filter limits the input to 12 characters.
        InputFilter[] filters = {new DecimalInputFilter(12),
                new InputFilter.LengthFilter(12)};
        amountInput.setFilters(filters);
        TextView rechargeView = findViewById(R.id.tv_recharge);
        rechargeView.setOnClickListener(this);
    }

    private void initPayDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_pay, null);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText("请选择提现方式");
        walletLayout = view.findViewById(R.id.ll_wallet);
        walletLayout.setVisibility(View.GONE);
        alipayLayout = view.findViewById(R.id.ll_alipay);
        alipayLayout.setOnClickListener(this);
        wechatLayout = view.findViewById(R.id.ll_wechat);
        wechatLayout.setOnClickListener(this);
        payDialog = new MaterialDialog.Builder(this).customView(view, false).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                String priceStr = amountInput.getText().toString();
                if (TextUtils.isEmpty(priceStr)) {
                    ToastUtils.showShortToast("请输入提现金额");
                    return;
                }
                try {
                    // BigDecimal parses the exact text: input such as "." throws and shows the
                    // format toast, and "0.00" parses to 0 and is refused because it is not above
                    // 0.
                    BigDecimal decimal = new BigDecimal(priceStr);
                    amount = decimal.doubleValue();
                    if (amount > 0) {
                        payDialog.show();
                    } else {
                        ToastUtils.showShortToast("提现金额需大于0元");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("金额格式错误");
                }
                break;
            case R.id.ll_alipay:
                payDialog.dismiss();
                // The input is cleared, but amount keeps the value passed below.
                amountInput.setText("");
                Intent intent = new Intent(CashActivity.this, CashAlipayActivity.class);
                intent.putExtra("price", amount);
                startActivity(intent);
                break;
            case R.id.ll_wechat:
                // Without the app installed, the dialog stays open and no request is sent.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showShortToast("请先安装微信客户端");
                    return;
                }
                amountInput.setText("");
                payDialog.dismiss();
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                // Asks for user-info scope authorization; the result comes back as a WechatEvent
                // handled by WechatMessage.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
                break;
        }
    }
}
