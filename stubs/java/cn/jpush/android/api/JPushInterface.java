// Stand-in for the JPush SDK (cn.jpush.android.api), written for this project: a push service stand-in that sends nothing.
package cn.jpush.android.api;

import android.content.Context;

/** Takes what the app hands the push service; no push connection is made and no message arrives. */
public class JPushInterface {

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    /** The real service answers through a receiver; the stand-in has no receiver to answer. */
    public static void getAlias(Context context, int sequence) {
    }
}
