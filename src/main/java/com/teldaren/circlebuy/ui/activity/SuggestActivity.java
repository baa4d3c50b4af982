/*
 * Collects free-text feedback and posts it together with the current user id. initView connects
 * the text box to a character counter and the commit button to onClick, which rejects empty input
 * and otherwise calls submitSuggestion. A loading dialog stays up until the request either
 * succeeds or fails, and a reply with code 200 closes the screen.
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
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private TextView countView;
    private EditText inputEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initView();
    }

    private void initView() {
        initTitleBar("意见反馈", true);
        countView = findViewById(R.id.tv_count);
        inputEditText = findViewById(R.id.et_suggest);
        inputEditText.addTextChangedListener(this);
        TextView commitView = findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);
    }

    /**
     * The content is read at send time. The loading dialog is shown before the request and
     * dismissed in both callbacks.
     */
    private void submitSuggestion() {
        String content = inputEditText.getText().toString();
        LogUtil.log("SuggestActivity", "请求意见反馈");
        showLoadingDialog("提交中");
        OkHttpUtils.post()
                .url(ApiUrls.submitFeedbackUrl)
                .addParams("content",content)
                .addParams("uid",MyApplication.getUid())
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                LogUtil.log("SuggestActivity", "意见反馈响应"+response);
                // Dismissed before parsing, so the dialog also closes when the reply is not JSON.
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    int code=jsonObject.getInt("code");
                    // Success shows a confirmation and finishes the activity; any other code shows
                    // the reply's msg field and keeps the text for another try.
                    if(code==200){
                        ToastUtils.showShortToast("反馈已提交");
                        finish();
                    }else {
                        String msg=jsonObject.getString("msg");
                        ToastUtils.showShortToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                ToastUtils.showShortToast("服务器或网络异常");
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            // Only zero length is rejected, so text made only of spaces counts as content and is
            // sent.
            if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                ToastUtils.showShortToast("请输入反馈内容");
            } else {
                submitSuggestion();
            }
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
        // Shows the current length over a fixed 225, so 12 typed characters display as 12/225;
        // nothing here limits how much can be typed.
        countView.setText(s.length() + "/" + 225);
    }
}
