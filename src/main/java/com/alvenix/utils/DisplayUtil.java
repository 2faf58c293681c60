package com.alvenix.utils;

import android.content.Context;

/**
 * Converts between the screen's units.
 */
public class DisplayUtil {

	/**
	 * dp → px at the screen's density, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: 10dp at density 1.5
		// gives 15.
		return (int) (dipValue * scale + 0.5f);
	}
}
