/*
 * Keeps only the resultStatus entry of the raw result map. Other keys are dropped, and a missing
 * key leaves the field null.
 */
package com.teldaren.circlebuy.domain;

import java.util.Map;

/**
 * The result map of an Alipay payment; resultStatus "9000" is success.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
