/*
 * Lets a signed-in user change their login password. The current, new and repeat fields all feed
 * afterTextChanged, which clears the error line and enables the next button only when each field
 * holds at least 6 characters. onClick then checks that all three are filled and that new equals
 * repeat before calling resetPassword. A reply with code 200 clears the stored token and type,
 * calls MyApplication.resetPreferences and opens LoginActivity in a fresh task, so the user must
 * sign in again.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.PreferenceUtils;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText primaryPasswordInput;
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;
    private TextView nextView;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initView();
    }

    private void initView() {
        initTitleBar("修改登录密码", true);
        errorView = findViewById(R.id.tv_error);
        nextView = findViewById(R.id.tv_next);
        nextView.setOnClickListener(this);
        primaryPasswordInput = findViewById(R.id.et_prime);
        newPasswordInput = findViewById(R.id.et_password);
        repeatPasswordInput = findViewById(R.id.et_repeat);
        primaryPasswordInput.addTextChangedListener(this);
        newPasswordInput.addTextChangedListener(this);
        repeatPasswordInput.addTextChangedListener(this);
    }

    /**
     * Posts the new and old password, type 1 and the user id; the reply is read for its code and
     * msg fields.
     */
    private void resetPassword(String primaryPassword, String newPassword) {
        LogUtil.log("UpdatePasswordActivity", "请求重置密码");
        OkHttpUtils.post()
                .url(ApiUrls.resetPasswordUrl)
                .addParams("newPassword", newPassword)
                .addParams("oldPassword", primaryPassword)
                .addParams("type", "1")
                .addParams("uid", MyApplication.getUid())
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.log("UpdatePasswordActivity", "重置密码响应:" + response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    String msg=jsonObject.getString("msg");
                    if(code==200){
                        ToastUtils.showShortToast("密码已重置");
                        // The stored token is emptied and type is set to 0 before the login screen
                        // is opened.
                        PreferenceUtils.putString(MyApplication.getAppContext(), "token", "");
                        PreferenceUtils.putInt(MyApplication.getAppContext(), "type", 0);
                        MyApplication.resetPreferences();
                        Intent intent=new Intent(UpdatePasswordActivity.this,LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes every activity in the task,
                        // this one included, so Back cannot return to the signed-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else {
                        ToastUtils.showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // A network failure only shows a toast; the fields keep their text so the user can
                // retry.
                ToastUtils.showShortToast("服务器或网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next) {
            String primaryPassword = primaryPasswordInput.getText().toString();
            String newPassword = newPasswordInput.getText().toString();
            String repeatPassword = repeatPasswordInput.getText().toString();
            // These checks write the reason to errorView and return without sending a request.
            if (TextUtils.isEmpty(primaryPassword)
                    || TextUtils.isEmpty(newPassword)
                    || TextUtils.isEmpty(repeatPassword)) {
                errorView.setText("请输入完整的密码");
                return;
            }
            // TextUtils.equals compares content exactly and is case-sensitive.
            if (!TextUtils.equals(newPassword, repeatPassword)) {
                errorView.setText("两次输入的密码不同");
                return;
            }
            resetPassword(primaryPassword, newPassword);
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
        // The same watcher is registered on all three fields, so an edit in any of them clears an
        // earlier error message.
        errorView.setText("");
        // The button is enabled only when every field has at least 6 characters; for example,
        // lengths 6, 8 and 5 leave it disabled.
        if (primaryPasswordInput.length() >= 6
                && newPasswordInput.length() >= 6
                && repeatPasswordInput.length() >= 6) {
            nextView.setEnabled(true);
        } else {
            nextView.setEnabled(false);
        }
    }
}
