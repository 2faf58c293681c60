/*
 * Builds company news rows, each showing text, author, time, a praise count with an icon chosen by
 * the item's type, and a grid of thumbnails. Tapping a thumbnail opens ImagePageActivity with the
 * tapped index and both URL lists. Praise and comment taps are passed to OnCompanyNewListener with
 * the row position. A comment tap also records that row in itemPosition, and popupClickListener
 * later reads it to send a praise for that row.
 */
package com.alvenix.south.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alvenix.south.R;
import com.alvenix.south.activity.ImagePageActivity;
import com.alvenix.south.bean.MainCompanyTrendsListBean;
import com.alvenix.view.CompanyTrendsItemGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司动态item的适配
 * Adapter for company news rows: text, author, time, praise count, an image grid and a comment
 * button.
 */
public class CompanyNewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the constructor argument, which is held by reference, so the caller's list is
	 * what is shown.
	 */
	private List<MainCompanyTrendsListBean> companyDatas = new ArrayList<MainCompanyTrendsListBean>();
	/**
	 * Written by the comment button and read by popupClickListener, so the popup acts on the last
	 * row whose comment button was tapped.
	 */
	private int itemPosition = 0;//当前操作的位置
	LayoutInflater inflater;
	/**
	 * Passed to every CompanyImageAdapter built in getView.
	 */
	private int imageSize;
	DisplayImageOptions options;
	private PopupWindow mPopupWindow;
	OnCompanyNewListener onCompanyNewListener;

	public CompanyNewAdapter(Context context,
			List<MainCompanyTrendsListBean> companyDatas, int imageSize) {
		this.context = context;
		this.companyDatas = companyDatas;
		this.imageSize = imageSize;

		inflater = LayoutInflater.from(context);
		// Shared by all thumbnail grids: one placeholder for loading, empty URI and failure;
		// caching in memory and on disk; power-of-two-free integer downsampling; and EXIF rotation
		// applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_unclick)
				.showImageForEmptyUri(R.drawable.picture_unclick)
				.showImageOnFail(R.drawable.picture_unclick)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return companyDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return companyDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The new holder is only used for a fresh view; for a recycled view it is replaced by the
		// one stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_company, null);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
			holder.authorTextView = (TextView) convertView.findViewById(R.id.authorTextView);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			holder.praisesTextView = (TextView) convertView.findViewById(R.id.praisesTextView);
			holder.commentImageView = (ImageView) convertView.findViewById(R.id.commentImageView);
			holder.pictureGridview = (CompanyTrendsItemGridView) convertView.findViewById(R.id.pictureGridview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MainCompanyTrendsListBean trends = companyDatas.get(position);
		
		holder.contentTextView.setText(trends.getContent());
		holder.timeTextView.setText(trends.getCreateTime());
		holder.authorTextView.setText(trends.getAuthor());
//		type为空或为1时显示未点赞图标，否则显示已点赞图标
		if (!trends.getType().equals("") && !trends.getType().equals("1")) {
			Drawable drawableLeft = context.getResources().getDrawable(
					R.drawable.yellow_good);
			// setCompoundDrawables draws nothing without bounds, so each icon is sized to its
			// minimum width and height first.
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
					drawableLeft.getMinimumHeight());
			holder.praisesTextView.setCompoundDrawables(drawableLeft, null,
					null, null);
		} else {
			Drawable drawableLeft = context.getResources().getDrawable(
					R.drawable.good);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
					drawableLeft.getMinimumHeight());
			holder.praisesTextView.setCompoundDrawables(drawableLeft, null,
					null, null);
		}
		// Appending "" makes a string, so a numeric count is not taken as a string resource id.
		holder.praisesTextView.setText(trends.getPraise() + "");
		holder.praisesTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCompanyNewListener != null) {
					// position is the row this view was last bound to; a recycled view gets a new
					// listener on every bind.
					onCompanyNewListener.onPraise(position);
				}
			}
		});
		
		// Both lists and the grid adapter are rebuilt each time a row is bound.
		final ArrayList<String> smallPics = getSmallPics(position);//缩略图
		final ArrayList<String> bigPics = getBigPics(position);//原图
		
		CompanyImageAdapter itemAdapter = new CompanyImageAdapter(context, smallPics, options, imageSize);
		
		holder.pictureGridview.setAdapter(itemAdapter);
		holder.pictureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position is the tapped thumbnail's index within the grid, not the
                        // row index, which it shadows.
                        Intent intent = new Intent(context, ImagePageActivity.class);

                        intent.putExtra("position", position);
                        intent.putExtra("smallPics", smallPics);
                        intent.putExtra("bigPics", bigPics);
                        context.startActivity(intent);
                    }
        });
		
		holder.commentImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored before notifying the listener so popupClickListener can later act on this
				// same row.
				itemPosition = position;
				if (onCompanyNewListener != null) {
					onCompanyNewListener.onForwarding(position);
				}
			}
		});
		return convertView;
	}
	
	public interface OnCompanyNewListener{
		/**
		 * 转发接口
		 * **/
		void onForwarding(int position);
		/**
		 * 点赞接口
		 * **/
		void onPraise(int position);
	}
	
	/**
	 * 获取缩略图**
	 */
	private ArrayList<String> getSmallPics(int position) {
		ArrayList<String> picData = new ArrayList<String>();
		// Each getPicUrl entry is a list with the thumbnail URL at index 0 and the full image at
		// index 1. For example, [[s1,b1],[s2,b2]] gives [s1,s2] here and [b1,b2] from getBigPics.
		List<List<String>> datas = companyDatas.get(position).getPicUrl();
		for (int i = 0; i < datas.size(); i++) {
			picData.add(datas.get(i).get(0));
		}
		return picData;
	}

	/**
	 * 获取原图***
	 */
	private ArrayList<String> getBigPics(int position) {
		ArrayList<String> picData = new ArrayList<String>();
		List<List<String>> datas = companyDatas.get(position).getPicUrl();
		for (int i = 0; i < datas.size(); i++) {
			picData.add(datas.get(i).get(1));
		}
		return picData;
	}

	private class ViewHolder {
		private TextView contentTextView, authorTextView,
				timeTextView, praisesTextView;
		private ImageView commentImageView;
		private CompanyTrendsItemGridView pictureGridview;
	}
	
	/**
	 * May be left unset; every callback site checks for null before calling it.
	 */
	public void setOnCompanyNewListener(OnCompanyNewListener onCompanyNewListener){
		this.onCompanyNewListener = onCompanyNewListener;
	}
	
	/**
	 * 转发，点赞的popwindow点击事件
	 */
	View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the praise view's id is handled, and it uses itemPosition rather than a
			// position of its own; any other id is ignored.
			switch (v.getId()) {
			case R.id.praisesTextView:
				mPopupWindow.dismiss();
				if (onCompanyNewListener != null) {
					onCompanyNewListener.onPraise(itemPosition);
				}
				break;
			}
		}
	};
	
}
