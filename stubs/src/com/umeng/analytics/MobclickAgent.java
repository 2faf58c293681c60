/*
 * Stand-in for umeng analytics' MobclickAgent (an analytics service that can't be reached here; the
 * served 6.0.1 lacks updateOnlineConfig): it records the calls and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void updateOnlineConfig(Context context) {
		if (debugMode) {
			System.out.println("MobclickAgent: online config stays local");
		}
	}
}
