package com.alvenix.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked picture's Uri into a file path the app can read.
 */
public class Uri2Path {

	/**
	 * file:// gives its path. content:// gives the media store's file path when it has one;
	 * otherwise the content is copied into the "southCache" folder and that copy's path is
	 * returned. Null if the Uri cannot be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// Providers other than the media store may lack the DATA column or return no row.
			// Either way the content is copied instead.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (RuntimeException e) {
			path = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A path that exists but cannot be read is treated as missing.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	private static String copyToCache(Context context, Uri uri) {
		File dir = new File(SDOperate.getDiskDir(context, "southCache"));
		dir.mkdirs();
		// The millisecond timestamp keeps copies apart; two picks in the same millisecond would
		// share one file.
		File file = new File(dir, "picked_" + System.currentTimeMillis());
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			if (in == null) {
				return null;
			}
			try (OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			}
			return file.getPath();
		} catch (IOException | SecurityException e) {
			// Remove a partial copy so no truncated file is left behind.
			file.delete();
			return null;
		}
	}
}
