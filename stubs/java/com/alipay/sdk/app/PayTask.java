// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), written for this project: a billing stand-in that never pays.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Answers every payment as cancelled by the user (resultStatus 6001); nothing is sent anywhere. */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once; the Alipay SDK's payV2 blocks until its payment screen closes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
