// Stand-in for the ABC bank pay SDK (com.bank.pay.BankUtil), written for this project: a billing stand-in that never pays.
package com.bank.pay;

import android.app.Activity;
import android.content.Context;

/** Answers that the bank app is not installed, so no bank payment starts. */
public class BankUtil {

    public static boolean isBankAppInstalled(Context context) {
        return false;
    }

    /** Would hand the order to the bank app; with no bank app there is nothing to start. */
    public static void startPay(Activity activity, String packageName, String className, String method, String orderNo) {
    }
}
