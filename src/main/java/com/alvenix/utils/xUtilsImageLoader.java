package com.alvenix.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * Shows pictures from URLs through xUtils' BitmapUtils, with a default picture while a picture
 * loads and where it can't be had.
 */
public class xUtilsImageLoader {
	private final BitmapUtils bitmapUtils;
	private final int defaultResId;

	public xUtilsImageLoader(Context context, int defaultResId) {
		this.bitmapUtils = new BitmapUtils(context);
		this.defaultResId = defaultResId;
	}

	public void display(ImageView imageView, String url) {
		// Set first so the view does not keep an earlier picture while this one loads, as in
		// reused list rows.
		imageView.setImageResource(defaultResId);
		bitmapUtils.display(imageView, url);
	}
}
