/*
 * Lets the user withdraw an amount handed in by the caller to the WeChat account named by the
 * incoming openid, after typing a name. onCreate reads price, nickname and openid from the
 * launching Intent before initViews, because initViews shows the price and nickname at once. The
 * name field's watcher enables or disables the submit button. A tap builds a RequestCash,
 * serializes it with fastjson and posts it as the single jsonString form field. A status of 200
 * posts a WalletEvent and closes the screen; any other status shows the server's info text.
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

public class CashWechatActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private double price;
    private String nickname;
    private String openid;

    private TextView cashButton;
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_wechat);
        // A missing price extra falls back to 0.0, and the same value is passed as both the second
        // and third RequestCash arguments.
        price = getIntent().getDoubleExtra("price",0.00);
        nickname = getIntent().getStringExtra("nickname");
        openid = getIntent().getStringExtra("openid");
        initViews();
    }

    private void initViews() {
        initTitle("提现至微信", true);
        TextView priceText = findViewById(R.id.tv_price);
        // Going through String.valueOf and BigDecimal avoids exponent notation: 1.0E7 becomes
        // BigDecimal "1.0E7", whose plain form is 10000000, so the label reads ¥10000000, while
        // 12.5 shows as ¥12.5.
        priceText.setText("¥" + new BigDecimal(String.valueOf(price)).toPlainString());
        cashButton = findViewById(R.id.tv_cash);
        cashButton.setOnClickListener(this);
        TextView nicknameText = findViewById(R.id.tv_nickname);
        nicknameText.setText(nickname);
        nameInput = findViewById(R.id.et_name);
        nameInput.addTextChangedListener(this);
    }

    private void submitCash() {
        showLoading("提现提交中");
        // The name is read when the button is tapped, and afterTextChanged keeps the button
        // disabled while the field is empty.
        String name = nameInput.getText().toString();
        final RequestCash requestCash = new RequestCash(MyApplication.getUid(),price,price,openid,name,1,1);
        String jsonString = JSON.toJSONString(requestCash);
        LogUtil.log("CashWechatActivity","请求提现:" + jsonString);
        // The serialized request travels as a form parameter named jsonString, not as a raw
        // request body.
        OkHttpUtils.post()
                .url(ApiUrls.baseUrlCopy)
                .addParams("jsonString",jsonString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response,id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only hides the loading dialog; no toast is shown and
                        // the screen stays open, so the user can tap again.
                        e.printStackTrace();
                        dismissLoading();
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.log("CashWechatActivity","提现响应:" + response);
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing status or info key throws JSONException, which lands in
                            // the catch below just like text that isn't JSON.
                            if (object.getInt("status") == 200) {
                                ToastUtils.showShortToast("提现成功");
                                // The event carries an empty string; it is posted before finish so
                                // wallet subscribers hear of the withdrawal while this screen
                                // closes.
                                EventBus.getDefault().post(new WalletEvent(""));
                                finish();
                            }else {
                                ToastUtils.showShortToast(object.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("服务器或网络异常");
                        }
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
        // The watcher runs after every edit, including deleting the last character, so the button
        // is enabled exactly when the name holds at least one character.
        if (nameInput.length() == 0) {
            cashButton.setEnabled(false);
        }else {
            cashButton.setEnabled(true);
        }
    }
}
