/*
 * Shows the new-version settings screen, where tapping the change row opens a dialog whose choices
 * update the label beside it, and the back row finishes the activity. A new dialog is built from a
 * bare AlertDialog on every tap. Its choice handlers write to changeSettingTxt, so init must
 * assign that field first. The chosen value is only shown as text and is not stored anywhere in
 * this code.
 */
package com.alvenix.south.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;

/**
 * 新版本提示
 */
public class MeMySystemSettingNewVersion extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Label for the current update choice; it is a field because the dialog's click handlers set
	 * it after init has returned.
	 */
	private TextView changeSettingTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_my_system_setting_newversion);
		
		init();
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		View changeLayout = findViewById(R.id.me_my_system_setting_newVersion_change);
		changeSettingTxt = (TextView) findViewById(R.id.me_my_system_setting_newVersion_setting);
		
		View backLayout = findViewById(R.id.me_my_system_setting_newversion_back_layout);
		changeLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.me_my_system_setting_newVersion_change:
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				final Window dialogWindow = dialog.getWindow();
				
				// show() must come before setContentView on the window, because AlertDialog builds
				// its own content when first shown and would otherwise replace this custom layout.
				dialogWindow.setContentView(R.layout.me_my_system_setting_newversion_dialogview);
				
				dialogWindow.findViewById(R.id.me_my_system_setting_newversion_dialogview_cancel_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialogWindow.findViewById(R.id.me_my_system_setting_newversion_dialogview_never_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks the chosen option's button as pressed just before the dialog
						// closes; the next tap builds a fresh dialog, so this highlight does not
						// carry over.
						dialogWindow.findViewById(R.id.me_my_system_setting_newversion_dialogview_never_layout_btn).setBackgroundResource(R.drawable.me_my_system_setting_newversion_dialogview_bt_press);
						changeSettingTxt.setText("从不");
						dialog.dismiss();
					}
				});
				
				dialogWindow.findViewById(R.id.me_my_system_setting_newversion_dialogview_onlywifi_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogWindow.findViewById(R.id.me_my_system_setting_newversion_dialogview_onlywifi_layout_btn).setBackgroundResource(R.drawable.me_my_system_setting_newversion_dialogview_bt_press);
						changeSettingTxt.setText("仅Wi-Fi网络");
						dialog.dismiss();
					}
				});
				
				break;
			case R.id.me_my_system_setting_newversion_back_layout:
				finish();
				break;
			default:
				break;
		}
	}

}
