/*
 * Builds each square cell in code, with no layout file. A cell's size and scaling are set once,
 * when it is created, and kept when the grid recycles it.
 */
package com.alvenix.south.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片九宫格：每个格子是 imageSize×imageSize 的方形图片，按 url 加载。
 * 持有调用者的列表本身，调用者改动列表后 notifyDataSetChanged 即可。
 */
public class CompanyImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> picUrls;
	private DisplayImageOptions options;
	private int imageSize;

	public CompanyImageAdapter(Context context, ArrayList<String> picUrls,
			DisplayImageOptions options, int imageSize) {
		this.context = context;
		this.picUrls = picUrls;
		this.options = options;
		this.imageSize = imageSize;
	}

	@Override
	public int getCount() {
		return picUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// AbsListView.LayoutParams is the params type a GridView child takes; with imageSize
			// 200, every cell is 200×200 pixels.
			imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Also runs on recycled views, so each reused cell is rebound to the URL for this
		// position.
		ImageLoader.getInstance().displayImage(picUrls.get(position), imageView, options);
		return imageView;
	}
}
