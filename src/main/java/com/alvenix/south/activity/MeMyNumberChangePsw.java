/*
 * Changes the current user's password. The send button collects both typed entries and the user id
 * and posts them on a background thread. A handler on the main thread then reads the reply. The
 * two entries are not compared locally; both are sent and the server's code decides the outcome.
 */
package com.alvenix.south.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.AddNewBean;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.URL2JsonUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeMyNumberChangePsw extends BaseActivity implements
		OnClickListener {
	private EditText input;
	private EditText reInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_my_change_psw);
		init();
	}

	private void init() {

		Button send = (Button) findViewById(R.id.me_my_change_sendBtn);
		input = (EditText) findViewById(R.id.me_my_change_Input);
		reInput = (EditText) findViewById(R.id.me_my_change_reInput);
		
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_my_change_sendBtn:
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			String inputStr = input.getText().toString();
			String reInputStr = reInput.getText().toString();
			list.add(new BasicNameValuePair("userId",((MyApplication)getApplication()).getCurrentUserId()));
			list.add(new BasicNameValuePair("password",inputStr));
			list.add(new BasicNameValuePair("secondpassword",reInputStr));
			String url = URLS.MeMyChangePsw();
			// The last argument is a tag passed to the worker thread; the handler below does not
			// check it.
			new Thread(new NetThread.postDataThread(handler, url, list, 4)).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is being constructed on the main thread, so its callbacks run
	 * there. Overriding dispatchMessage handles every message, whatever its what value.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			System.out.println(msg.obj);
			AddNewBean bean = URL2JsonUtils.toJsonFromAddNew(
					(String) msg.obj, MeMyNumberChangePsw.this);
			// When the reply cannot be parsed into a bean, no toast is shown.
			if (bean != null) {
				// Code "200" closes the screen after a success toast, "100" reports a parameter
				// error, and any other code reports failure; the screen stays open in both of
				// these cases.
				if (bean.retCode.equals("200")) {
					Toast.makeText(MeMyNumberChangePsw.this, "修改成功！",
							Toast.LENGTH_SHORT).show();
					finish();
				}else if(bean.retCode.equals("100")){
					Toast.makeText(MeMyNumberChangePsw.this, "请求参数异常", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MeMyNumberChangePsw.this, "修改失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

	};
}
