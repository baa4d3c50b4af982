/*
 * Collects a user's name, student number and class for review. At start it fetches the school's
 * classes into two parallel arrays, whose shared index links the picker dialog's rows to the class
 * ids. The commit button sends the fields only once all three are filled, classId counting as
 * filled only after a pick. A success reply sends the user to login; a failure shows the server's
 * message on the form.
 */
package com.teldaren.circlebuy.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交入驻资料: started with "uid" (and "id", the student number, after registering) when the
 * status is 0 or 3. Sends name, student number and class to the server, then back to login.
 */
public class ReviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once from the intent and sent unchanged as the commit's uid.
     */
    private String uid;
    private EditText nameInput;
    private EditText idInput;
    private TextView classText;
    private TextView errorText;

    /**
     * classNames and classIds share each index. Both start empty, so opening the picker before the
     * list arrives, or after it fails, shows no rows.
     */
    private String[] classNames = new String[0];
    private String[] classIds = new String[0];
    /**
     * Stays "" until a class is picked, which keeps commit blocked.
     */
    private String classId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        uid = getIntent().getStringExtra("uid");
        initTitleBar("提交资料", true);
        nameInput = findViewById(R.id.et_name);
        idInput = findViewById(R.id.et_id);
        // Pre-fills the student number when the intent has one; with no extra the field starts
        // blank.
        idInput.setText(getIntent().getStringExtra("id"));
        classText = findViewById(R.id.tv_class);
        classText.setOnClickListener(this);
        errorText = findViewById(R.id.tv_error);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        // Started here so the list is usually ready before the user opens the picker.
        loadClasses();
    }

    /**
     * 学校班级列表
     */
    private void loadClasses() {
        // Asks for a single page of up to 1000 classes; anything past that is never fetched.
        OkHttpUtils.post()
                .url(ApiUrls.getSchoolComboBoxListUrl)
                .addParams("pageNum", "1")
                .addParams("pageSize", "1000")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the arrays stay empty and no message is shown.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.log("ReviewActivity", "班级列表:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                // data arrives as a string holding JSON, so it is parsed a second
                                // time to reach list.
                                JSONArray list = new JSONObject(object.getString("data")).getJSONArray("list");
                                classNames = new String[list.length()];
                                classIds = new String[list.length()];
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    // For example, sname "X中学" with grade 2 and classNum 3 gives
                                    // the row "X中学 2年级3班".
                                    classNames[i] = item.getString("sname") + " " + item.getInt("grade") + "年级" + item.getInt("classNum") + "班";
                                    classIds[i] = item.getString("scid");
                                }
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
            case R.id.tv_class:
                // The row position "which" indexes both arrays, so the shown label and the stored
                // id always stay matched.
                new AlertDialog.Builder(this).setTitle("选择班级").setItems(classNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        classId = classIds[which];
                        classText.setText(classNames[which]);
                    }
                }).show();
                break;
            case R.id.tv_commit:
                String name = nameInput.getText().toString();
                String stuNum = idInput.getText().toString();
                // Errors show in errorText on the form rather than as a toast. An empty classId
                // means no class was picked.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(stuNum) || TextUtils.isEmpty(classId)) {
                    errorText.setText("请填写完整的资料");
                    return;
                }
                commit(name, stuNum);
                break;
        }
    }

    /**
     * 完善学生信息
     */
    private void commit(String name, String stuNum) {
        showLoading("提交中");
        OkHttpUtils.post()
                .url(ApiUrls.perfectUserInfoUrl)
                .addParams("uid", uid)
                .addParams("username", name)
                .addParams("stuNum", stuNum)
                .addParams("cid", classId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // Hidden on failure as well, so the form can be sent again.
                        dismissLoading();
                        errorText.setText("服务器或网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                ToastUtils.showLongToast("入驻申请资料正在审核中，请耐心等待");
                                // The review screen is finished, so Back from login does not
                                // return to the form.
                                startActivity(new Intent(ReviewActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                errorText.setText(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
