/*
 * Settings screen with three notification switches: push receiving, sound and vibration. Choices
 * are stored as booleans under "isPush", "voice" and "vibrate", each defaulting to true, and are
 * read back on every resume. The push switch stops or resumes the push service, while the sound
 * and vibration switches rebuild the default push notification builder from the stored values.
 * When the system has notifications disabled for the app, all three switches are disabled and
 * shown off, and the stored choices are left unchanged.
 */
package com.teldaren.circlebuy.ui.activity;

import android.app.Notification;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.CompoundButton;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.kyleduo.switchbutton.SwitchButton;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.util.LogUtil;
import com.teldaren.circlebuy.util.PreferenceUtils;

public class NotifyActivity extends BaseActivity {

	private SwitchButton pushSwitch;
	private SwitchButton voiceSwitch;
	private SwitchButton vibrateSwitch;
	private boolean voiceOn;
	private boolean vibrateOn;
	private boolean pushOn;
	/**
	 * Checked on every resume, so it follows changes made in the system settings while this screen
	 * was away.
	 */
	private boolean notificationsEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so the switches show what the listeners last wrote.
		voiceOn = PreferenceUtils.getBoolean(this, "voice", true);
		vibrateOn = PreferenceUtils.getBoolean(this, "vibrate", true);
		pushOn = PreferenceUtils.getBoolean(this, "isPush", true);
		notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
		updateSwitchStates();
	}

	private void initViews() {
		initTitleBar("消息通知", true);
		pushSwitch = findViewById(R.id.tv_enable);
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The stored "isPush" flag is what onResume reads to show this switch later.
				if (isChecked) {
					PreferenceUtils.putBoolean(NotifyActivity.this, "isPush", true);
					JPushInterface.resumePush(NotifyActivity.this);
					LogUtil.log("NotifyActivity", "消息通知: 开启接收推送");
				} else {
					PreferenceUtils.putBoolean(NotifyActivity.this, "isPush", false);
					JPushInterface.stopPush(NotifyActivity.this);
					LogUtil.log("NotifyActivity", "消息通知: 关闭接收推送");
				}
			}
		});
		voiceSwitch = findViewById(R.id.sb_voice);
		voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtils.putBoolean(NotifyActivity.this, "voice", isChecked);
				// The builder reads both flags back from preferences, so the value just stored is
				// included.
				updatePushNotificationBuilder();
			}
		});
		vibrateSwitch = findViewById(R.id.sb_vibrate);
		vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtils.putBoolean(NotifyActivity.this, "vibrate", isChecked);
				updatePushNotificationBuilder();
			}
		});
	}

	private void updateSwitchStates() {
		pushSwitch.setEnabled(notificationsEnabled);
		voiceSwitch.setEnabled(notificationsEnabled);
		vibrateSwitch.setEnabled(notificationsEnabled);
		// NoEvent: showing the state runs none of the listeners above, so the stored choices stay.
		voiceSwitch.setCheckedNoEvent(notificationsEnabled && voiceOn);
		vibrateSwitch.setCheckedNoEvent(notificationsEnabled && vibrateOn);
		pushSwitch.setCheckedNoEvent(notificationsEnabled && pushOn);
	}

	private void updatePushNotificationBuilder() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		// Auto-cancel removes a notification once it is tapped, and FLAG_SHOW_LIGHTS asks for the
		// LED.
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		boolean isVoice = PreferenceUtils.getBoolean(this, "voice", true);
		boolean isVibrate = PreferenceUtils.getBoolean(this, "vibrate", true);
		// Lights are always on. For example, sound on and vibration off gives
		// DEFAULT_SOUND|DEFAULT_LIGHTS, and both off leaves only DEFAULT_LIGHTS.
		int notificationDefaults = isVoice ? (Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS) :
				Notification.DEFAULT_LIGHTS;
		notificationDefaults = isVibrate ? (notificationDefaults | Notification.DEFAULT_VIBRATE) :
				notificationDefaults;
		builder.notificationDefaults = notificationDefaults;
		// Set only when a sound or vibration switch changes, not on resume; it applies to
		// notifications shown after this call.
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}
}
