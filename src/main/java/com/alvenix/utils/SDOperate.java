package com.alvenix.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on the device.
 */
public class SDOperate {

	/**
	 * Path of the folder subDir in the app's cache: on the SD card when it is mounted, otherwise
	 * in internal storage. The folder is not created here.
	 */
	public static String getDiskDir(Context context, String subDir) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even when storage is mounted, so fall back to the
		// internal cache.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return cacheDir.getPath() + File.separator + subDir;
	}
}
