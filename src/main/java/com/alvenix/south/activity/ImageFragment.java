/*
 * Shows one large image in a zoomable view, with a progress bar while it loads. newInstance stores
 * the URL in the fragment's arguments and onCreateView reads it back from there, so a fragment
 * recreated by the system still has its URL.
 */
package com.alvenix.south.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alvenix.south.R;
import com.alvenix.view.ZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 一页大图：下载时显示进度条，下载完放进可缩放的图片里。
 */
public class ImageFragment extends Fragment {

	public static Fragment newInstance(String bigUrl) {
		ImageFragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		args.putString("url", bigUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_big_pic, container, false);
		final ZoomImageView zoomImageView = (ZoomImageView) view.findViewById(R.id.zoomImageView);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		// loadImage is not bound to a view, so the listener sets the bitmap itself. On failure
		// only the bar is hidden and the zoom view stays empty.
		ImageLoader.getInstance().loadImage(getArguments().getString("url"), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				zoomImageView.setImageBitmap(loadedImage);
			}
		});
		return view;
	}
}
