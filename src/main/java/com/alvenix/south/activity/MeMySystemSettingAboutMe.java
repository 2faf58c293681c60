/*
 * Shows an about-us page with a title bar whose menu item is hidden. Tapping the introduction row
 * opens the more-functions screen, and the back label closes this one.
 */
package com.alvenix.south.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;

public class MeMySystemSettingAboutMe extends BaseActivity implements
		OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_my_system_setting_aboutme);
		init();
	}

	private void init() {
		View introduce = findViewById(R.id.me_my_aboutme_linearlayout);
		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		introduce.setOnClickListener(this);
		backTextView.setOnClickListener(this);
		backTextView.setText("关于我们");
		
		TextView menuTextView = (TextView) findViewById(R.id.menuTextView);
		menuTextView.setVisibility(View.GONE);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_my_aboutme_linearlayout:
			Intent intent = new Intent(this, MeMySystemSettingMoreFunction.class);
			startActivity(intent);
			break;
		case R.id.backTextView:
			// No break here, so control falls into default, which only breaks.
			this.finish();
		default:
			break;
		}
	}

}
