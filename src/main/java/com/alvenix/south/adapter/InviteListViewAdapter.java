/*
 * Binds invitation rows to the main_invite_item layout, where type 1 rows are votes and other rows
 * are events with attendance counts. getView reads each row's type, state and subState to pick the
 * button text, visibility and enabled state, then fills the avatar, name, title, description and
 * times. A tap on the avatar opens ContactDetail for the row's user. A tap on the button is passed
 * to the registered OnInviteListener with the row position. The adapter reads rows from the list
 * it holds, which addData replaces and addMoreDate appends to.
 */
package com.alvenix.south.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.south.R;
import com.alvenix.south.consts.Const;
import com.alvenix.south.activity.ContactDetail;
import com.alvenix.south.bean.MainInviteItemBean;
import com.alvenix.south.bean.UserData;
import com.alvenix.utils.CheckUserNameOrImidReturnSomething;
import com.alvenix.utils.TimeProcess;
import com.alvenix.utils.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InviteListViewAdapter extends BaseAdapter {
	private Context context;
	private List<MainInviteItemBean> data;
	/**
	 * Set through setOnInviteListener and may stay null, so each call site checks it first.
	 */
	OnInviteListener onInviteListener;
	
	public interface OnInviteListener{
		
		/**
		 * Receives the list position, so the host must look the row up in the same list the
		 * adapter shows.
		 */
		public void onInvite(int position);
		
	}
	
	public void setOnInviteListener(OnInviteListener onInviteListener){
		this.onInviteListener=onInviteListener;
	}

	/**
	 * Built with profile_photo as its default image, used while a head image loads or when it is
	 * missing.
	 */
	private xUtilsImageLoader imgLoader;
	
	public InviteListViewAdapter(Context ctx, List<MainInviteItemBean> data){
	
		this.context = ctx;
		this.data = data;
		// The image loader keeps the constructor's context, so the adapter should not outlive it.
		imgLoader = new xUtilsImageLoader(context, R.drawable.profile_photo);
		
	}
	
	private class ViewHolder{
		private ImageView headerImg;
		private TextView headName;
		private TextView title;
		private TextView content;
		private TextView time_tip;
		private TextView time_stamp;
		private Button invite_btn;
		private TextView person_count;
		private ImageView newMessage;
		private TextView send_time;
		private TextView cancel;
		
	}
	
	public void addData(ArrayList<MainInviteItemBean> data){
		
		// Replaces the list reference but does not call notifyDataSetChanged, so the caller
		// refreshes the list; later addMoreDate calls append to this new list.
		this.data = data;
		
	}
	
	public void addMoreDate(List<MainInviteItemBean> moreDate){
		
		// Appends to the held list, so that list must be non-null and able to grow, and the
		// refresh below makes the new rows show.
		data.addAll(moreDate);
		
		this.notifyDataSetChanged();
		
	}
	
	@Override
    public int getCount() {
		if(data != null){

				// A null list counts as empty, but getView still reads data directly, so rows only
				// appear once a list is set.
				return data.size();
			}
		else{
		
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null){
			
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_invite_item, parent, false);
			
			holder.headerImg = (ImageView) convertView.findViewById(R.id.main_invite_headerImg);
			holder.headName = (TextView) convertView.findViewById(R.id.main_invite_item_head_name);
			holder.title = (TextView) convertView.findViewById(R.id.main_invite_item_tv_title);
			holder.newMessage = (ImageView) convertView.findViewById(R.id.news_message_icon);
			holder.content = (TextView) convertView.findViewById(R.id.main_invite_item_tv_content);
			holder.time_tip = (TextView) convertView.findViewById(R.id.time_textview_tip);
			holder.time_stamp = (TextView) convertView.findViewById(R.id.time_textview_stamp);
			holder.person_count = (TextView) convertView.findViewById(R.id.invite_person_count_textview);
			holder.invite_btn = (Button) convertView.findViewById(R.id.main_invite_partIn_bt);
			holder.send_time = (TextView) convertView.findViewById(R.id.main_invite_item_tv_time);
			holder.cancel=(TextView) convertView.findViewById(R.id.main_invite_cancel_iv);
			
			convertView.setTag(holder);
			
		}else{
			
			// Recycled rows reuse the holder stored in the view's tag, so every field set below
			// must be set on each pass or it keeps the previous row's value.
			holder = (ViewHolder) convertView.getTag();
			
		}
		// state must be non-null, because the branches below call equals on it.
		final MainInviteItemBean inviteData = data.get(position);
		final int type = inviteData.getType();
		final String state = inviteData.getState();
		// Resets both views first, because only the cancelled-event branch changes them and a
		// recycled view may still carry that branch's settings.
		holder.cancel.setVisibility(View.GONE);
		holder.invite_btn.setVisibility(View.VISIBLE);
		if(type==1){
			holder.person_count.setVisibility(View.GONE);
		    int subState = inviteData.getSubState();
			if(subState==1){
				/**
				 * 未发布
				 */
				holder.invite_btn.setText("未发布");
				holder.invite_btn.setEnabled(false);
			}else if(subState==2){
				/**
				 * 已取消
				 */
				holder.invite_btn.setText("已取消");
				holder.invite_btn.setEnabled(false);
			}else{
				if(state.equals("1")){
					holder.invite_btn.setText("已投票");
					holder.invite_btn.setEnabled(false);
				}else{
					holder.invite_btn.setText("我要投票");
					holder.invite_btn.setEnabled(true);
				}
			}
		}else{
			holder.person_count.setVisibility(View.VISIBLE);
			// A cancelled event hides the button and shows its note instead.
			if(inviteData.getSubState()==1){
				holder.cancel.setVisibility(View.VISIBLE);
				holder.cancel.setText("非常抱歉，本次"+inviteData.getTitle()+"活动取消举行");
				holder.invite_btn.setVisibility(View.GONE);
			}else{
				holder.invite_btn.setEnabled(true);
			}
			if(state.equals("1")){
				holder.invite_btn.setText("取消参加");
				holder.invite_btn.setBackgroundResource(R.drawable.bottom_btn_general_press);
			}else{
				holder.invite_btn.setText("参加");
				holder.invite_btn.setBackgroundResource(R.drawable.bottom_btn_general);
			}
		}
		
		imgLoader.display(holder.headerImg, data.get(position).getHeadImg());
		holder.headerImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks the user up by user name on each click; when nothing is found the click
				// does nothing.
				UserData userData = CheckUserNameOrImidReturnSomething.checkUserNameReturnDetail(data.get(position).getUserName());
				if(userData!=null){
					
					Intent gotoDetail = new Intent(context, ContactDetail.class);
					gotoDetail.putExtra("chatType", Const.CHATTYPE_SINGLE);
					gotoDetail.putExtra("userId",data.get(position).getUserName());			
					gotoDetail.putExtra("imUserName", userData.getWebImUserName());		
					// imPassWord is always passed as the int 0.
					gotoDetail.putExtra("imPassWord", 0);	
					gotoDetail.putExtra("id", userData.getId());	
					context.startActivity(gotoDetail);
					
				}
			}
		});
		
		holder.headName.setText(data.get(position).getUserName());
		
		holder.title.setText(data.get(position).getTitle());
		
		SpannableString ss = new SpannableString("活动内容:" + data.get(position).getDescription());// 定义需要添加样式的文字内容
		ForegroundColorSpan span = new ForegroundColorSpan(0xFF336BA3);// 需要修改的样式
		// Colours characters 0 to 4, the five-character prefix "活动内容:" (four characters plus the
		// colon), and leaves the description in the default colour.
		ss.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.content.setText(ss);
		holder.time_stamp.setText(TimeProcess.changeDataStyle(data.get(position).getExpireTime()));
		holder.send_time.setText(TimeProcess.changeDataStyle(data.get(position).getCreateTime()));
		// For totalNum 10 and num 3 this shows "邀请人数10,参加人数3", invited count then joined count.
		holder.person_count.setText("邀请人数" + data.get(position).getTotalNum()+"," + "参加人数" + data.get(position).getNum());
		// Replaced on each bind, so the captured type, state and position always match the row now
		// shown.
		holder.invite_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A vote row already voted (state "1") ignores the tap; every other row forwards
				// its position to the listener when one is set.
				if(type==1){
                    if(state.equals("1")){
						//已投票
					}else if(onInviteListener!=null){
						onInviteListener.onInvite(position);
					}
				}else if(onInviteListener!=null){
						onInviteListener.onInvite(position);
				}
			
			}
		});
		return convertView;
	}

}
