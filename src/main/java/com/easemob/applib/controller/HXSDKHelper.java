/*
 * Applies the saved chat alert settings to the chat SDK. onInit builds the model, passes its three
 * settings into the chat options and only then publishes this object. Until onInit runs,
 * getInstance returns null.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

/**
 * 聊天 SDK 的帮助类：持有保存的提醒设置，并在应用启动时把它们交给聊天选项
 */
public class HXSDKHelper {
	private static HXSDKHelper instance;
	private HXSDKModel model;

	/** 在 Application.onCreate 中调用一次 */
	public synchronized void onInit(Context context) {
		model = new HXSDKModel(context.getApplicationContext());
		EMChatOptions options = new EMChatOptions();
		options.setNotificationEnable(model.getSettingMsgNotification());
		options.setNoticeBySound(model.getSettingMsgSound());
		options.setNoticedByVibrate(model.getSettingMsgVibrate());
		EMChatManager.getInstance().setChatOptions(options);
		instance = this;
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public HXSDKModel getModel() {
		return model;
	}
}
