/*
 * Thin wrappers that pass a tag and message to android.util.Log at four levels.
 */
package com.teldaren.circlebuy.util;

import android.util.Log;

/**
 * Logging by tag; log and print are debug-level logs under other names.
 */
public class LogUtil {

    /**
     * Both log and print end in Log.d, so what they write shows at debug level.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
