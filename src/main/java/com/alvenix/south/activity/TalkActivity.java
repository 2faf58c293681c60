package com.alvenix.south.activity;

import android.app.Activity;
import android.view.View;

public class TalkActivity extends Activity implements View.OnClickListener{

	@Override
	public void onClick(View v) {
	}

}
