// Stand-in for the Bugly crash-report service (a remote service, not rebuilt here): it sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * Empty here; Bugly's starts crash reporting.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
