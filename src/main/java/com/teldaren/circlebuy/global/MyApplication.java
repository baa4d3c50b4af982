/*
 * Application subclass that, on process start, saves itself in a static field and initializes push
 * messaging and crash reporting. It then serves as a static facade over PreferenceUtils for the
 * signed-in user's stored values. Every accessor reads or writes through appContext, so none of
 * them works before onCreate has assigned it. Each setter pairs with one preference key, and
 * resetPreferences writes a default to every one of those keys. Where a getter exists, its default
 * matches the reset value, so after a reset the getters return the same as when nothing has been
 * saved.
 */
package com.teldaren.circlebuy.global;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.teldaren.circlebuy.util.PreferenceUtils;

public class MyApplication extends Application {
    /**
     * Set once in onCreate and kept for the life of the process; null until then.
     */
    private static Context appContext;
    public static String defaultText;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK calls so that any static accessor used during startup already
        // has a Context.
        appContext = this;
        initJPush();

        // The last argument is Bugly's debug flag, turned off here.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);  //初始化异常捕获腾讯bugly API
    }

    /**
     * 初始化极光推送API
     */
    private void initJPush() {
        // Starts the JPush SDK, the source of the cn.jpush broadcasts that JPushReceiver
        // dispatches on.
        JPushInterface.init(this);
    }

    /**
     * 重置偏好设置
     */
    public static void resetPreferences() {
        // Writes the same keys the setters use. For example, type goes back to 1 and sid to 0,
        // matching the defaults in getType and getSid.
        PreferenceUtils.putString(appContext, "stuNum", "");
        PreferenceUtils.putString(appContext, "icon", "");
        PreferenceUtils.putInt(appContext, "classNum", 0);
        PreferenceUtils.putInt(appContext, "type", 1);
        PreferenceUtils.putInt(appContext, "subStatus", 0);
        PreferenceUtils.putString(appContext, "token", "");
        PreferenceUtils.putInt(appContext, "sid", 0);
        PreferenceUtils.putString(appContext, "uid", "");
        PreferenceUtils.putString(appContext, "phone", "");
        PreferenceUtils.putString(appContext, "sname", "");
        PreferenceUtils.putInt(appContext, "grade", 0);
        // Stored as the string "0", not an int, matching getIsPayPassWord's default.
        PreferenceUtils.putString(appContext, "isPayPassWord", "0");
        PreferenceUtils.putInt(appContext,"subPrice",0);
        PreferenceUtils.putString(appContext,"username","");
        // Status resets to -1 rather than 0.
        PreferenceUtils.putInt(appContext, "status", -1);
    }

    /**
     * 获取ApplicationContext
     */
    public static Context getAppContext() {
        // Returns null if called before onCreate.
        return appContext;
    }

    public static void setStuNum(String stuNum) {
        PreferenceUtils.putString(appContext, "stuNum", stuNum);
    }

    public static String getIcon() {
        return PreferenceUtils.getString(appContext, "icon", "");
    }

    public static void setIcon(String icon) {
        PreferenceUtils.putString(appContext, "icon", icon);
    }

    public static void setClassNum(int classNum) {
        PreferenceUtils.putInt(appContext, "classNum", classNum);
    }

    public static int getType() {
        // Gives 1 when no type has been saved, the same value resetPreferences writes.
        return PreferenceUtils.getInt(appContext, "type", 1);
    }

    public static void setType(int type) {
        PreferenceUtils.putInt(appContext, "type", type);
    }

    public static void setSubStatus(int subStatus) {
        PreferenceUtils.putInt(appContext, "subStatus", subStatus);
    }

    public static void setToken(String token) {
        PreferenceUtils.putString(appContext, "token", token);
    }

    public static int getSid() {
        return PreferenceUtils.getInt(appContext, "sid", 0);
    }

    public static void setSid(int sid) {
        PreferenceUtils.putInt(appContext, "sid", sid);
    }

    public static String getUid() {
        return PreferenceUtils.getString(appContext, "uid", "");
    }

    public static void setUid(String uid) {
        PreferenceUtils.putString(appContext, "uid", uid);
    }

    public static String getPhone() {
        return PreferenceUtils.getString(appContext, "phone", "");
    }

    public static void setPhone(String phone) {
        PreferenceUtils.putString(appContext, "phone", phone);
    }

    public static void setSname(String sname) {
        PreferenceUtils.putString(appContext, "sname", sname);
    }

    public static void setGrade(int grade) {
        PreferenceUtils.putInt(appContext, "grade", grade);
    }

    public static String getIsPayPassWord() {
        return PreferenceUtils.getString(appContext, "isPayPassWord", "0");
    }

    public static void setIsPayPassWord(String isPayPassWord) {
        PreferenceUtils.putString(appContext, "isPayPassWord", isPayPassWord);
    }

    public static void setSubPrice(int subPrice) {
        PreferenceUtils.putInt(appContext, "subPrice", subPrice);
    }

    public static void setUsername(String username) {
        PreferenceUtils.putString(appContext, "username", username);
    }

    public static void setStatus(int status) {
        PreferenceUtils.putInt(appContext, "status", status);
    }
}
