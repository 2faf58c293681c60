/*
 * Shows the full-size image URLs from the "bigPics" extra in a swipeable pager, one ImageFragment
 * per URL. When the "isDelete" extra is true, no pager or adapter is set up.
 */
package com.alvenix.south.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;

import java.util.ArrayList;

/**
 * 图片预览界面
 */
public class ZoonImagePageActivity extends BaseActivity{
	
	ViewPager mPager;
	ArrayList<String> smallPics;//缩略图
	ArrayList<String> bigPics;//大图
	boolean isDelete;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_page);
		init();
	}
	
	
	private void init(){
		Intent intent = getIntent();
		isDelete = intent.getBooleanExtra("isDelete", false);
	
		if (!isDelete) {
			smallPics = getIntent().getStringArrayListExtra("smallPics");
			bigPics = getIntent().getStringArrayListExtra("bigPics");
			mPager = (ViewPager) findViewById(R.id.imageViewPage);
			// The page count is fixed here to the size of bigPics, so the "bigPics" extra must be
			// present when isDelete is false.
			mPager.setAdapter(new MyFragmentStatePageAdapter(getSupportFragmentManager(), bigPics.size()));
			
			// ViewPager treats any limit below 1 as 1, so one page on each side is still kept
			// alive.
			mPager.setOffscreenPageLimit(0);
			
		}
			
	}
	
	class MyFragmentStatePageAdapter extends FragmentStatePagerAdapter {
		/**
		 * Stays 0 with the one-argument constructor, which makes the pager show no pages.
		 */
		int size = 0;
		public MyFragmentStatePageAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public MyFragmentStatePageAdapter(FragmentManager fm, int size) {
			super(fm);
			this.size = size;
		}

		@Override
		public Fragment getItem(int position) {
			System.out.println("getItem");
			// A new fragment is built for each position; FragmentStatePagerAdapter saves the state
			// of pages that go off screen and rebuilds them through this method.
			return ImageFragment.newInstance(bigPics.get(position));
		}

		@Override
		public int getCount() {
			return size;
		}
	}
	

}
