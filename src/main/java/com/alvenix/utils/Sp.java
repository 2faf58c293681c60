package com.alvenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sp 存储管理
 *
 */

public class Sp {

	/**
	 * 组织树版本 - 返回0 则无更新
	 */
	public static final String SP_OT = "OrganizationTree";

	/**
	 * 讨论组版本 - 返回0 则无更新
	 */
	public static final String SP_GROUP = "Gropu";

	/**
	 * 删除团队信息
	 */

	public static final String SP_DELETE = "deleteCache";

	/**
	 * 存储类型
	 */
	private static final String SP_NAME = "sp_sound";

	/**
	 * 共用的setStringSP封装
	 */
	public static void setStringSp(Context context, String spType, String param) {
		// Every key shares the single file named by SP_NAME.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(spType, param);
		// commit writes synchronously and blocks the calling thread until the write finishes.
		editor.commit();
	}

	/**
	 * 共用的getStringSP封装
	 */
	public static String getStringSp(Context contex, String spType) {
		SharedPreferences sp = contex.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// A missing key returns the empty string, never null.
		return sp.getString(spType, "");
	}

}
