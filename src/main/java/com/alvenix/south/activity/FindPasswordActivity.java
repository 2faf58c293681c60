/*
 * Password reset screen: tapping the menu text sends the typed user name to the find-password
 * address by GET and shows the server's retMsg. The screen closes once a reply parses. The back
 * text closes it without sending anything.
 */
package com.alvenix.south.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alvenix.south.R;
import com.alvenix.south.bean.FindPasswordBean;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.URL2JsonUtils;

public class FindPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);

		TextView backTextView = (TextView)this.findViewById(R.id.backTextView);
		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FindPasswordActivity.this.finish();
			}
		});

		init();
	}

	private void init() {
		TextView menuTextView = (TextView)this.findViewById(R.id.menuTextView);
		menuTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is read when the button is tapped and sent as typed, an empty string
				// included.
				String userName = ((EditText)findViewById(R.id.findForUserName)).getText().toString();
				
				HttpUtils utils = new HttpUtils();
				utils.send(HttpRequest.HttpMethod.GET, URLS.findPasswordGet(userName), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						// A transport failure shows the same message as an unreadable reply, and
						// the screen stays open so the user can retry.
						CommonUtils.makeCustomToast(FindPasswordActivity.this, "重置密码失败！", Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							String json = info.result;
							// A parse error, or a null bean or retMsg, throws into the catch
							// below; finish runs only after the server's message has been shown.
							FindPasswordBean bean = URL2JsonUtils.toJsonFromFindPassword(json);
							CommonUtils.makeCustomToast(FindPasswordActivity.this, bean.retMsg, Toast.LENGTH_SHORT);
							finish();
						} catch (Exception e) {
							CommonUtils.makeCustomToast(FindPasswordActivity.this, "重置密码失败！", Toast.LENGTH_SHORT);
						}
					}
				});
			}
		});
	}
}
