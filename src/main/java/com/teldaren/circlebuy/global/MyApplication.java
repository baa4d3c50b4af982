package com.teldaren.circlebuy.global;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.teldaren.circlebuy.util.PreferenceUtils;

/**
 * Keeps the application Context in a static field. Exposes the stored user session as static
 * getters and setters backed by PreferenceUtils.
 */
public class MyApplication extends Application {
    private static Context appContext;
    public static String defaultText;
    @Override
    public void onCreate() {
        super.onCreate();
        // Every static helper below reads or writes preferences through appContext. None of them
        // may run before this assignment in onCreate.
        appContext = this;
        initJPush();

        // The last argument turns Bugly's debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);  //初始化异常捕获腾讯bugly API
    }

    /**
     * 初始化极光推送API
     */
    private void initJPush() {
        JPushInterface.init(this);
    }

    /**
     * 重置偏好设置
     */
    public static void resetPreferences() {
        // Keys here must match those used by the setters and getters, or a reset leaves the old
        // value behind. type 1 and sid 0 equal the defaults that getType and getSid fall back to.
        PreferenceUtils.putString2(appContext, "stuNum", "");
        PreferenceUtils.putString2(appContext, "icon", "");
        PreferenceUtils.putInt2(appContext, "classNum", 0);
        PreferenceUtils.putInt2(appContext, "type", 1);
        PreferenceUtils.putInt2(appContext, "subStatus", 0);
        PreferenceUtils.putString2(appContext, "token", "");
        PreferenceUtils.putInt2(appContext, "sid", 0);
        PreferenceUtils.putString2(appContext, "uid", "");
        PreferenceUtils.putString2(appContext, "phone", "");
        PreferenceUtils.putString2(appContext, "sname", "");
        PreferenceUtils.putInt2(appContext, "grade", 0);
        PreferenceUtils.putString2(appContext, "isPayPassWord", "0");
        PreferenceUtils.putInt2(appContext,"subPrice",0);
        PreferenceUtils.putString2(appContext,"username","");
        PreferenceUtils.putInt2(appContext, "status", -1);
    }

    /**
     * 获取ApplicationContext
     */
    public static Context getAppContext() {
        // Returns null until onCreate has assigned the field.
        return appContext;
    }

    public static void setStuNum(String stuNum) {
        PreferenceUtils.putString2(appContext, "stuNum", stuNum);
    }

    public static String getIcon() {
        return PreferenceUtils.getString2(appContext, "icon", "");
    }

    public static void setIcon(String icon) {
        PreferenceUtils.putString2(appContext, "icon", icon);
    }

    public static void setClassNum(int classNum) {
        PreferenceUtils.putInt2(appContext, "classNum", classNum);
    }

    public static int getType() {
        // Falls back to 1 when nothing is stored, the same value resetPreferences writes.
        return PreferenceUtils.getInt2(appContext, "type", 1);
    }

    public static void setType(int type) {
        PreferenceUtils.putInt2(appContext, "type", type);
    }

    public static void setSubStatus(int subStatus) {
        PreferenceUtils.putInt2(appContext, "subStatus", subStatus);
    }

    public static void setToken(String token) {
        PreferenceUtils.putString2(appContext, "token", token);
    }

    public static int getSid() {
        return PreferenceUtils.getInt2(appContext, "sid", 0);
    }

    public static void setSid(int sid) {
        PreferenceUtils.putInt2(appContext, "sid", sid);
    }

    public static String getUid() {
        return PreferenceUtils.getString2(appContext, "uid", "");
    }

    public static void setUid(String uid) {
        PreferenceUtils.putString2(appContext, "uid", uid);
    }

    public static String getPhone() {
        return PreferenceUtils.getString2(appContext, "phone", "");
    }

    public static void setPhone(String phone) {
        PreferenceUtils.putString2(appContext, "phone", phone);
    }

    public static void setSname(String sname) {
        PreferenceUtils.putString2(appContext, "sname", sname);
    }

    public static void setGrade(int grade) {
        PreferenceUtils.putInt2(appContext, "grade", grade);
    }

    public static String getIsPayPassWord() {
        return PreferenceUtils.getString2(appContext, "isPayPassWord", "0");
    }

    public static void setIsPayPassWord(String isPayPassWord) {
        PreferenceUtils.putString2(appContext, "isPayPassWord", isPayPassWord);
    }

    public static void setSubPrice(int subPrice) {
        PreferenceUtils.putInt2(appContext, "subPrice", subPrice);
    }

    public static void setUsername(String username) {
        PreferenceUtils.putString2(appContext, "username", username);
    }

    public static void setStatus(int status) {
        PreferenceUtils.putInt2(appContext, "status", status);
    }
}
