// Stand-in for the JPush SDK (cn.jpush.android.api), written for this project: a push service stand-in that sends nothing.
package cn.jpush.android.api;

import android.content.Context;

/** How push notifications are shown: Notification flags and defaults. */
public class BasicPushNotificationBuilder {
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
