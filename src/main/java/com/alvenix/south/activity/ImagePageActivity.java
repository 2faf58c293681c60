/*
 * Full-screen pager for pictures, running in one of two modes chosen by the "isDelete" extra. In
 * delete mode it pages through local file paths, lets the user remove the current one and returns
 * the remaining list with result code 9. Otherwise it pages through full-size URLs, loading each
 * from ImageLoader's disk cache or downloading it, while the counter uses the thumbnail list's
 * size. position tracks the shown page for the counter and for deletion.
 */
package com.alvenix.south.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alvenix.south.R;
import com.alvenix.utils.Blur;
import com.alvenix.utils.CommonUtils;
import com.alvenix.view.ZoomImageView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 查看图片
 * */
public class ImagePageActivity extends BaseActivity {
	
	ViewPager imageViewPage;
	TextView backTextView;
	ArrayList<String> smallPics;
	ArrayList<String> bigPics;
	ArrayList<String> filePaths;
	DisplayImageOptions options;
	ImagePageAdapter imagePageAdapter;
	/**
	 * Index of the page on screen, updated by onPageSelected and by deletePic, and used by
	 * deletePic to pick the file to remove.
	 */
	int position;
	/**
	 * Only the lists for the chosen mode are read from the intent: filePaths in delete mode,
	 * smallPics and bigPics otherwise; the others stay null.
	 */
	boolean isDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_page);
		
		backTextView = (TextView)findViewById(R.id.backTextView);
		backTextView.setOnClickListener(onClickListener);
		
		ImageView deleteImageView = (ImageView)findViewById(R.id.deleteImageView);
		deleteImageView.setOnClickListener(onClickListener);
		
		imageViewPage = (ViewPager)findViewById(R.id.imageViewPage);
		
		isDelete = getIntent().getBooleanExtra("isDelete", false);
		
		if (isDelete) {
			deleteImageView.setVisibility(View.VISIBLE);
			filePaths = getIntent().getStringArrayListExtra("filePaths");
		} else {
			deleteImageView.setVisibility(View.GONE);
			smallPics = getIntent().getStringArrayListExtra("smallPics");
			bigPics = getIntent().getStringArrayListExtra("bigPics");
		}
		
		position = getIntent().getIntExtra("position", 0);
		
		imageViewPage = (ViewPager)findViewById(R.id.imageViewPage);
		// Keeps one page on each side of the current one instantiated.
		imageViewPage.setOffscreenPageLimit(1);
		
		imagePageAdapter = new ImagePageAdapter();
		imageViewPage.setAdapter(imagePageAdapter);
		imageViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				ImagePageActivity.this.position = position;
				System.out.println("onPageSelected position = "+ImagePageActivity.this.position);
				if (isDelete) {
					backTextView.setText((position+1)+"/"+filePaths.size());
				} else {
					backTextView.setText((position+1)+"/"+smallPics.size());
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		System.out.println("position = "+position);
		
		imageViewPage.setCurrentItem(position);
		
		// The counter is set here as well, because selecting page 0 on the first layout fires no
		// page change; for example, position 2 of 5 pictures shows "3/5".
		if (isDelete) {
			backTextView.setText((position+1)+"/"+filePaths.size());
		} else {
			backTextView.setText((position+1)+"/"+smallPics.size());
		}
	}
	
	class ImagePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			if (isDelete) {
				return filePaths.size();
			} else {
				return bigPics.size();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated page view itself, so the key and the view are
			// the same object.
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// The default reports every page as unchanged, so notifyDataSetChanged would not drop
			// deleted pages; deletePic rebuilds the adapter instead.
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			System.out.println("destroyItem = "+position);
			View view = (View)object;
			container.removeView(view);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// pictures are decoded sampled down towards the screen's shorter side, as the add screens save them
			DisplayMetrics screen = getResources().getDisplayMetrics();
			int side = Math.min(screen.widthPixels, screen.heightPixels);
			
			if (isDelete) {
				// Local files are decoded on the main thread.
				view = LayoutInflater.from(ImagePageActivity.this).inflate(R.layout.item_big_pic, null);
				ZoomImageView zoomImageView = (ZoomImageView)view.findViewById(R.id.zoomImageView);
				zoomImageView.setImageBitmap(Blur.decodeSampledBitmapFromPath(filePaths.get(position), side, side));
				container.addView(view);
			} else {
				final String url = bigPics.get(position);
				/** 填充图片页面 */
				view = LayoutInflater.from(ImagePageActivity.this).inflate(R.layout.item_big_pic,null);
				final ZoomImageView zoomImageView = (ZoomImageView) view.findViewById(R.id.zoomImageView);
				final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
				
				// A cached file is decoded straight from ImageLoader's disk cache; otherwise a
				// spinner shows while the picture downloads.
				if (ImageLoader.getInstance().getDiskCache().get(url) == null) {
					System.out.println("硬盘没有缓存");
					progressBar.setVisibility(View.VISIBLE);
					onLoadBigImage(progressBar, zoomImageView, url);
				} else {
					System.out.println("硬盘有缓存");
					Bitmap bitmap = Blur.decodeSampledBitmapFromPath(ImageLoader.getInstance().getDiskCache().get(url).getPath(), side, side);
					zoomImageView.setImageBitmap(bitmap);
				}
				container.addView(view);
			}
			return view;
		}
	}
	
	private void onLoadBigImage(final ProgressBar progressBar,final ZoomImageView zoomImageView,final String url) {
		System.out.println("下载图片");
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.NONE).considerExifParams(true).build();
		System.out.println(url);
		// Loads into memory without a target view; on completion the page shows the bitmap and a
		// background thread stores it in the disk cache, so the next visit to this page takes the
		// cached branch.
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure only the spinner is hidden and the page stays without a picture.
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				System.out.println("onLoadingComplete");
				System.out.println("图片下载完毕");
				progressBar.setVisibility(View.GONE);
				zoomImageView.setImageBitmap(loadedImage);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							ImageLoader.getInstance().getDiskCache().save(url, loadedImage);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backTextView:
				back();
				break;
				
			case R.id.deleteImageView:
				// Deletion asks for confirmation; only the positive button removes the picture.
				AlertDialog.Builder builder = new AlertDialog.Builder(ImagePageActivity.this);
				builder.setTitle("提示");
				builder.setMessage("確定要刪除嗎？");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deletePic(true);
					}
				});
				builder.create().show();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Removes the file on the current page, then rebuilds the adapter so the pager drops the old
	 * pages, and steps back one page; for example, 4 files showing page 3 ("3/4", position 2)
	 * leaves 3 files, shows "2/3" and moves to index 1, whose page change sets position to 1.
	 */
	private void deletePic(boolean isDelete) {
		if (isDelete) {
			if (this.isDelete) {
				System.out.println(position);
				// With no files left, a toast is shown and nothing is removed.
				if (filePaths.size() > 0) {
					filePaths.remove(position);	//删除某一项
					
					imageViewPage.removeAllViews();
					imagePageAdapter = new ImagePageAdapter();
					imageViewPage.setAdapter(imagePageAdapter);

					if (position > 0) {
						backTextView.setText(position+"/"+filePaths.size());
						
						imageViewPage.setCurrentItem(position-1);
						
						// moving to page 0 fires no page change, so update position here
						if (position == 1) {
							position-=1;
						}
					} else {
						// Deleting the first page keeps the index at 0, so the former second file
						// now sits under the counter "1/n".
						backTextView.setText((1)+"/"+filePaths.size());
						position = 0;
					}
				} else {
					CommonUtils.makeCustomToast(this, "没有图片可以删除了！", Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through back() as well, so delete mode still returns its
		// list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void back() {
		// Only delete mode sets a result: the remaining paths under "filePaths" with result code
		// 9; view mode just closes.
		if (isDelete) {
			Intent intent = new Intent();
			intent.putExtra("filePaths", filePaths);
			setResult(9,intent);
		}
		
		finish();
	}
}
