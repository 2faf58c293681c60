/*
 * Lets the user switch message alerts, background notification detail, sound and vibration on or
 * off for the chat SDK. The current options object is fetched once, and each checkbox listener
 * changes that object, pushes it back to the chat manager and, for most options, saves the value
 * in the SDK helper's model. The alerts switch also drives the detail switch and the visibility of
 * the block of sub-options. Some choices are copied into fields on the application object.
 */
package com.alvenix.south.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;

public class SettingNewMessageActivity extends BaseActivity implements
		View.OnClickListener {
	private CheckBox remindCheck;
	private CheckBox detailCheck;
	private CheckBox voiceCheck;
	private CheckBox shockCheck;
	/**
	 * Fetched in initValue and shared by all four listeners, which change it and hand it back to
	 * the chat manager after each change.
	 */
	private EMChatOptions chatOptions;
	LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_new_message);
		init();
	}

	private void init() {
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		remindCheck = (CheckBox) findViewById(R.id.receive_newMessage_remind);
		detailCheck = (CheckBox) findViewById(R.id.receive_newMessage_detail);
		voiceCheck = (CheckBox) findViewById(R.id.receive_newMessage_voice);
		shockCheck = (CheckBox) findViewById(R.id.receive_newMessage_shock);
		// The boxes show the saved values before the listeners are attached, so only a tap
		// changes a setting.
		initValue();

		remindCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 消息提醒

					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isChecked) {
						chatOptions.setNotificationEnable(isChecked);
						EMChatManager.getInstance().setChatOptions(chatOptions);
						HXSDKHelper.getInstance().getModel()
								.setSettingMsgNotification(isChecked);
						// setChecked fires the detail listener when the state changes, so turning
						// alerts off also turns background notification off, and turning alerts on
						// turns it back on.
						detailCheck.setChecked(isChecked);
						if (isChecked) {
							// The sub-options are only visible while alerts are on.
							contentLayout.setVisibility(View.VISIBLE);
						} else {
							contentLayout.setVisibility(View.GONE);
						}
						((MyApplication) getApplication()).isOpenMessageReceive = isChecked;
					}
				});

		detailCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 消息详情

					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isChecked) {
						// Unlike the other options, this one is not saved in the model; initValue
						// reads it back from chatOptions instead.
						chatOptions.setShowNotificationInBackgroud(isChecked);
						EMChatManager.getInstance().setChatOptions(
								chatOptions);
						((MyApplication) getApplication()).isOpenNotification = isChecked;
					}
				});

		voiceCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 声音设置

					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isChecked) {
						// Sound and vibration update only the options and the model; no
						// application field mirrors them.
						chatOptions.setNoticeBySound(isChecked);
						EMChatManager.getInstance().setChatOptions(
								chatOptions);
						HXSDKHelper.getInstance().getModel()
								.setSettingMsgSound(isChecked);

					}
				});

		shockCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 震动设置

					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean isChecked) {
						chatOptions.setNoticedByVibrate(isChecked);
						EMChatManager.getInstance().setChatOptions(
								chatOptions);
						HXSDKHelper.getInstance().getModel()
								.setSettingMsgVibrate(isChecked);
					}
				});

		TextView menuTextView = (TextView) findViewById(R.id.menuTextView);
		menuTextView.setVisibility(View.GONE);

		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setOnClickListener(this);
	}

	private void initValue() {
		// This must run before any listener can fire, because every listener dereferences
		// chatOptions.
		chatOptions = EMChatManager.getInstance().getChatOptions();
		HXSDKModel hxModel = HXSDKHelper.getInstance().getModel();
		remindCheck.setChecked(hxModel.getSettingMsgNotification());
		if (hxModel.getSettingMsgNotification()) {
			contentLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.GONE);
		}
		voiceCheck.setChecked(hxModel.getSettingMsgSound());
		shockCheck.setChecked(hxModel.getSettingMsgVibrate());
		// The detail box takes its state from the chat options, while the other three boxes read
		// the model.
		detailCheck.setChecked(chatOptions.isShowNotificationInBackgroud());

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backTextView:
			finish();
			break;

		default:
			break;
		}

	}

}
