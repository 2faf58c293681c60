/*
 * Turns chat usernames into User objects and puts avatar images into views, using the contact list
 * and user data held by the application singleton. getUserInfo falls back to a new User for
 * unknown names, and setUserAvatar matches the name against user data entries to find the image
 * URL to load.
 */
package com.easemob.chatuidemo.video.util;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.UserData;

import java.util.List;

public class UserUtils {
	/**
	 * 根据username获取相应user
	 * @param username
	 * @return
	 */
	public static User getUserInfo(String username){
		// The contact map is keyed by username, so an unknown name gives null here.
		User user = MyApplication.getInstance().getContactList().get(username);
		if(user == null){
			// This fallback means the caller never receives null.
			user = new User(username);
				
		}
		
		if(user != null){
			//demo没有这些数据，临时填充
			user.setNick(username);
		}
		return user;
	}
	
	/**
	 * 设置用户头像
	 * @param username
	 */
	public static void setUserAvatar(Context context, String username, ImageView imageView){
		// Loading only happens while the view lacks a background or a drawable.
		if(imageView.getBackground() == null || imageView.getDrawable() == null){
			// The profile photo shows while loading, for an empty URI and on failure; images get
			// corners of radius 10 and are cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_photo)
				.showImageForEmptyUri(R.drawable.profile_photo)
				.showImageOnFail(R.drawable.profile_photo)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(10)).considerExifParams(true).build();

			/**
			 * 这里替换Demo中的现实头像
			 */
			
			
			
			String webImUserName=username;
			List<UserData> userDatas=MyApplication.getInstance().userDatas;
			
			for (int i = 0; i < userDatas.size(); i++) {

				// The loop has no break, so each matching entry starts its own asynchronous load
				// into the same view.
				if(webImUserName.equals(userDatas.get(i).getWebImUserName())){
					System.out.println("完成匹配");
							//异步加载网络图片 
							
			        ImageLoader.getInstance().displayImage(userDatas.get(i).getHeadImg(), 
			        		imageView, options);
			        }
			}
			
			// After the search, the method runs again with the current chat user's name on the
			// same view.
			setUserAvatar(context, EMChatManager.getInstance().getCurrentUser(), imageView);
		}
		
	}
	
}
