/*
 * Each setting reads its key from one private preferences file and is true when never saved. Each
 * setter writes with commit, which saves to disk before returning.
 */
package com.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天的提醒设置（通知、声音、震动），保存在应用的 SharedPreferences 中；默认都打开
 */
public class HXSDKModel {
	/**
	 * Renaming the file or a key loses the saved settings, which then fall back to on.
	 */
	private static final String PREFS = "hx_settings";
	private static final String MSG_NOTIFICATION = "setting_msg_notification";
	private static final String MSG_SOUND = "setting_msg_sound";
	private static final String MSG_VIBRATE = "setting_msg_vibrate";

	private final SharedPreferences preferences;

	public HXSDKModel(Context context) {
		preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean getSettingMsgNotification() {
		return preferences.getBoolean(MSG_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean enabled) {
		preferences.edit().putBoolean(MSG_NOTIFICATION, enabled).commit();
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean(MSG_SOUND, true);
	}

	public void setSettingMsgSound(boolean enabled) {
		preferences.edit().putBoolean(MSG_SOUND, enabled).commit();
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean(MSG_VIBRATE, true);
	}

	public void setSettingMsgVibrate(boolean enabled) {
		preferences.edit().putBoolean(MSG_VIBRATE, enabled).commit();
	}
}
