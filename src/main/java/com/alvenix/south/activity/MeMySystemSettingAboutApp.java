/*
 * Shows a fixed about-the-app page. The forward icon is hidden and the bottom back image works
 * like the system back key.
 */
package com.alvenix.south.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.alvenix.south.R;

public class MeMySystemSettingAboutApp extends  Activity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_my_system_setting_aboutapp);
		init();
	}
	
	private void init(){
		ImageView forwardImageView = (ImageView) findViewById(R.id.forwardImageView);
		forwardImageView.setVisibility(View.GONE);
		ImageView bottonBackButton = (ImageView) findViewById(R.id.bottonBackButton);
		bottonBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back image is the only registered view, so every click here goes back.
		onBackPressed();
	}

}
