/*
 * Wraps one private preferences file, named "config", with typed getters and setters.
 */
package com.teldaren.circlebuy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for every caller, whatever Context it passes.
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        // Every call reopens the file by the same name, so values written through one Context are
        // read back through any other.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue is returned when the key is absent.
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
