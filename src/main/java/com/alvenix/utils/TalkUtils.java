/*
 * Logs the current user into the chat service with the chat account and password held by the
 * application object. Only a failure is reported, by printing its message.
 */
package com.alvenix.utils;

import android.content.Context;

import com.alvenix.south.application.MyApplication;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 聊天系统
 */
public class TalkUtils {
	/** 用登录时取得的聊天帐号登录到聊天系统 */
	public static void login(Context context) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		EMChatManager.getInstance().login(app.getMyImUserName(), app.getMyImUserPassWord(), new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				System.out.println("chat login failed: " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
