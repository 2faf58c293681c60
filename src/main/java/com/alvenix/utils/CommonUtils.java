package com.alvenix.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonUtils {
	/** 显示提示信息 */
	public static void makeCustomToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
