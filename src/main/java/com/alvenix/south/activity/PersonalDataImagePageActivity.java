/*
 * Shows one picture full screen in a ZoomImageView; its URI arrives as the "pic" extra. If the
 * image loader's disk cache already has a file for that URI, the file is decoded and shown at
 * once. Otherwise the loader fetches the picture while a progress bar is visible, shows it and
 * saves it to the disk cache under the same URI, so a later visit takes the cached branch. A
 * failed or empty load shows the profile drawable instead.
 */
package com.alvenix.south.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alvenix.south.R;
import com.alvenix.view.ZoomImageView;

import java.io.IOException;

public class PersonalDataImagePageActivity extends BaseActivity {
	String pic;
	ProgressBar progressBar;

	/**
	 * Only the back text view is given this listener; any other id does nothing.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backTextView:
				finish();
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personnal_data_image_page);
		init();
	}

	private void init() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setOnClickListener(onClickListener);
		TextView menuTextView = (TextView) findViewById(R.id.menuTextView);
		menuTextView.setVisibility(View.GONE);
		ZoomImageView zoomImageView = (ZoomImageView) findViewById(R.id.zoomImageView);
		pic = getIntent().getStringExtra("pic");
		// A null file means nothing is cached for this key, which picks the network path.
		if (ImageLoader.getInstance().getDiskCache().get(pic) == null) {
			System.out.println("硬盘没有缓存");
			progressBar.setVisibility(View.VISIBLE);
			onLoadBigImage(zoomImageView);
		} else {
			System.out.println("硬盘有缓存");
			// get(pic) gives the cached file, stored under the same key that save(pic, …) uses.
			Bitmap bitmap = BitmapFactory.decodeFile(ImageLoader.getInstance().getDiskCache()
					.get(pic).getPath());
			zoomImageView.setImageBitmap(bitmap);
		}
	}


	private void onLoadBigImage(final ZoomImageView imageView) {
		ImageLoader.getInstance().loadImage(pic, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_photo));
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// A null bitmap shows the placeholder and returns before the save, so nothing is
				// cached for it.
				if (loadedImage != null) {
					imageView.setImageBitmap(loadedImage);
				} else {
					imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_photo));
					return;
				}
				try {
					// A failed save is only printed; the picture is already on screen and the next
					// visit fetches it again.
					ImageLoader.getInstance().getDiskCache()
							.save(pic, loadedImage);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	

}
