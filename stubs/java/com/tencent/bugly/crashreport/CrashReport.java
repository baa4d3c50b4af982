// Stand-in for the Bugly crash-report service (a remote service, not rebuilt here): it keeps what the app
// gives it and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }
}
