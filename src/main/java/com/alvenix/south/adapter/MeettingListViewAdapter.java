/*
 * Adapter for the rows of the notice, training and personnel lists. getView inflates a row once
 * and caches its four TextViews in a ViewHolder stored as the view's tag, so recycled rows skip
 * findViewById.
 */
package com.alvenix.south.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.south.R;
import com.alvenix.south.bean.MessageMeettingBean;
import com.alvenix.utils.TimeProcess;

import java.util.ArrayList;

/**
 * 通知、培训机会、人事制度的列表行：标题、作者、发布时间、内容摘要。
 * 持有调用者的列表本身，调用者改动列表后 notifyDataSetChanged 即可。
 */
public class MeettingListViewAdapter extends BaseAdapter {

	private ArrayList<MessageMeettingBean> data;

	private LayoutInflater inflater;

	public MeettingListViewAdapter(Context context, ArrayList<MessageMeettingBean> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Each field is set once, when its row is inflated, and reused for every later position the
	 * row shows.
	 */
	private class ViewHolder {
		private TextView title;
		private TextView author;
		private TextView time;
		private TextView description;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_meetting_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.main_meetting_item_title);
			holder.author = (TextView) convertView.findViewById(R.id.main_meetting_item_author);
			holder.time = (TextView) convertView.findViewById(R.id.main_meetting_item_time);
			holder.description = (TextView) convertView.findViewById(R.id.main_meetting_item_description);
			convertView.setTag(holder);
		} else {
			// The cast relies on every convertView having been made by this adapter, with a
			// ViewHolder as its tag.
			holder = (ViewHolder) convertView.getTag();
		}
		MessageMeettingBean bean = data.get(position);
		holder.title.setText(bean.getTitle());
		holder.author.setText(bean.getAuthor());
		// The release time passes through TimeProcess.changeDataStyle before it is shown, rather
		// than appearing as raw text.
		holder.time.setText(TimeProcess.changeDataStyle(bean.getReleaseTime()));
		holder.description.setText(bean.getDescription());
		return convertView;
	}
}
