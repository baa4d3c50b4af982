/*
 * Shows the outcome of a payment as an image and text, and keeps it in payStatus. Three inputs
 * write that same state, in call order. First comes the "status" intent extra read in onCreate.
 * Next comes the WeChat SDK's onResp, delivered through handleIntent. Last comes the
 * from_bankabc_param extra, parsed on every onResume; because it runs last, it has the final say
 * when present. The done button closes every activity registered in ActivityStack, this one
 * included.
 */
package com.teldaren.circlebuy.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.ui.activity.BaseActivity;
import com.teldaren.circlebuy.util.ActivityStack;
import com.teldaren.circlebuy.util.EmptyUtils;
import com.teldaren.circlebuy.util.LogUtil;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    private ImageView statusImage;
    private TextView statusText;
    private String payStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        // Registering here lets finishAll, called from the done button, close this screen too.
        ActivityStack.addActivity(this);
        // Read before setupViews, which picks the initial image and text from it.
        payStatus = getIntent().getStringExtra("status");
        setupViews();
        // Created after the views exist, because handleIntent may call onResp at once and onResp
        // writes to those views.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    private void setupViews() {
        findViewById(R.id.tv_pay_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.finishAll();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        statusImage = findViewById(R.id.iv_pay_result);
        statusText = findViewById(R.id.tv_pay_result);
        // A missing or unrecognised status leaves the layout's default image and text.
        if (!TextUtils.isEmpty(payStatus)) {
            if (payStatus.equals("success")) {
                statusImage.setImageResource(R.mipmap.ic_pay_success);
                statusText.setText("支付成功");
            } else if (payStatus.equals("failed")) {
                statusImage.setImageResource(R.mipmap.ic_pay_failed);
                statusText.setText("支付失败");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads getIntent, so this makes it parse the bank extra of the new intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.info("WXPayEntryActivity", "支付请求onReq = " + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //微信支付结果回调
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only errCode 0 counts as paid; every other code shows failure.
            if (baseResp.errCode == 0) {
                LogUtil.debug("WXPayEntryActivity", "支付响应微信支付成功");
                payStatus = "success";
                statusImage.setImageResource(R.mipmap.ic_pay_success);
                statusText.setText("支付成功");
            } else {
                LogUtil.debug("WXPayEntryActivity", "支付响应微信支付失败  errStr: " + baseResp.errStr + " errCode: " + baseResp.errCode);
                payStatus = "failed";
                statusImage.setImageResource(R.mipmap.ic_pay_failed);
                statusText.setText("支付失败");
            }
        } else {
            LogUtil.debug("WXPayEntryActivity", "支付响应微信支付失败");
            payStatus = "failed";
            statusImage.setImageResource(R.mipmap.ic_pay_failed);
            statusText.setText("支付失败");
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        //中国农业银行支付返回值处理
        String param = getIntent().getStringExtra("from_bankabc_param");
        // Runs on every resume while the intent carries the extra, so the result is applied again
        // each time.
        if (!EmptyUtils.isEmpty(param)) {
            LogUtil.debug("WXPayEntryActivity", "--------------kiro onResume param " + param);
            // Expects at least two '&'-separated fields, the second of the form STT=value.
            String[] apparams = param.split("&");
            String str_stt = apparams[1];
            // If the second field has no STT=, the display is left as it was.
            if (str_stt.contains("STT=")) {
                // Removes the STT= prefix, leaving only the status value.
                String stt_value = str_stt.replace("STT=", "");
                LogUtil.debug("WXPayEntryActivity", stt_value);
                // Only 0000, compared ignoring case, counts as success; every other value,
                // including the ones listed below, shows failure.
                if ("0000".equalsIgnoreCase(stt_value)) {
                    payStatus = "success";
                    statusImage.setImageResource(R.mipmap.ic_pay_success);
                    statusText.setText("支付成功");
                } else if ("9999".equalsIgnoreCase(stt_value)) {
                    payStatus = "failed";
                    statusImage.setImageResource(R.mipmap.ic_pay_failed);
                    statusText.setText("支付失败");
                } else if ("PA500401".equalsIgnoreCase(stt_value)) {
                    payStatus = "failed";
                    statusImage.setImageResource(R.mipmap.ic_pay_failed);
                    statusText.setText("支付失败");
                } else if ("AP0000".equalsIgnoreCase(stt_value)) {
                    payStatus = "failed";
                    statusImage.setImageResource(R.mipmap.ic_pay_failed);
                    statusText.setText("支付失败");
                } else if ("AP0001".equalsIgnoreCase(stt_value)) {
                    payStatus = "failed";
                    statusImage.setImageResource(R.mipmap.ic_pay_failed);
                    statusText.setText("支付失败");
                } else {
                    payStatus = "failed";
                    statusImage.setImageResource(R.mipmap.ic_pay_failed);
                    statusText.setText("支付失败");
                }
            }

        }
    }
}
