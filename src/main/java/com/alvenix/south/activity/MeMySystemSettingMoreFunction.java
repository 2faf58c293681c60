/*
 * Shows a static settings screen whose header forward icon is hidden and whose bottom back icon
 * returns to the previous screen.
 */
package com.alvenix.south.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;

/**
 * 更多功能
 */
public class MeMySystemSettingMoreFunction extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_my_system_setting_function);
		
		init();
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		ImageView forwardImageView = (ImageView) findViewById(R.id.forwardImageView);
		forwardImageView.setVisibility(View.GONE);
		
		ImageView bottonBackButton = (ImageView) findViewById(R.id.bottonBackButton);
		bottonBackButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener, so the clicked view is not checked
		// before going back.
		onBackPressed();
	}

	
}
