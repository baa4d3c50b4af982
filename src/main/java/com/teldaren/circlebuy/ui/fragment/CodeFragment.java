/*
 * Runs the verification-code step of the login screens. The user enters a phone number, and in
 * type 1 also a student ID, requests an SMS code, types it in and moves on. The send button posts
 * the phone, the type and a fixed user type to ApiUrls.sendPhoneCodeUrl, and a 200 reply starts a
 * sixty-second countdown on the button and sets codeSent. The next button needs codeSent and a
 * non-empty code, then hands the phone, student ID and code to LoginActivity, which shows the
 * register page for type 1 or the forget-password page for type 2. The host must be a
 * LoginActivity, because every navigation casts getActivity() to it.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.ui.activity.LoginActivity;
import com.teldaren.circlebuy.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeFragment extends Fragment
        implements TextWatcher, View.OnClickListener {

    /**
     * Read from the "type" argument: 1 shows the student ID row and 2 hides it; other values leave
     * the layout as inflated.
     */
    private int fragmentType;

    private View rootView;
    private EditText phoneEdit;
    private EditText idEdit;
    private EditText codeEdit;
    private TextView errorText;
    private TextView sendCodeButton;
    private TextView nextButton;
    /**
     * Created only after a successful code request, so it stays null until then.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set only when the server accepts a code request; the next button refuses to continue until
     * it is true.
     */
    private boolean codeSent;
    /**
     * Captured when a code is requested and passed on by the next button, so later edits to the
     * phone field do not change what is sent forward.
     */
    private String phone;
    /**
     * Read only for type 1; for type 2 it stays null when passed along.
     */
    private String studentId;

    /**
     * 根据type显示不同的fragment
     *      1：显示学号
     *      2：不显示学号
     * @return A new instance of fragment CodeFragment.
     */
    public static CodeFragment newInstance(int type) {
        CodeFragment fragment = new CodeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fragmentType stays 0, so neither ID-row case in initViews applies.
        if (getArguments() != null) {
            fragmentType = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_code, container, false);

        initViews();

        return rootView;
    }

    private void initViews() {
        LinearLayout idLayout = rootView.findViewById(R.id.ll_id);
        switch (fragmentType) {
            case 1:
                idLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                idLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        phoneEdit = rootView.findViewById(R.id.et_phone);
        // All three fields share this fragment as their TextWatcher, so any edit runs
        // afterTextChanged.
        phoneEdit.addTextChangedListener(this);
        idEdit = rootView.findViewById(R.id.et_id);
        idEdit.addTextChangedListener(this);
        codeEdit = rootView.findViewById(R.id.et_code);
        codeEdit.addTextChangedListener(this);

        errorText = rootView.findViewById(R.id.tv_error);

        sendCodeButton = rootView.findViewById(R.id.tv_code);
        sendCodeButton.setOnClickListener(this);
        nextButton = rootView.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);

        TextView login = rootView.findViewById(R.id.tv_login);
        login.setOnClickListener(this);

        SpannableString ss = new SpannableString("已有账号，立即登录");
        // Colors characters 7 to 9, the last two of the nine-character prompt, so they stand out
        // as the sign-in link.
        ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.blue_dark)),
                7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        login.setText(ss);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears an earlier error message.
        if (errorText.length() != 0) {
            errorText.setText("");
        }

        if (fragmentType == 1) {
            // The next button is enabled once the phone field has at least 11 characters and a
            // code has been typed; the student ID is not checked here.
            if (phoneEdit.length() >= 11 && codeEdit.length() != 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else {
            if (phoneEdit.length() >= 11 && codeEdit.length() != 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                // Disabled before the request so repeated taps cannot send more requests. Every
                // failure path below enables it again, while on success it stays disabled until
                // the countdown ends.
                sendCodeButton.setEnabled(false);
                requestVerificationCode();
                break;
            case R.id.tv_next:
                String code = codeEdit.getText().toString();
                // Checked before the code field, so a user who has not requested a code is first
                // told to request one.
                if (!codeSent) {
                    errorText.setText("请先获取验证码");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    errorText.setText("请输入验证码");
                    return;
                }

                // The code goes on with the next step's request, and the server checks it there.
                switch (fragmentType) {
                    case 1:
                        ((LoginActivity)(getActivity())).showRegisterFragment(phone, studentId, code);
                        break;
                    case 2:
                        ((LoginActivity)(getActivity())).showForgetPasswordFragment(phone, code);
                        break;
                    default:
                        break;
                }

                break;
            case R.id.tv_login:
                ((LoginActivity)(getActivity())).showDefaultLoginFragment();
                break;
            default:
                break;
        }
    }

    /**
     * 调用Api向服务器请求一个验证码
     */
    private void requestVerificationCode() {
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            errorText.setText("请输入手机号");
            sendCodeButton.setEnabled(true);
            return;
        } else if (phone.length() != 11) {
            errorText.setText("请输入正确的手机号");
            sendCodeButton.setEnabled(true);
            return;
        }

        if (fragmentType == 1) {
            studentId = idEdit.getText().toString();
            if (TextUtils.isEmpty(studentId)) {
                errorText.setText("请输入学号");
                sendCodeButton.setEnabled(true);
                return;
            }
        }

        LogUtil.log("CodeFragment", "type=" + fragmentType);
        LogUtil.log("CodeFragment", "忘记密码请求验证码");
        LogUtil.log("CodeFragment", ApiUrls.sendPhoneCodeUrl);
        // 开始发送网络请求
        OkHttpUtils.post()
                .url(ApiUrls.sendPhoneCodeUrl)
                .addParams("phone", phone)
                .addParams("type", fragmentType + "")
                .addParams("userType", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        errorText.setText("服务器或网络异常");
                        sendCodeButton.setText("重新发送");
                        sendCodeButton.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.log("CodeFragment","忘记密码请求验证码返回");
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            // Any code other than 200 shows the server's msg field. A body that is
                            // not JSON, or that lacks these fields, ends up in the catch below.
                            if (object.getInt("code") == 200) {
                                startCountDown();
                                codeSent = true;
                            } else {
                                sendCodeButton.setEnabled(true);
                                errorText.setText(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorText.setText("服务器或网络异常");
                            sendCodeButton.setEnabled(true);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown so its ticks do not write to views that have been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 倒计时器，验证码请求成功后开始计时
     */
    private void startCountDown() {
        // Runs for sixty seconds, ticking once a second.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String temp = millisUntilFinished / 1000 + "";
                // Seconds below ten are padded to two digits, so 9500 ms left shows 09 and 42000
                // ms shows 42.
                if (millisUntilFinished / 1000 < 10) {
                    temp = "0" + temp;
                }
                sendCodeButton.setText("获取验证码(" + temp + "s)");
            }

            @Override
            public void onFinish() {
                // When time runs out, the button shows the resend text and can be tapped again.
                sendCodeButton.setText("重新发送");
                sendCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }
}
