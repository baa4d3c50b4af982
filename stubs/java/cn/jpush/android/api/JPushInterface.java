// Stand-in for the JPush SDK (cn.jpush.android.api), written for this project: a push service stand-in that keeps values and sends nothing.
package cn.jpush.android.api;

import android.content.Context;

/** Keeps what the app hands the push service; no push connection is made and no message arrives. */
public class JPushInterface {
    private static boolean stopped;
    private static String alias;
    private static BasicPushNotificationBuilder notificationBuilder;

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    /** The real service answers through a receiver; the stand-in has no receiver to answer. */
    public static void getAlias(Context context, int sequence) {
    }
}
