/*
 * Lists a user's own vote requests with title, description and a deadline line. Rows with state 1
 * also show a reason, and all other rows hide it. The deadline line is the formatted expiry time,
 * four spaces, then "未截止" (still open) while the expiry is later than now, or "已截止" (closed)
 * otherwise.
 */
package com.alvenix.south.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.south.R;
import com.alvenix.south.bean.MeMyInviteObjBean;
import com.alvenix.utils.TimeProcess;

import java.util.ArrayList;

/**
 * 我的拉票
 */
public class MySolicitationOfVoteAdapter extends BaseAdapter{

	ArrayList<MeMyInviteObjBean> data = new ArrayList<MeMyInviteObjBean>();
	
	LayoutInflater inflater;
	
	public MySolicitationOfVoteAdapter(Context context,ArrayList<MeMyInviteObjBean> data){
		
		this.data = data;
		
		inflater = LayoutInflater.from(context);
		
	}

	private class ViewHolder{
		
		private TextView title;
		
		private TextView time;
		
		private TextView content;
		
		private TextView reasonTextView;
		
	}
	
	@Override
	public int getCount() {
		return data != null?data.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check for a null list.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.me_my_invite_adapter_question_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.me_my_invite_content);
			holder.time = (TextView) convertView.findViewById(R.id.me_my_invite_time);
			holder.title = (TextView) convertView.findViewById(R.id.me_my_invite_title);
			holder.reasonTextView = (TextView) convertView.findViewById(R.id.reasonTextView);
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		MeMyInviteObjBean bean = data.get(position);
		holder.content.setText(bean.description);
		holder.title.setText(bean.title);
		// The reason view is shown or hidden on every bind, so a recycled row never keeps another
		// row's reason.
		if(bean.state==1){
			holder.reasonTextView.setVisibility(View.VISIBLE);
			holder.reasonTextView.setText(bean.reason);
		}else{
			holder.reasonTextView.setVisibility(View.GONE);
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(TimeProcess.changeDataStyle(bean.expireTime));
		sb.append("    ");
		// Checked on each bind, so the open or closed label follows the current clock when a row
		// is redrawn.
		if(TimeProcess.isBigerNowTime(bean.expireTime)){
			sb.append("未截止");
		}else{
			sb.append("已截止");
		}
		holder.time.setText(sb.toString());
		return convertView;
	}

}
