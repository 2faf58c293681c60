/*
 * Shows toasts, and lets a worker thread that prepared a Looper to show a toast quit that Looper
 * 3.5 seconds later so the thread can end.
 */
package com.alvenix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CommonUtils {
	/** 显示提示信息 */
	public static void makeCustomToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/** 工作线程上的Looper在提示显示完（最长3.5秒）后退出，线程随之结束 */
	public static void quitLooperLater() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Looper.myLooper().quit();
			}
		}, 3500);
	}
}
