/*
 * Lists chat conversations with a name, an unread badge and an avatar for each row. getView looks
 * up each conversation's id as both a contact and a group. The avatar is a contact's head image, a
 * group's picture, or a fallback when neither is found. Tapping the avatar opens ContactDetail
 * only for one-to-one chats with a known contact. Images load through the shared Universal Image
 * Loader instance with the options held in this adapter.
 */
package com.alvenix.south.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alvenix.south.R;
import com.alvenix.south.consts.Const;
import com.alvenix.south.activity.ContactDetail;
import com.alvenix.south.bean.GroupDetail;
import com.alvenix.south.bean.UserData;
import com.alvenix.utils.CheckUserNameOrImidReturnSomething;

import java.util.List;

public class MessageMainListAdapter extends BaseAdapter {
		private Context context;
		private List<EMConversation> data;
		
		LayoutInflater inflater;
		
		/**
		 * profile_photo covers loading, empty and failed URIs; images are cached in memory and on
		 * disk and scaled by whole-number sampling.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.profile_photo)
		.showImageForEmptyUri(R.drawable.profile_photo).showImageOnFail(R.drawable.profile_photo)
		.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(true).build();
		
		public MessageMainListAdapter(Context context,List<EMConversation> data){
			this.context = context;
			this.data = data;
			inflater = LayoutInflater.from(context);
		}
		

		
		private class ViewHolders{
			
			ImageView userHeader;
			TextView userName;
			TextView unReadNum;
			
		}
		
		@Override
		public int getCount() {
			if(data != null){

				return data.size();
			}
		else{
		
				return 0;
			}
			
			
		}
		
		@Override
		public EMConversation getItem(int position) {
			
			// Unlike getCount, this does not check for a null list.
			return data.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Both lookups use the conversation's user name, and their results pick the avatar
			// source further down.
			UserData userData = CheckUserNameOrImidReturnSomething.checkImidReturnDetail(data.get(position).getUserName());
			final GroupDetail groupData = CheckUserNameOrImidReturnSomething.checkImidReturnGroupDetail(data.get(position).getUserName());
			ViewHolders holder;
			if(convertView == null){
				
				// Inflated without a parent, so the layout's root layout parameters are not
				// applied.
				convertView = inflater.inflate(R.layout.message_main_list, null);
				holder = new ViewHolders();
				holder.userHeader = (ImageView) convertView.findViewById(R.id.message_main_list_header);
				holder.userName = (TextView) convertView.findViewById(R.id.message_main_list_username);
				holder.unReadNum = (TextView) convertView.findViewById(R.id.message_main_unread_number);
				convertView.setTag(holder);
			}else{
				
				holder = (ViewHolders) convertView.getTag();
			}
			final EMConversation conversation = getItem(position);
			// conversation with the system message account
			if(conversation.getUserName().equals(Const.SYSTEM_NUMBER)){
				holder.userName.setText("系统消息");
			}else{
				// Other conversations show the conversation's ext field, which is also sent as
				// userId when the avatar is tapped.
				holder.userName.setText(conversation.getExtField());
			}
			holder.userHeader.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserData userData = CheckUserNameOrImidReturnSomething.checkImidReturnDetail(data.get(position).getUserName());
					// Only one-to-one chats with a known contact open a contact page; userData comes
					// from a fresh lookup, and the system account or a sender not among the contacts
					// has none.
					if(data.get(position).getType()==EMConversation.EMConversationType.Chat && userData != null){
						Intent gotoDetail = new Intent(context, ContactDetail.class);
						gotoDetail.putExtra("chatType", Const.CHATTYPE_SINGLE);
						gotoDetail.putExtra("userId",conversation.getExtField());			
						gotoDetail.putExtra("imUserName", conversation.getUserName());		
						gotoDetail.putExtra("imPassWord", 0);	
						gotoDetail.putExtra("id", userData.getId());
						context.startActivity(gotoDetail);
					}
				}
			});
			// A count of 0 hides the badge; any other count is shown as its decimal text, for
			// example 3 as "3".
			int unReadCount = conversation.getUnreadMsgCount();
			if(unReadCount != 0){
				holder.unReadNum.setVisibility(View.VISIBLE);
				holder.unReadNum.setText(conversation.getUnreadMsgCount()+"");
			}else{
				holder.unReadNum.setVisibility(View.GONE);
			}
			
			// A contact lookup that succeeds wins even when a group lookup also succeeds.
			if(userData != null){
				System.out.println(userData.toString());
				ImageLoader.getInstance().displayImage(userData.getHeadImg(),holder.userHeader, options);
			}else if(groupData != null){
				System.out.println("groupData:"+groupData.picture);
				ImageLoader.getInstance().displayImage(groupData.picture, holder.userHeader, options);
			}else{
				String uri = "android.resource://" + context.getPackageName() + "/" + R.drawable.profile_photo;
				ImageLoader.getInstance().displayImage(uri, holder.userHeader, options);
				// Both requests target the same view, and the system icon is requested last.
				String detailUri = "drawable://" + R.drawable.person_system_icon;
				ImageLoader.getInstance().displayImage(detailUri, holder.userHeader, options);
				// Comes after setOnClickListener, which would otherwise leave the view clickable;
				// on the next bind that call makes a recycled view clickable again.
				holder.userHeader.setClickable(false);
			}

			

			return convertView;
		}
	}
