/*
 * Shows a user's company news posts, each with its content and a line built from the creation time
 * and the audit state. getView chooses the state text from the audit-state string: "1" published
 * with royalties, "2" rejected in orange, "3" cancelled, "0" pending in blue.
 */
package com.alvenix.south.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.south.R;
import com.alvenix.south.bean.MainCompanyTrendsListBean;

import java.util.ArrayList;

public class MyCompanyNewAdapter extends BaseAdapter{

	LayoutInflater inflater;
	
	/**
	 * The empty list is replaced by the constructor's argument, and getCount needs that argument
	 * to be non-null.
	 */
	private ArrayList<MainCompanyTrendsListBean> data = new ArrayList<MainCompanyTrendsListBean>();
	
	Context context;
	
	public MyCompanyNewAdapter(Context context,ArrayList<MainCompanyTrendsListBean> data){
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_my_company_new, null);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
			holder.stateTextView = (TextView) convertView.findViewById(R.id.stateTextView);
			convertView.setTag(holder);
		}
		
		// Read back from the tag in both cases, so the holder made above is used only when a new
		// view was inflated.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		MainCompanyTrendsListBean mctl = data.get(position);
		
		viewHolder.contentTextView.setText(mctl.getContent());
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(mctl.getCreateTime());
		// Audit state must be non-null; any value other than "0" to "3" leaves the state text a
		// recycled view already showed.
		if(mctl.getAuditState().equals("1")){
			// For royalties 50 this appends " 审批状态：已发布 稿费：50RMB" after the creation time.
			sb.append(" 审批状态：已发布 "+"稿费："+mctl.getRoyalties()+"RMB");
			viewHolder.stateTextView.setText(sb.toString());
		}else if(mctl.getAuditState().equals("2")){
			ColorStateList yellowColors = ColorStateList.valueOf(0xffffa54c);
			SpannableStringBuilder spanBuilder=new SpannableStringBuilder(mctl.getCreateTime()+"审批状态："  + "未通过");
			// Colours the last three characters, the state word.
			spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, yellowColors, null), spanBuilder.length()-3,spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
			viewHolder.stateTextView.setText(spanBuilder);  
		}else if(mctl.getAuditState().equals("3")){
			sb.append("审批状态：已取消");
			viewHolder.stateTextView.setText(sb.toString());
		}else if(mctl.getAuditState().equals("0")){
			ColorStateList blueColors = ColorStateList.valueOf(0xff4c79ad);
			SpannableStringBuilder spanBuilder=new SpannableStringBuilder(mctl.getCreateTime()+"审批状态："  + "待审批");
			// "待审批" (pending) is also three characters, so the span covers exactly the state word.
			spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, blueColors, null), spanBuilder.length()-3,spanBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
			viewHolder.stateTextView.setText(spanBuilder);  
		}
		return convertView;
	}
	
	private class ViewHolder{
		private TextView stateTextView;
		
		private TextView contentTextView;
		
	}

}
