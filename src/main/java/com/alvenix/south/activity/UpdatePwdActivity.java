/*
 * Lets the signed-in user set a new password. The title-bar menu label validates the two fields
 * and POSTs the password with the user id, and the screen closes only after the server reports
 * success. Validation stops at the first failing check and shows its own toast. No request is sent
 * unless both fields are non-empty, equal and at least six characters after trimming.
 */
package com.alvenix.south.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.GetSystem;
import com.alvenix.utils.ToastPrompt;

import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity{
	MyApplication app;
	EditText pwdEditText, againPwdEditText;
	ProgressDialog dialog;
	/**
	 * Shared by the back and menu labels, which init wires to it.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.backTextView:
					UpdatePwdActivity.this.finish();
					break;
				case R.id.menuTextView:
					changePwd();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		app = (MyApplication)getApplication();
		init();
	}
	private void init(){
		pwdEditText = (EditText) findViewById(R.id.pwdEditText);
		againPwdEditText = (EditText) findViewById(R.id.againPwdEditText);
		TextView menuTextView = (TextView) findViewById(R.id.menuTextView);
		menuTextView.setOnClickListener(onClickListener);
		menuTextView.setText("完成");
		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("我的账号");
		backTextView.setOnClickListener(onClickListener);
	}
	
	/**
	 * Checks run in order: empty password, empty confirmation, mismatch, then length, so "abc" in
	 * both fields reaches the length check and is refused. Trimming happens first, so a password
	 * made only of spaces counts as empty.
	 */
	private void changePwd() {
		String pwd = pwdEditText.getText().toString().trim();
		String againPwd = againPwdEditText.getText().toString().trim();
		if (pwd.equals("")) {
			CommonUtils.makeCustomToast(UpdatePwdActivity.this, "新密码不能为空。", Toast.LENGTH_SHORT);
		} else if (againPwd.equals("")) {
			CommonUtils.makeCustomToast(UpdatePwdActivity.this, "确认密码不能为空。", Toast.LENGTH_SHORT);
		} else if (!pwd.equals(againPwd)) {
			CommonUtils.makeCustomToast(UpdatePwdActivity.this, "2次输入的密码不一致。", Toast.LENGTH_SHORT);
		} else if (pwd.length()<6) {
			CommonUtils.makeCustomToast(UpdatePwdActivity.this, "密码不能小于6位。", Toast.LENGTH_SHORT);
		}else {
			// Without a connection, the method returns before any dialog is shown.
			if (!GetSystem.inConnect(getApplicationContext())) {
				CommonUtils.makeCustomToast(getApplicationContext(), "网络连接失败！", Toast.LENGTH_SHORT);
				return;
			}
			dialog = ProgressDialog.show(UpdatePwdActivity.this, "请稍等", "密码修改中。。。");
			// The user may dismiss the dialog early; this does not cancel the request, and its
			// callback still calls dismiss.
			dialog.setCancelable(true);
			String url = URLS.getEditUser();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", app.getCurrentUserId());
			params.addBodyParameter("password", pwd);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					if (dialog != null) {
						dialog.dismiss();
					}
					ToastPrompt.Show(UpdatePwdActivity.this, error, msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (dialog != null) {
						dialog.dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// Any other retCode or an unparseable body keeps the screen open so the
						// user can try again.
						if (jsonObject.getInt("retCode") == Const.RES_SUCCESS_CODE) {
							CommonUtils.makeCustomToast(UpdatePwdActivity.this, "密码修改成功。", Toast.LENGTH_SHORT);
							UpdatePwdActivity.this.finish();
						} else {
							CommonUtils.makeCustomToast(UpdatePwdActivity.this, "密码修改失败。", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtils.makeCustomToast(UpdatePwdActivity.this, "密码修改失败。", Toast.LENGTH_SHORT);
					}
				}
			});
		}
	}
}
