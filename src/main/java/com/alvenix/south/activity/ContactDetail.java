/*
 * Shows one contact's profile and lets the user start a single chat with them. onCreate fills in
 * the name from the "userId" extra at once, then starts a NetThread request for the profile keyed
 * by the "id" extra. The reply text comes back through handler, which parses it and overwrites the
 * visible fields. The send button passes the "userId" and "imUserName" extras on to ChatActivity
 * and closes this screen.
 */
package com.alvenix.south.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenix.south.R;
import com.alvenix.south.bean.MeMyNumberBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.URL2JsonUtils;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 联系人详细资料：userId（显示名）、imUserName（聊天帐号）、id（用户 id）；可发消息
 */
public class ContactDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Overrides dispatchMessage rather than handleMessage, so every message posted here is treated
	 * as the profile reply, whatever its what; msg.obj must be the response text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			MeMyNumberBean bean = null;
			try {
				// A parse exception is printed and leaves bean null, which then falls into the
				// failure toast below.
				bean = URL2JsonUtils.toJsonFromMyNumber((String) msg.obj, ContactDetail.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean == null) {
				CommonUtils.makeCustomToast(ContactDetail.this, "获取资料失败！", Toast.LENGTH_SHORT);
				return;
			}
			show(R.id.contact_addresslist_detail_name, bean.name);
			// Removes every ">-" from the department path before showing it; a null department
			// stays null, so the field keeps its earlier text.
			show(R.id.me_mynumber_department_data, bean.department == null ? null : bean.department.replaceAll(">-", ""));
			show(R.id.me_mynumber_position_data, bean.position);
			show(R.id.me_mynumber_telphone_data, bean.tel);
			show(R.id.me_mynumber_mobilephone_data, bean.phone);
			show(R.id.me_mynumber_email_data, bean.email);
			show(R.id.me_mynumber_location_data, bean.address);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.profile_photo)
					.showImageForEmptyUri(R.drawable.profile_photo)
					.showImageOnFail(R.drawable.profile_photo).cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.displayer(new RoundedBitmapDisplayer(10)).considerExifParams(true).build();
			ImageLoader.getInstance().displayImage(bean.headPicture, (ImageView) findViewById(R.id.headImageView), options);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_addresslist_detail);
		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setOnClickListener(this);
		findViewById(R.id.contact_detail_send).setOnClickListener(this);
		// Shown before the request returns; the handler later replaces it with bean.name when that
		// is not null.
		show(R.id.contact_addresslist_detail_name, getIntent().getStringExtra("userId"));
		// A missing "id" extra sends userId=0.
		new Thread(new NetThread.GetDataThread(handler, URLS.getUserCenterGet() + "?userId="
				+ getIntent().getIntExtra("id", 0), Const.MEMYNUMBERWHAT)).start();
	}

	/**
	 * Null text leaves the TextView unchanged, so a missing profile field keeps whatever the
	 * layout or an earlier call set.
	 */
	private void show(int id, String text) {
		if (text != null) {
			((TextView) findViewById(id)).setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_detail_send:
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatType", Const.CHATTYPE_SINGLE);
			intent.putExtra("userId", getIntent().getStringExtra("userId"));
			intent.putExtra("imUserName", getIntent().getStringExtra("imUserName"));
			startActivity(intent);
			// Because this screen finishes, going back from the chat does not return to this
			// profile.
			finish();
			break;
		case R.id.backTextView:
			finish();
			break;
		default:
			break;
		}
	}
}
