/*
 * Final step of a password reset. Phone and verification code come from the arguments, and the
 * user types the new password twice. The next button stays disabled until both fields hold at
 * least 6 characters. On click, the two fields must be non-empty and equal. Then phone, code,
 * password and type "1" are posted, and on success the host LoginActivity returns to its default
 * login fragment.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.ui.activity.LoginActivity;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordFragment extends Fragment implements TextWatcher, View.OnClickListener {

    private View rootView;
    private TextView errorText;
    private EditText passwordInput;
    private EditText repeatInput;
    private TextView nextButton;

    private String phone;
    private String code;


    /**
     * The phone and code are stored under keys that onCreate reads back. Both are sent unchanged
     * with the reset request.
     */
    public static ForgetPasswordFragment newInstance(String phone, String code) {
        ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("code", code);
        forgetPasswordFragment.setArguments(args);
        return forgetPasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString("phone");
            code = getArguments().getString("code");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_password, container, false);
        initViews();

        return rootView;
    }

    private void initViews() {
        errorText = rootView.findViewById(R.id.tv_error);
        passwordInput = rootView.findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(this);
        repeatInput = rootView.findViewById(R.id.et_repeat);
        repeatInput.addTextChangedListener(this);
        nextButton = rootView.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        TextView loginText = rootView.findViewById(R.id.tv_login);
        loginText.setOnClickListener(this);
        // Span indices 7 to 9, end exclusive, color the last two characters of the prompt.
        SpannableString sp = new SpannableString("已有账号，立即登录");
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_dark)), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginText.setText(sp);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in either field clears the previous error.
        errorText.setText("");
        // Only the lengths are checked here, and matching is left to the click. Example: lengths 6
        // and 5 keep the button disabled, and 6 and 6 enable it even if the texts differ.
        if (passwordInput.length() >= 6 && repeatInput.length() >= 6) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                String password = passwordInput.getText().toString();
                String repeat = repeatInput.getText().toString();
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repeat)) {
                    errorText.setText("请输入完整的密码");
                    return;
                }
                // A mismatch shows an error and no request is sent.
                if (!password.equals(repeat)) {
                    errorText.setText("两次输入的密码不同");
                    return;
                }
                //重置密码
                resetPassword(password);
                break;
            case R.id.tv_login:
                // The cast assumes the host is LoginActivity.
                LoginActivity activity = (LoginActivity) getActivity();
                activity.showDefaultLoginFragment();
                break;
        }
    }

    /**
     * 忘记密码请求
     * 密码重置
     */

    private void resetPassword(String password) {
        LogUtil.log("ForgetPasswordFragment", "请求重置密码");
        LogUtil.log("ForgetPasswordFragment", "" + ApiUrls.forgetPasswordUrl);
        OkHttpUtils.post().url(ApiUrls.forgetPasswordUrl).addParams("phone", phone).addParams("code", code).addParams("password", password).addParams("type", "1").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResetResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                ToastUtils.showShortToast("服务器或网络异常");
            }

            public void handleResetResponse(String response, int id) {
                LogUtil.log("ForgetPasswordFragment", "重置密码响应:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // The host is looked up again in the callback because the fragment may have
                    // been detached by then.
                    if (code == 200) {
                        ToastUtils.showShortToast("密码已重置");
                        LoginActivity activity = (LoginActivity) getActivity();
                        // null once the user has left this screen: nothing more to show
                        if (activity != null) {
                            activity.showDefaultLoginFragment();
                        }
                    } else {
                        // On any non-200 code the server's msg is shown, followed by a fixed
                        // second toast.
                        ToastUtils.showShortToast(msg);
                        ToastUtils.showShortToast("密码错误");

                    }
                } catch (JSONException e) {
                    // A malformed reply is treated like a network failure.
                    e.printStackTrace();
                    ToastUtils.showShortToast("服务器或网络异常");
                }

            }

        });
    }

}
