/*
 * Lets the user edit one profile field, picked by the "type" extra, and save it to the server.
 * onCreate calls init, which reads the title and type from the launching intent. Tapping the menu
 * view runs update, which sends the trimmed text and the current user id as a POST to the
 * edit-user URL behind a progress dialog. On a success retCode the text is returned to the caller
 * as result code 11 and the screen closes.
 */
package com.alvenix.south.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.GetSystem;
import com.alvenix.utils.ToastPrompt;

import org.json.JSONObject;

public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Possible values of the "type" extra; update uses them to choose the body parameter name,
	 * such as 1 to userName or 4 to email.
	 */
	private static final int CHANGE_NAME = 1;//修改名称
	private static final int CHANGE_PHONE = 2;//修改手机号码
	private static final int CHANGE_TEL = 3;//修改座机号码
	private static final int CHANGE_EMAIL = 4;//修改邮箱号码
	private static final int CHANGE_ADDRESS = 5;//修改地址
	EditText contentEditText ;
	/**
	 * Kept in a field rather than a local so the success callback can put the saved text into the
	 * result intent.
	 */
	String content ;
	MyApplication app ;
	/**
	 * Shown while the POST runs and dismissed in both the failure and the success callback.
	 */
	ProgressDialog dialog ;
	private int type;//修改类型
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_info);
		app = (MyApplication) getApplication();
		init();
	}
	
	private void init(){
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");//标题
		
		contentEditText = (EditText) findViewById(R.id.me_mynumber_change_name_edit);
		
		TextView menuTextView = (TextView) findViewById(R.id.menuTextView);//确定
		menuTextView.setOnClickListener(this);
		
		TextView backTextView = (TextView) findViewById(R.id.backTextView);//返回
		backTextView.setText(title);
		backTextView.setOnClickListener(this);
		
		// When the extra is absent the value falls back to 1, which is CHANGE_NAME, so the name is
		// edited.
		type = intent.getIntExtra("type", 1);//修改类型   默认是1  修改名字
		switch (type) {
		case CHANGE_NAME:
			break;
		case CHANGE_PHONE:
			break;
		case CHANGE_TEL:
			break;
		case CHANGE_EMAIL:
			break;
		case CHANGE_ADDRESS:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuTextView:
			update();
			break;
		case R.id.backTextView:
			finish();
			break;
		}
	}
	
	/**
	 * 更新数据 *
	 */
	private void update(){
		System.out.println("type = " + type);
		// Trimming first means input made only of spaces counts as empty and is rejected with a
		// toast.
		content = contentEditText.getText().toString().trim();
		if (content.equals("")) {
			CommonUtils.makeCustomToast(getApplicationContext(), "输入内容不能为空",
					Toast.LENGTH_SHORT);
		} else {
			if (!GetSystem.inConnect(getApplicationContext())) {
				CommonUtils.makeCustomToast(getApplicationContext(), "网络连接失败！",
						Toast.LENGTH_SHORT);
			}

			RequestParams params = new RequestParams();
			// userId is always sent; for a type outside 1 to 5 no field parameter is added, so
			// only userId goes to the server.
			params.addBodyParameter("userId", app.getCurrentUserId());
			if (type == CHANGE_NAME) {
				params.addBodyParameter("userName", content);
			} else if (type == CHANGE_PHONE) {
				params.addBodyParameter("phone", content);
			} else if (type == CHANGE_TEL) {
				params.addBodyParameter("tel", content);
			} else  if (type == CHANGE_EMAIL) {
				params.addBodyParameter("email", content);
			} else if (type == CHANGE_ADDRESS) {
				params.addBodyParameter("address", content);
			}
			
			dialog = ProgressDialog.show(UpdateUserInfoActivity.this, "请稍等", "数据上传中。。。");
			// A cancelable dialog can be closed with the back key, but nothing here stops the
			// request, so the callbacks still run afterwards.
			dialog.setCancelable(true);
			String url = URLS.getEditUser();
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("onFailure");
					if (dialog != null) {
						dialog.dismiss();
					}
					ToastPrompt.Show(UpdateUserInfoActivity.this, error, msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("onSuccess");
					if (dialog != null) {
						dialog.dismiss();
					}

					try {
						// Bad JSON or a missing retCode key throws, which lands in the catch below
						// and shows the same failure toast as a non-success code.
						int result = new JSONObject(responseInfo.result).getInt("retCode");
						if (result == Const.RES_SUCCESS_CODE) {
							// This is true for every type from 1 to 5; any other type closes the
							// screen without setting a result.
							if (type == CHANGE_NAME || type == CHANGE_PHONE
									|| type == CHANGE_TEL || type == CHANGE_EMAIL
									|| type == CHANGE_ADDRESS) {
								
								CommonUtils.makeCustomToast(UpdateUserInfoActivity.this, "修改成功。",
										Toast.LENGTH_SHORT);
								
								Intent intent = new Intent();
								intent.putExtra("content", content);
								// The caller receives result code 11 and reads the new value from
								// the "content" extra.
								setResult(11, intent);
							}
							finish();
						} else {
							CommonUtils.makeCustomToast(UpdateUserInfoActivity.this, "修改失败。",
									Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtils.makeCustomToast(UpdateUserInfoActivity.this, "修改失败。",
								Toast.LENGTH_SHORT);
					}
				}
			});
		}
		
	}

}
