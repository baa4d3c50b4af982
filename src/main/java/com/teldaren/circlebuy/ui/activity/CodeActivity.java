/*
 * Verifies identity by SMS code: the user requests a code for a phone number, types it, and moves
 * on to WalletPasswordActivity with the code as an extra. sendCode posts the phone to the code
 * endpoint, and only a reply code of 200 starts the 60-second countdown and sets codeSent, which
 * the next button requires. The send button is disabled while a request is in flight or the
 * countdown runs, and every failure path turns it back on. One text watcher serves both inputs: it
 * clears the error line and enables next only for a phone of 11 or more characters and a non-empty
 * code.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private TextView sendCodeButton;
    private TextView errorText;
    private TextView nextButton;

    private CountDownTimer countDownTimer;

    private EditText phoneInput;
    private EditText codeInput;

    /**
     * Captured from the input each time sendCode runs; later edits of the field don't change it.
     */
    private String phone;
    /**
     * Becomes true only after the server answers a send request with code 200, and stays true for
     * the activity's life, even after the countdown ends.
     */
    private boolean codeSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        initViews();
    }

    private void initViews() {
        initTitle("身份验证", true);
        errorText = findViewById(R.id.tv_error);
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        phoneInput = findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(this);
        codeInput = findViewById(R.id.et_code);
        codeInput.addTextChangedListener(this);
        sendCodeButton = findViewById(R.id.tv_code);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit to either field hides the last error, so a stale message doesn't linger after
        // the user corrects the input.
        if (errorText.length() != 0) {
            errorText.setText("");
        }
        // The check counts characters only, not digits: a 10-character phone keeps next disabled
        // whatever the code, while 11 characters plus one code character enable it.
        if (phoneInput.length() < 11 || codeInput.length() == 0) {
            nextButton.setEnabled(false);
        }else {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:  //请求发送验证码
                // Disabled before the request so repeated taps can't fire several sends; sendCode
                // and its callbacks re-enable it on every failure.
                sendCodeButton.setEnabled(false);
                sendCode();
                break;
            case R.id.tv_next: //验证提交
                String code = codeInput.getText().toString();
                // Even when next is enabled, continuing is refused until a send has succeeded.
                if (!codeSent) {
                    errorText.setText("请先获取验证码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    errorText.setText("请输入验证码");
                    return;
                }
                // The server checks the code with the new pay password.
                startActivity(new Intent(this,WalletPasswordActivity.class).putExtra("code", code));
                // Closing this screen means going back from the password screen doesn't land here
                // again.
                finish();
                break;
        }
    }

    /**
     * 验证码发送
     */
    private void sendCode() {
        phone = phoneInput.getText().toString();
        // Only an empty phone is rejected here; a shorter non-empty number is still sent, because
        // the 11-character rule gates only the next button.
        if (TextUtils.isEmpty(phone)) {
            errorText.setText("请输入手机号");
            sendCodeButton.setEnabled(true);
            return;
        }
        LogUtil.log("CodeActivity","忘记密码请求验证码:");
        OkHttpUtils.post()
                .url(ApiUrls.sendPhoneCodeUrl)
                .addParams("phone",phone)
                .addParams("type","2")
                .addParams("userType","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // Stops any running timer so its later ticks or onFinish can't overwrite
                        // the retry label set below.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        errorText.setText("服务器或网络异常");
                        sendCodeButton.setText("重新发送");
                        sendCodeButton.setEnabled(true);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.log("忘记密码请求验证码返回",response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // This endpoint reports success in code and the reason in msg; a
                            // missing key raises JSONException and is handled like a network
                            // error.
                            if (object.getInt("code") == 200) {
                                // On success the button stays disabled; only the timer's onFinish
                                // turns it back on.
                                startCountDown();
                                codeSent = true;
                            }else {
                                sendCodeButton.setEnabled(true);
                                errorText.setText(object.getString("msg"));
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            errorText.setText("服务器或网络异常");
                            sendCodeButton.setEnabled(true);
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onTick from updating the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 开始获取验证码的计时器
     */
    private void startCountDown() {
        // Runs for 60 000 ms and ticks once a second.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are truncated: 9400 ms gives 9, which is padded to "09", so the
                // label reads 获取验证码(09s); 10 and above are not padded.
                long time = millisUntilFinished / 1000;
                String secondsText = "" + time;
                if (time < 10) {
                    secondsText = "0" + time;
                }
                sendCodeButton.setText("获取验证码(" + secondsText + "s)");

            }

            @Override
            public void onFinish() {
                sendCodeButton.setText("重新发送");
                sendCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }
}
