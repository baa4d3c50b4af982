/*
 * Full-screen splash that waits three seconds and then routes the user by saved login token. With
 * no token it opens login; otherwise it posts the token with type 1 to the login endpoint and
 * branches on data.status. Status 1 copies whichever merchant fields are present in data into
 * MyApplication and opens home; 0 and 3 open ReviewActivity with the uid; 2 only shows a toast.
 * Network errors, non-200 codes and unparsable responses all fall back to login, and onDestroy
 * drops any pending check.
 */
package com.teldaren.circlebuy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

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

public class SplashActivity extends BaseActivity {

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The token check runs on the main thread after 3000 ms, unless the splash is left first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkToken();
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, including the
        // delayed checkToken.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 检查token
     */
    private void checkToken() {
        // A missing preference falls back to an empty string, so it is treated like an empty token
        // and goes to login.
        String token = PreferenceUtils.getString(SplashActivity.this, "token", "");
        if (TextUtils.isEmpty(token)) {
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else{
            //请求登录
            LogUtil.log("SplashActivity","token:请求登录:");
            OkHttpUtils.post().url(ApiUrls.loginUrl).addParams("token",token).addParams("type",1+"").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                    finish();
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.log("SplashActivity","登录请求返回:");
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // status and uid are required; if either is missing, getInt or
                            // getString throws, and the catch block sends the user to login.
                            int status = new JSONObject(jsonObject.getString("data")).getInt("status");
                            String uid = new JSONObject(jsonObject.getString("data")).getString("uid");

                            // Only status 2 and values outside 0 to 3 leave the splash open;
                            // status 2 shows a toast without navigating or finishing.
                            switch (status){
                                case 0://未提交入驻申请,请求提交
                                    ToastUtils.showLongToast("未提交入驻申请，请填写入驻资料");
                                    Intent intent1 = new Intent(SplashActivity.this, ReviewActivity.class);
                                    intent1.putExtra("uid", uid);
                                    startActivity(intent1);
                                    finish();
                                    break;
                                case 1://保存商家信息并进入首页
                                    // Each optional field is stored only when the key exists in
                                    // data; when it is absent, the setter is not called.
                                    if (new JSONObject(jsonObject.getString("data")).has("stuNum")){//商家编号
                                        MyApplication.setStuNum(new JSONObject(jsonObject.getString("data")).getString("stuNum"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("icon")){//商户图标
                                        MyApplication.setIcon(new JSONObject(jsonObject.getString("data")).getString("icon"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("classNum")){
                                        MyApplication.setClassNum(new JSONObject(jsonObject.getString("data")).getInt("classNum"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("type")){
                                        MyApplication.setType(new JSONObject(jsonObject.getString("data")).getInt("type"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("subStatus")){//商家订阅状态
                                        MyApplication.setSubStatus(new JSONObject(jsonObject.getString("data")).getInt("subStatus"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("token")){//商家token
                                        MyApplication.setToken(new JSONObject(jsonObject.getString("data")).getString("token"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("sid")){//商家id
                                        MyApplication.setSid(new JSONObject(jsonObject.getString("data")).getInt("sid"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("phone")){//商家手机号
                                        MyApplication.setPhone(new JSONObject(jsonObject.getString("data")).getString("phone"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("sname")){//商家名称
                                        MyApplication.setSname(new JSONObject(jsonObject.getString("data")).getString("sname"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("grade")){
                                        MyApplication.setGrade(new JSONObject(jsonObject.getString("data")).getInt("grade"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("isPayPassWord")){//商家是否设置过支付密码
                                        MyApplication.setIsPayPassWord(new JSONObject(jsonObject.getString("data")).getString("isPayPassWord"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("subPrice")){//商家订阅费用
                                        MyApplication.setSubPrice(new JSONObject(jsonObject.getString("data")).getInt("subPrice"));
                                    }
                                    if (new JSONObject(jsonObject.getString("data")).has("username")){
                                        MyApplication.setUsername(new JSONObject(jsonObject.getString("data")).getString("username"));
                                    }
                                    // uid and status are stored on this branch in all cases, after
                                    // the optional fields.
                                    MyApplication.setUid(uid);//用户id
                                    MyApplication.setStatus(status);

                                    startActivity(new Intent(SplashActivity.this,HomeActivity.class));
                                    finish();
                                    break;
                                case 2://审核中
                                    ToastUtils.showLongToast("入驻申请资料正在审核中，请耐心等待");
                                    break;
                                case 3://请求提交入驻资料
                                    ToastUtils.showLongToast("未提交入驻申请，请填写入驻资料");
                                    Intent intent2 = new Intent(SplashActivity.this, ReviewActivity.class);
                                    intent2.putExtra("uid", uid);
                                    startActivity(intent2);
                                    finish();
                                    break;
                            }
                        } else {
                            // A missing msg makes getString throw, and the catch below still
                            // routes to login.
                            ToastUtils.showShortToast(jsonObject.getString("msg"));
                            startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON ends the same way as a rejected token: the login screen
                        // opens and the splash closes.
                        e.printStackTrace();
                        startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                        finish();
                    }
                }
            });
        }
    }
}
