/*
 * Grid adapter for the buttons on the work screen. addData appends beans, setNewMessageIcon
 * changes one bean's count, and getView draws the icon, the name and the count badge.
 */
package com.alvenix.south.adapter;

import java.util.ArrayList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.south.R;
import com.alvenix.south.bean.BtnsBean;

/**
 * 工作界面的按钮，右上角显示新消息数量
 */
public class BtnsGridViewAdapter extends BaseAdapter {
	private ArrayList<BtnsBean> data = new ArrayList<BtnsBean>();

	/**
	 * Appends rather than replaces, so calling it twice with the same list shows every button
	 * twice.
	 */
	public void addData(ArrayList<BtnsBean> data) {
		this.data.addAll(data);
	}

	/** 设置某个按钮的新消息数量，刷新后显示 */
	public void setNewMessageIcon(int position, int count) {
		// Only the bean changes; the caller must call notifyDataSetChanged before the badge
		// updates. A position outside the list throws IndexOutOfBoundsException.
		data.get(position).setUnReadMsgCount(count);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_btns_item, parent, false);
		}
		BtnsBean bean = data.get(position);
		((ImageView) convertView.findViewById(R.id.main_btns_item_img)).setImageResource(bean.getBtnsImgRes());
		((TextView) convertView.findViewById(R.id.main_btns_item_name)).setText(bean.getBtnsName());
		TextView count = (TextView) convertView.findViewById(R.id.main_btns_item_count);
		count.setText(String.valueOf(bean.getUnReadMsgCount()));
		// A count of 0 or below hides the badge. Recycled views are reused, so both visibility
		// cases are set on every call.
		count.setVisibility(bean.getUnReadMsgCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
