/*
 * Toggles do-not-disturb for chat notifications with one checkbox. The box starts checked only
 * when both message sound and vibration are off in the stored settings model. Each change writes
 * the inverse value to both the chat options and that model.
 */
package com.alvenix.south.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;



public class MeMySystemSettingDontBother extends BaseActivity implements
		OnClickListener {
	CheckBox dontDisturbCheckBox;
	EMChatOptions chatOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_my_system_setting_dontbother);
		// Fetched once per screen; the listener changes this object and sends it back to the chat
		// manager.
		chatOptions = EMChatManager.getInstance().getChatOptions();
		init();
	}
	

	private void init() {
		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setOnClickListener(this);

		TextView menuTextView = (TextView) findViewById(R.id.menuTextView);
		menuTextView.setVisibility(View.GONE);

		dontDisturbCheckBox = (CheckBox) findViewById(R.id.dontDisturbCheckBox);
		
		HXSDKModel model=HXSDKHelper.getInstance().getModel();
		System.out.println(model.getSettingMsgSound());
		System.out.println(model.getSettingMsgVibrate());
		
		if(!model.getSettingMsgSound()&&!model.getSettingMsgVibrate()){
			dontDisturbCheckBox.setChecked(true);
		}else{
			dontDisturbCheckBox.setChecked(false);
		}

		// The listener is attached after the initial setChecked, so restoring the state does not
		// trigger a write-back.
		dontDisturbCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				chatOptions.setNoticedByVibrate(!isChecked);
				chatOptions.setNoticeBySound(!isChecked);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				
				// Updating the model as well as the chat options means the next opening of this
				// screen reads the new state.
				HXSDKHelper.getInstance().getModel().setSettingMsgSound(!isChecked);
				HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(!isChecked);
				
			}
		});
		}

	@Override
	public void onClick(View v) {
		// The back label is the only registered view, so any click closes the screen.
		finish();
	}

}
