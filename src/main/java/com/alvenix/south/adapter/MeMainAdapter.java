/*
 * List adapter for the "me" menu, drawing each MeBean's icon and title from the caller's list.
 */
package com.alvenix.south.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.south.R;
import com.alvenix.south.bean.MeBean;

/**
 * “我”界面的菜单
 */
public class MeMainAdapter extends BaseAdapter {
	private ArrayList<MeBean> list;
	private Context context;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public MeMainAdapter(ArrayList<MeBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with attachToRoot false, so the row gets layout params from parent while
			// the list adds the view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.me_main_item, parent, false);
		}
		MeBean bean = list.get(position);
		((ImageView) convertView.findViewById(R.id.me_main_item_icon)).setImageResource(bean.getIconRes());
		((TextView) convertView.findViewById(R.id.me_main_item_title)).setText(bean.getTitle());
		return convertView;
	}
}
