/*
 * Runs the password step of registration inside the login activity, for a phone number, an id and
 * a code that come in through the fragment arguments. One TextWatcher serves both password fields:
 * on every edit it checks the first field against passwordPattern and the lengths of both fields,
 * and it enables or disables the register button. Tapping register makes the button unclickable,
 * checks the fields again, and posts phone, code, password and a fixed type. Each failure path
 * makes the button clickable again. On success the user goes to ReviewActivity and the host
 * activity finishes.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.ui.activity.LoginActivity;
import com.teldaren.circlebuy.ui.activity.ReviewActivity;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题：注册界面
 */
public class RegFragment extends BaseFragment implements TextWatcher, View.OnClickListener {


    private String phone;
    private String extraId;
    private String code;
    /**
     * This pattern checks the password: 0 to 12 letters or digits. An empty
     * string matches, so an empty field shows no error.
     */
    private Pattern passwordPattern;//密码格式校验
    private EditText passwordInput;
    private EditText repeatPasswordInput;
    private TextView registerButton;
    private TextView errorText;
    private View rootView;


    /**
     * phone is the phone number, and extraId is passed on to ReviewActivity as "id";
     * code is the SMS code, sent with the registration for the server to check.
     */
    public static RegFragment newInstance(String phone, String extraId, String code) {
        RegFragment fragment = new RegFragment();
        Bundle args = new Bundle();
        args.putString("param1", phone);
        args.putString("param2", extraId);
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, phone stays null; register() then fails its empty check and shows
            // the incomplete-information message.
            phone = getArguments().getString("param1");
            extraId = getArguments().getString("param2");
            code = getArguments().getString("code");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_reg, container, false);
        // Compiled before initViews attaches the text watchers, because afterTextChanged uses it
        // on the first edit.
        passwordPattern = Pattern.compile("^[0-9a-zA-Z]{0,12}$");
        initViews();
        return rootView;
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        errorText = rootView.findViewById(R.id.tv_error);
        //注册
        registerButton = rootView.findViewById(R.id.tv_reg);
        registerButton.setOnClickListener(this);

        //密码输入框
        passwordInput = rootView.findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(this);
        repeatPasswordInput = rootView.findViewById(R.id.et_repeat);
        repeatPasswordInput.addTextChangedListener(this);
        TextView loginText = rootView.findViewById(R.id.tv_login);
        loginText.setOnClickListener(this);
        SpannableString loginHint = new SpannableString("已有账号，立即登录");
        // The hint has 9 characters, so the span from 7 to 9 colours only the last two, "登录".
        loginHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_dark)), 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginText.setText(loginHint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any error shown from an earlier check or request is cleared as soon as either field is
        // edited.
        if (errorText.length() != 0) {
            errorText.setText("");
        }
        // Only the first field is checked for allowed characters; the repeat field is checked for
        // length here and compared for equality in register().
        String password = passwordInput.getText().toString();
        //校验密码格式
        Matcher matcher = passwordPattern.matcher(password);
        // For example, "abc123" with a repeat of "abc12" leaves the button disabled on length.
        // "abc-12" fails the pattern, and so does anything longer than 12 characters; both show
        // the error.
        if (matcher.matches()) {
            //验证密码长度
            if (passwordInput.length() < 6 || repeatPasswordInput.length() < 6) {
                registerButton.setEnabled(false);
            } else {
                registerButton.setEnabled(true);
            }
        } else {
            //不允许输入除了字母和数字以外的字符
            registerButton.setEnabled(false);

            errorText.setText("密码仅支持12位字母或数字");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reg://注册
                errorText.setText("");
                // Being unclickable is a separate state from being enabled. It blocks repeat taps
                // while a request is running, and each return path in register and in its
                // callbacks makes the button clickable again.
                registerButton.setClickable(false);
                register();

                break;
            case R.id.tv_login:
                //登录
                LoginActivity loginActivity = (LoginActivity) getActivity();
                loginActivity.showDefaultLoginFragment();
                break;
            default:
                break;
        }
    }

    /**
     * 用户注册
     */
    private void register() {
        //验证密码
        String password = passwordInput.getText().toString();
        String repeat = repeatPasswordInput.getText().toString();
        // An empty phone from the arguments is reported the same way as empty password fields.
        if (!TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(repeat)) {
            //验证密码长度
            if (password.length() < 6) {
                errorText.setText("密码由6-10位组成");
                registerButton.setClickable(true);
                return;
            }
            //验证密码相同
            if (!password.equals(repeat)) {
                errorText.setText("两次输入的密码不同");
                registerButton.setClickable(true);
                return;
            }
        } else {
            errorText.setText("请输入完整的注册信息");
            registerButton.setClickable(true);
            return;
        }

        //发起网络请求
        showLoading("注册中");
        LogUtil.print("RegFragment", "发起注册请求");

        // The type parameter is always "1".
        OkHttpUtils.post().url(ApiUrls.registerUrl)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("password", password)
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        registerButton.setClickable(true);
                        errorText.setText("服务器或网络异常");
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseRegisterResponse(response, id);
                    }

                    public void parseRegisterResponse(String response, int id) {
                        LogUtil.print("RegFragment", "注册响应" + response);
                        dismissLoading();
                        // Clickable again before parsing, so every outcome below leaves the button
                        // usable, including the JSON error path.
                        registerButton.setClickable(true);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("code");
                            LogUtil.print("RegFragment", "status=" + status);
                            // On success, data holds the new user id. It goes to the review screen
                            // with extraId, and the host activity finishes so Back does not return
                            // here. A user who has left this screen meets the review screen at
                            // the next login instead.
                            if (status == 200) {//注册成功
                                // The response can arrive after the fragment has been detached;
                                // with no activity there is nothing to start or finish, so the
                                // result is dropped.
                                if (getActivity() == null) {
                                    return;
                                }
                                String uid = jsonObject.getString("data");//用户Id
                                //跳转评价
                                Intent reviewIntent = new Intent(getActivity(), ReviewActivity.class);
                                reviewIntent.putExtra("uid", uid);
                                reviewIntent.putExtra("id", extraId);
                                startActivity(reviewIntent);
                                getActivity().finish();
                            } else {
                                ToastUtils.showShortToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // An unreadable response: the button is already clickable again so
                            // the user can retry.
                            e.printStackTrace();
                            errorText.setText("服务器或网络异常");
                        }
                    }
                });
    }
}
