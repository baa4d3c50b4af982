/*
 * Lets the user type a 6-character pay password twice and sends it to the reset endpoint, together
 * with the stored phone number and any SMS code passed in the starting Intent. The activity
 * watches both fields through TextWatcher to enable the next button. On click it checks that both
 * entries are filled and equal, then hands the password to resetPassword. On success it records
 * that a pay password exists and closes.
 */
package com.teldaren.circlebuy.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText passwordInput;
    private EditText repeatInput;
    private TextView errorText;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_password);

        initView();
    }

    private void initView() {
        initTitleBar("钱包密码", true);
        errorText = findViewById(R.id.tv_error);
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        passwordInput = findViewById(R.id.et_password);
        // Both fields share this activity as their watcher, so afterTextChanged rechecks both
        // lengths whenever either one changes.
        passwordInput.addTextChangedListener(this);
        repeatInput = findViewById(R.id.et_repeat);
        repeatInput.addTextChangedListener(this);
    }

    /**
     * 重置钱包密码
     *
     * @param password 密码
     */

    private void resetPassword(String password) {
        if (MyApplication.getIsPayPassWord().equals("0")) {
        }
        LogUtil.log("WalletPasswordActivity", "=" + MyApplication.getPhone());
        LogUtil.log("WalletPasswordActivity", "请求重置钱包密码");
        LogUtil.log("WalletPasswordActivity", ApiUrls.resetPayPwdUrl);
        OkHttpUtils.post()
                .url(ApiUrls.resetPayPwdUrl)
                .addParams("payPwd", password)
                .addParams("phone", MyApplication.getPhone())
                // the SMS code from CodeActivity; none when a first pay password is set from checkout
                .addParams("code", getIntent().hasExtra("code") ? getIntent().getStringExtra("code") : "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("WalletPasswordActivity", "重置钱包密码响应:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // On code 200 the flag is set to "1" so other screens know a pay
                            // password exists, and the screen finishes. Any other code shows the
                            // server's msg and stays open so the user can try again.
                            if (code == 200) {
                                MyApplication.setIsPayPassWord("1");
                                ToastUtils.showShortToast("密码已重置");
                                finish();
                            } else {
                                ToastUtils.showShortToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                String password = passwordInput.getText().toString();
                String repeat = repeatInput.getText().toString();
                // Checks run in order, missing entry first and mismatch second. Each writes its
                // message to errorText and returns before any request is sent.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repeat)) {
                    errorText.setText("请输入完整的密码");
                    return;
                }
                if (!TextUtils.equals(password, repeat)) {
                    errorText.setText("两次输入的密码不同");
                    return;
                }
                // Only reached when both entries are non-empty and identical, so the repeated
                // value is never sent separately.
                resetPassword(password);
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
        // The button is enabled only while both fields hold exactly 6 characters; 5 or 7 in either
        // field disables it again.
        if (passwordInput.length() == 6 && repeatInput.length() == 6) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }
}
