/*
 * Handles phone and password sign-in. It enables the login button according to input length and
 * requires the agreement checkbox before posting credentials. It then routes the user by the
 * account status in the reply. onCreateView inflates the layout, then initViews wires the inputs
 * and links, and initAgreementState restores the checkbox from preferences. A tap on the login
 * view saves the agreement flag, disables the button and calls login; the callback re-enables the
 * button, hides the loading indicator, and either shows the server message or opens the next
 * screen. Two asset text files can be shown in a dialog through readAssetText and readStream.
 */
package com.teldaren.circlebuy.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.HomeActivity;
import com.teldaren.circlebuy.ui.activity.LoginActivity;
import com.teldaren.circlebuy.ui.activity.ReviewActivity;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.PreferenceUtils;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    /**
     * Inflated layout. Every view lookup goes through it, including later ones in onClick, so it
     * must be set before initViews runs.
     */
    private View rootView;

    /**
     * Shows login errors; any edit in either input clears it in afterTextChanged.
     */
    private TextView errorText;
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView loginButton;

    /**
     * Snapshots of the inputs taken when login starts, so the request uses these values and not
     * later edits.
     */
    private String phoneNumber;
    private String passwordText;

    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initViews();
        initAgreementState();
        return rootView;
    }

    /**
     * Returns the asset's full text, or null when the asset cannot be opened; the IOException is
     * only printed.
     */
    public String readAssetText(String fileName) {
        String result;
        try {
            result = readStream(getActivity().getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Reads the stream as UTF-8 line by line and appends a newline after each line. Any non-empty
     * input therefore ends with a newline, and CRLF line endings become LF. The reader is closed
     * only when reading finishes without an IOException; after such an error, the text read so far
     * is returned.
     */
    public static String readStream(InputStream is) {
        InputStreamReader isr;
        BufferedReader br;
        String line = "";
        StringBuffer sb = new StringBuffer();

        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            isr = null;
            e.printStackTrace();
        }
        br = new BufferedReader(isr);

        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    private void initAgreementState() {
        TextView tv_xieyi = rootView.findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);
        TextView tv_yinsi = rootView.findViewById(R.id.tv_yinsi);
        tv_yinsi.setOnClickListener(this);
        // The flag is stored as the text "true" rather than a boolean. onClick writes it when a
        // login starts with the box ticked, so later visits start with the box ticked; nothing
        // here ever unticks it.
        String agree = PreferenceUtils.getString(getContext(), "user_agree", "false");
        if ("true".equals(agree)) {
            CheckBox checkBox = rootView.findViewById(R.id.checkBox);
            checkBox.setChecked(true);
        }
    }

    /**
     * Builds a dialog from a custom layout that holds the given title and the file's text.
     */
    private void showAgreement(
            String fileName, String title) {
        String content = readAssetText(fileName);
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_xieyi_yinsi_style, null);
        TextView titleText = view.findViewById(R.id.tv_title);
        titleText.setText(title);
        TextView contentText= view.findViewById(R.id.tv_content);
        contentText.setText(content);
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .show();
        // The size is set on the window of the dialog already shown. The values are raw pixels,
        // 800 wide by 1024 tall, whatever the screen density. The transparent window background
        // lets the custom layout's own background show.
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        params.width = 800;
        params.height = 1024;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initViews() {
        errorText = rootView.findViewById(R.id.tv_error);
        loginButton = rootView.findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        phoneInput = rootView.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(this);
        passwordInput = rootView.findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(this);
        // The password starts masked. The visibility checkbox below swaps between masked and plain
        // text as it is toggled.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        CheckBox passwordVisible = rootView.findViewById(R.id.cb_password_visible);
        passwordVisible.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            passwordInput.setTransformationMethod(
                                    HideReturnsTransformationMethod.getInstance()
                            );
                        } else {
                            passwordInput.setTransformationMethod(
                                    PasswordTransformationMethod.getInstance()
                            );
                        }
                    }
                });
        TextView tv_forget = rootView.findViewById(R.id.tv_forget);
        // Both links cast the host to LoginActivity, so this fragment only works inside that
        // activity. Forgot-password calls showCodeFragment with 2, and register calls it with 1.
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity) getActivity()).showCodeFragment(2);
            }
        });
        // The register link keeps its listener but is hidden with INVISIBLE, which still reserves
        // its space in the layout.
        TextView tv_register = rootView.findViewById(R.id.tv_register);
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity) getActivity()).showCodeFragment(1);
            }
        });
        /** 隐藏注册 */
        tv_register.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts password, phone and a fixed type of "1" as form fields to the login URL, then handles
     * the reply in the callback below.
     */
    private void login() {
        phoneNumber = phoneInput.getText().toString();
        passwordText = passwordInput.getText().toString();
        // Both callback paths hide this loading indicator.
        showLoading("登录中");
        LogUtil.log("LoginFragment",ApiUrls.loginUrl);
        OkHttpUtils.post().url(ApiUrls.loginUrl)
                .addParams("password", passwordText)
                .addParams("phone", phoneNumber)
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or server failure: re-enables the button that onClick disabled
                        // and shows a generic error message.
                        e.printStackTrace();
                        loginButton.setClickable(true);
                        errorText.setText("服务器或网络异常");
                        hideLoading();
                    }

                    // The button is re-enabled and loading hidden before any parsing, so a reply
                    // that throws JSONException still leaves the form usable.
                    public void handleResponse(String response, int id) {
                        loginButton.setClickable(true);
                        hideLoading();
                        LogUtil.log("LoginFragment", "登录响应");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 counts as success. A missing or non-numeric code
                            // throws and is caught below, and no message is shown.
                            if (jsonObject.getInt("code") == 200) {
                                // The data field is read as text and parsed again; each later
                                // access to it reparses it the same way.
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                int status = data.getInt("status");
                                String uid = new JSONObject(jsonObject.getString("data")).getString("uid");
                                // Routes by account status. Status 0 and 3 open ReviewActivity
                                // with the uid and close this screen, 1 completes login, and 2
                                // shows a waiting notice and stays here. Any other value does
                                // nothing beyond the reset done above.
                                switch (status) {
                                    case 0:
                                        ToastUtils.showLongToast("未提交资料，请填写个人资料");
                                        Intent intent1 = new Intent(getActivity(), ReviewActivity.class);
                                        intent1.putExtra("uid", uid);
                                        startActivity(intent1);
                                        getActivity().finish();
                                        break;
                                    case 1:
                                    	// Each optional field is copied into MyApplication only
                                    	// when its key is present, so an absent key leaves any
                                    	// earlier value unchanged. getInt on a present but
                                    	// non-numeric field throws and skips the remaining fields
                                    	// and the navigation.
                                    	if (new JSONObject(jsonObject.getString("data")).has("stuNum")){
                                            MyApplication.setStuNum(new JSONObject(jsonObject.getString("data")).getString("stuNum"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("icon")){
                                            MyApplication.setIcon(new JSONObject(jsonObject.getString("data")).getString("icon"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("classNum")){
                                            MyApplication.setClassNum(new JSONObject(jsonObject.getString("data")).getInt("classNum"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("type")){
                                            MyApplication.setType(new JSONObject(jsonObject.getString("data")).getInt("type"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("subStatus")){
                                            MyApplication.setSubStatus(new JSONObject(jsonObject.getString("data")).getInt("subStatus"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("token")){
                                            MyApplication.setToken(new JSONObject(jsonObject.getString("data")).getString("token"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("sid")){
                                            MyApplication.setSid(new JSONObject(jsonObject.getString("data")).getInt("sid"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("phone")){
                                            MyApplication.setPhone(new JSONObject(jsonObject.getString("data")).getString("phone"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("sname")){
                                            MyApplication.setSname(new JSONObject(jsonObject.getString("data")).getString("sname"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("grade")){
                                            MyApplication.setGrade(new JSONObject(jsonObject.getString("data")).getInt("grade"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("isPayPassWord")){
                                            MyApplication.setIsPayPassWord(new JSONObject(jsonObject.getString("data")).getString("isPayPassWord"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("subPrice")){
                                            MyApplication.setSubPrice(new JSONObject(jsonObject.getString("data")).getInt("subPrice"));
                                        }
                                        if (new JSONObject(jsonObject.getString("data")).has("username")){
                                            MyApplication.setUsername(new JSONObject(jsonObject.getString("data")).getString("username"));
                                        }
                                        // uid and status are stored last. HomeActivity then opens
                                        // and the current activity finishes, so Back does not
                                        // return to the login screen.
                                        MyApplication.setUid(uid);
                                        MyApplication.setStatus(status);
                                        startActivity(new Intent(getActivity(), HomeActivity.class));
                                        getActivity().finish();
                                        break;
                                    case 2:
                                        ToastUtils.showLongToast("入驻申请资料正在审核中，请耐心等待");
                                        break;
                                    case 3:
                                        ToastUtils.showLongToast("未提交入驻申请，请填写入驻资料");
                                        Intent intent2 = new Intent(getActivity(), ReviewActivity.class);
                                        intent2.putExtra("uid", uid);
                                        startActivity(intent2);
                                        getActivity().finish();
                                        break;
                                }
                            } else {
                                hideLoading();
                                // Shows the server's msg text under the inputs; a missing msg
                                // throws and is caught below.
                                errorText.setText(jsonObject.getString("msg"));
                                LogUtil.log("LoginFragment",
                                        "登录失败： info "
                                                + jsonObject.getString("msg")
                                                + "  code = "
                                                + jsonObject.getString("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit in either field clears the previous error.
        if (errorText.length() != 0) {
            errorText.setText("");
        }
        // Enables the button only when the phone field has at least 11 characters and the password
        // field at least 6. For example, lengths of 11 and 5 keep it disabled.
        if (phoneInput.length() >= 11
                & passwordInput.length() >= 6) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xieyi:
                // Each link opens a different asset file under its own title.
                showAgreement("yhxy.txt", "用户协议");
                break;
            case R.id.tv_yinsi:
                showAgreement("ysxy.txt", "隐私政策");
                break;
            case R.id.tv_login:
                // Login proceeds only with the agreement box ticked. Acceptance is saved first, so
                // initAgreementState restores it next time. setClickable(false) blocks repeat taps
                // until a callback re-enables the button.
                CheckBox checkBox = rootView.findViewById(R.id.checkBox);
                if (checkBox.isChecked()) {
                    PreferenceUtils.putString(getContext(), "user_agree", "true");
                    errorText.setText("");
                    loginButton.setClickable(false);
                    login();
                } else {
                    ToastUtils.showShortToast("请先阅读并同意用户协议和隐私政策");
                }
                break;
        }
    }
}
