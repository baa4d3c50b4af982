/*
 * Collects a payout account and holder name for the withdrawal amount chosen on CashActivity, then
 * submits it. The amount arrives as the "price" extra. The submit view is enabled or disabled
 * after each edit of either field. Pressing it sends a RequestCash serialized to JSON as the form
 * field jsonString, and a success reply posts a WalletEvent and closes the screen.
 */
package com.teldaren.circlebuy.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.event.WalletEvent;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.request.RequestCash;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CashAlipayActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private TextView submitView;
    private EditText accountInput;
    private EditText nameInput;
    /**
     * Withdrawal amount from the "price" extra, or 0 if the extra is missing.
     */
    private double price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_alipay);
        price = getIntent().getDoubleExtra("price", 0);
        initView();
    }

    private void initView() {
        initTitle("提现至支付宝", true);
        TextView priceView = findViewById(R.id.tv_price);
        // Going through String.valueOf and toPlainString avoids exponent notation: 12.5 shows as
        // ¥12.5, and 0.0001, whose double text is 1.0E-4, shows as ¥0.00010.
        priceView.setText("¥" + new BigDecimal(String.valueOf(price)).toPlainString());
        submitView = findViewById(R.id.tv_cash);
        submitView.setOnClickListener(this);
        accountInput = findViewById(R.id.et_account);
        nameInput = findViewById(R.id.et_name);
        // Both fields share one watcher, so each edit checks both fields again.
        accountInput.addTextChangedListener(this);
        nameInput.addTextChangedListener(this);
    }

    /**
     * Posts the withdrawal with the account and name exactly as typed, and shows a loading dialog
     * that both callbacks close; this reply uses status and info instead of code and msg.
     */
    private void submitCash() {
        showLoading("提现提交中");
        String account = accountInput.getText().toString();
        String name = nameInput.getText().toString();
        String jsonString = JSON.toJSONString(new RequestCash(MyApplication.getUid(),
                price, price, account, name, 2, 1));
        LogUtil.log("CashAlipayActivity", "请求提现:" + jsonString);
        OkHttpUtils.post()
                .url(ApiUrls.baseUrlCopy)
                .addParams("jsonString", jsonString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("CashAlipayActivity", "提现响应" + response);
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("status") == 200) {
                                ToastUtils.showShortToast("提现成功");
                                // Posting a WalletEvent lets other subscribers react to the
                                // withdrawal before this screen finishes.
                                EventBus.getDefault().post(new WalletEvent(""));
                                finish();
                            } else {
                                ToastUtils.showShortToast(object.getString("info"));
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed gets the same toast as a network
                            // failure, while onError itself shows no toast.
                            e.printStackTrace();
                            ToastUtils.showShortToast("服务器或网络异常");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        hideLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cash:
                submitCash();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Submit is enabled only when both the account and the name are non-empty.
        if (accountInput.length() == 0 || nameInput.length() == 0) {
            submitView.setEnabled(false);
        } else {
            submitView.setEnabled(true);
        }
    }
}
