/*
 * Handles WeChat login and share callbacks that reach the app through the WeChat SDK. The
 * launching or new intent goes to handleIntent, which calls back onReq or onResp. A successful
 * login response supplies a code that requestAccessToken trades for an access token and openid,
 * and a second request then fetches the user's profile; the result reaches the rest of the app as
 * a WechatEvent posted on EventBus. A failing step posts WechatEvent(false, "") instead. The
 * activity finishes after a completed share, after a denial or cancel, and on either outcome of
 * parsing the token or profile replies.
 */
package com.teldaren.circlebuy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teldaren.circlebuy.event.WechatEvent;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * Set in onResp before requestAccessToken runs, which reads this field instead of taking a
     * parameter.
     */
    private String wechatCode;  //微信code，后用于获取access_token
    // WeChat's API host, a setting (system property circlebuy.wxApiUrl) like ApiUrls.baseUrl
    private static final String WX_API_URL = System.getProperty("circlebuy.wxApiUrl", "https://api.weixin.qq.com");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Registers the app id with WeChat before any intent is handled.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        try {
            //处理微信回调
            boolean isHandle = wxApi.handleIntent(getIntent(), this);
            // An intent the SDK cannot handle posts a failure event, but the activity stays open.
            if (!isHandle) {
                //如果没有处理成功；错误！
                EventBus.getDefault().post(new WechatEvent(false, ""));
            }
        } catch (Exception e) {
            // An exception from handleIntent is only printed; no event is posted for it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);

        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent);
        // Dispatches to onReq or onResp; the extra parsing that follows only logs an accepted
        // authorization and posts nothing.
        wxApi.handleIntent(intent, this);

        //处理用户授权返回结果
        handleAuthResponse(intent);
    }

    private void handleAuthResponse(Intent intent) {
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        int code = resp.errCode;
        if(code == BaseResp.ErrCode.ERR_OK ){
            LogUtil.debug("WXEntryActivity", "用户同意");
        }
    }


    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        // Only logs; request types other than these two are ignored.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                // 微信请求App提供内容
                LogUtil.debug("WXEntryActivity", "onReq。获取登录信息");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                // 微信请求App显示内容
                LogUtil.debug("WXEntryActivity", "onReq。微信分享");
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.debug("WXEntryActivity", "onResp.resp.getType()=" + baseResp.getType());
        LogUtil.debug("WXEntryActivity", "onResp.resp.openId()=" + baseResp.openId);
        LogUtil.debug("WXEntryActivity", "onResp.resp.errStr()=" + baseResp.errStr);

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //微信分享
                if(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == baseResp.getType()){
                    Toast.makeText(this,"分享成功",Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    LogUtil.debug("WXEntryActivity", "onResp.BaseResp.ErrCode.ERR_OK!!!!!!!!!!!!!");
                    // Every other successful response is taken to be a SendAuth.Resp; its code is
                    // the one-time value that is traded for the token.
                    wechatCode = ((SendAuth.Resp) baseResp).code;
                    // A null code starts no request and posts no event, and the activity is left
                    // open.
                    if(wechatCode != null){
                        requestAccessToken();
                    }
                    LogUtil.debug("WXEntryActivity", "code=" + wechatCode);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权;
                LogUtil.error("WXEntryActivity", "BaseResp.ErrCode.ERR_AUTH_DENIED!!!!!!!!!!!!!");
                // Denial and cancel both post a failure event, show a toast and close the
                // activity.
                EventBus.getDefault().post(new WechatEvent(false, ""));
                Toast.makeText(this,"授权失败",Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消授权
                LogUtil.debug("WXEntryActivity", "onResp.aseResp.ErrCode.ERR_USER_CANCEL!!!!!!!!!!!!!");
                EventBus.getDefault().post(new WechatEvent(false, ""));
                Toast.makeText(this,"取消授权",Toast.LENGTH_SHORT).show();
                finish();
                break;
            // Other error codes are ignored: no event is posted and the activity does not finish.
            default:
                break;
        }
    }

    /**
     * 根据微信code发送请求获取access_token
     */
    private void requestAccessToken() {
        LogUtil.debug("WXEntryActivity", "WXGetAccessToken.wechatCode: " + wechatCode);
        String accessTokenUrl = WX_API_URL + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=";

        // The code is appended as is, followed by the grant_type parameter.
        String getAccessTokenUrl = accessTokenUrl + wechatCode + "&grant_type=authorization_code";
        // Runs asynchronously; the callback chain below carries on the flow after onResp has
        // returned.
        OkHttpUtils.get().url(getAccessTokenUrl).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseAccessToken(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // A network error posts a failure and shows a toast but does not finish the
                // activity.
                e.printStackTrace();
                EventBus.getDefault().post(new WechatEvent(false, ""));
                ToastUtils.showShortToast("服务器或网络异常");
            }

            public void parseAccessToken(String res, int i) {
                try {
                    JSONObject jo = new JSONObject(res);
                    // getString throws JSONException when a key is missing, so a reply without all
                    // three fields goes to the catch below and posts a failure.
                    String refresh_token = jo.getString("refresh_token");
                    String access_token = jo.getString("access_token");
                    String openid = jo.getString("openid");

                    LogUtil.debug("WXEntryActivity", "openid: " + openid);

                    // Second request: the token and openid are sent as query parameters to fetch
                    // the profile.
                    OkHttpUtils.get().url(WX_API_URL + "/sns/userinfo")
                            .addParams("access_token", access_token)
                            .addParams("openid", openid)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            parseUserInfo(response,id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            EventBus.getDefault().post(new WechatEvent(false, ""));
                            ToastUtils.showShortToast("服务器或网络异常");
                        }

                        public void parseUserInfo(String res, int i) {
                            try {
                                JSONObject jo = new JSONObject(res);
                                // Both openid and nickname must be present; the success event
                                // carries them, and the activity then closes.
                                String openid = jo.getString("openid");
                                String nickname = jo.getString("nickname");
                                EventBus.getDefault().post(new WechatEvent(true, openid, nickname));
                                WXEntryActivity.this.finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                EventBus.getDefault().post(new WechatEvent(false, ""));
                                WXEntryActivity.this.finish();
                            }
                        }

                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new WechatEvent(false, ""));
                    WXEntryActivity.this.finish();
                }
            }
        });
    }


}
