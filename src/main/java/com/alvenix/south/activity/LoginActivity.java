/*
 * Signs a user in. The screen restores saved credentials from private preferences, checks the
 * typed account and password, and posts them to the login endpoint. On a success code it saves the
 * credentials according to the remember checkbox, copies the user id, chat identity and privileges
 * into the application object, starts the chat login, and replaces itself with the main screen. A
 * progress dialog kept in a field covers the request: it opens when the request starts and is
 * dismissed on success and on failure.
 */
package com.alvenix.south.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.alvenix.south.bean.LoginBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.TalkUtils;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.utils.URL2JsonUtils;

public class LoginActivity extends BaseActivity implements OnClickListener {
	private EditText userNameET;
	private EditText passWordET;
	private Button loginBTN;
	/**
	 * Snapshot of the typed credentials taken at click time; the response callback saves these
	 * values, not the current text of the fields.
	 */
	private String userName;
	private String passWord;
	private CheckBox loginCheckCB;
	/**
	 * Set in the request's onStart and reset to null once dismissed, so each branch can test it
	 * before closing it.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("LoginActivity");
		setContentView(R.layout.login);
		init();
	}

	private void init() {

		this.userNameET = (EditText) findViewById(R.id.login_username);
		this.passWordET = (EditText) findViewById(R.id.login_password);
		this.loginCheckCB = (CheckBox) findViewById(R.id.login_check);
		TextView findPasswordText = (TextView) findViewById(R.id.login_findPassword_tv);
		// Null means no account was ever saved. Both fields are filled and the box checked only
		// when the stored flag is "yes", so a saved account with remember off leaves the form
		// empty.
		String[] message = getSharePreference();
		if (message != null) {
			if (message[2].equals("yes")) {
				this.userNameET.setText(message[0]);
				this.passWordET.setText(message[1]);
				this.loginCheckCB.setChecked(true);
			}
		}
		this.loginBTN = (Button) findViewById(R.id.login_button);
		loginBTN.setOnClickListener(this);
		findPasswordText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			userName = userNameET.getText().toString();
			passWord = passWordET.getText().toString();
			// Connectivity is checked before validation, so when offline the connection error
			// appears even if the fields are empty.
			if (!NetThread.isConnect(this)) {
				NetThread.showConnectError(this);
			} else {
				if (checkIsLegal(userName, passWord)) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("userName", userName);
					params.addBodyParameter("passWord", passWord);
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, URLS.getIDPost(), params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String json = responseInfo.result;
									LoginBean loginBean = URL2JsonUtils
											.toJsonFromLogin(json, LoginActivity.this);
									// The dialog is dismissed before the result is inspected, so
									// it closes on every outcome, including an unparseable reply.
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
										dialog = null;
									}
									if (loginBean != null) {
										// The order on success is: save preferences, show the
										// server message, fill the application object, start the
										// chat login, then open MainActivity.
										if (loginBean.retCode== Const.RES_SUCCESS_CODE) {
											needSharePreference(userName,
													passWord);
											CommonUtils
													.makeCustomToast(
															LoginActivity.this,
															loginBean.retMsg,
															Toast.LENGTH_SHORT);
											MyApplication application = (MyApplication) getApplication();
											application
													.setUserId(loginBean.userId);
											application
													.setMyImUserName(loginBean.imUsername);
											application
													.setMyImUserPassWord(loginBean.imPassword);
											application.privilegesBean = loginBean.privileges;
											createDataAndLogin();

											Intent intent = new Intent(LoginActivity.this,MainActivity.class);
											startActivity(intent);
											// Finishing removes the login screen from the back
											// stack, so pressing back in MainActivity does not
											// return here.
											finish();
										} else {
											CommonUtils
													.makeCustomToast(
															LoginActivity.this,
															loginBean.retMsg,
															Toast.LENGTH_SHORT);
										}
									} else {
										// A null bean means the reply could not be turned into a
										// LoginBean, so a fixed message is shown instead of a
										// server one.
										CommonUtils
												.makeCustomToast(
														LoginActivity.this,
														"登录失败",
														Toast.LENGTH_SHORT);
									}
								}
								@Override
								public void onStart() {
									dialog = ProgressDialog.show(LoginActivity.this,
											"请稍等", "正在登录");

								}
						@Override
						public void onFailure(HttpException error, String msg) {
							// Failure also closes the dialog and hands both the exception and the
							// message to the shared toast helper.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
							ToastPrompt.Show(LoginActivity.this,
									error, msg);
						}
					});
				}
			}

			break;
		case R.id.login_findPassword_tv:
			Intent gotoFindpassword = new Intent(this,FindPasswordActivity.class);
			startActivityForResult(gotoFindpassword, 0);

			break;
		default:
			break;

		}
	}


	/**
	 * Returns false after showing a toast when the account is empty, which takes priority when
	 * both are empty, or when the password is empty. A null password skips the password check, so
	 * only the account is tested.
	 */
	private Boolean checkIsLegal(String userName, String passWord) {
		if (passWord != null) {
			if (userName.equals("") && passWord.equals("")) {
				CommonUtils.makeCustomToast(this, "帐号不能为空", Toast.LENGTH_SHORT);
				return false;
			} else if (userName.equals("")) {
				CommonUtils.makeCustomToast(this, "帐号不能为空", Toast.LENGTH_SHORT);
				return false;
			} else if (passWord.equals("")) {
				CommonUtils.makeCustomToast(this, "密码不能为空", Toast.LENGTH_SHORT);
				return false;
			}
		} else {
			if (userName.equals("")) {
				CommonUtils.makeCustomToast(this, "帐号不能为空", Toast.LENGTH_SHORT);
				return false;
			}
		}
		return true;
	}


	/**
	 * Returns [account, password, remember flag]. The password and flag may be "" when they were
	 * never stored.
	 */
	private String[] getSharePreference() {
		SharedPreferences share = getSharedPreferences(Const.USERMESSAGE,
				Context.MODE_PRIVATE);
		String userName = share.getString("userName", "");
		String passWord = share.getString("passWord", "");
		String isCheck = share.getString("isCheck", "");
		if (userName.equals(""))
			return null;
		String[] message = new String[3];
		message[0] = userName;
		message[1] = passWord;
		message[2] = isCheck;
		return message;
	}


	/**
	 * The account is always stored. The password is kept only when the remember box is checked.
	 */
	private void needSharePreference(String userName, String passWord) {
		boolean isCheck = loginCheckCB.isChecked();
		SharedPreferences sharedPreferences = getSharedPreferences(
				Const.USERMESSAGE, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		
		if (isCheck) {
			editor.putString("isCheck", "yes");
			editor.putString("passWord", passWord);
		} else {
			editor.putString("isCheck", "no");
			// Removing the key makes unchecking the box forget a password that was remembered
			// earlier.
			editor.remove("passWord");
		}
		editor.putString("userName", userName);
		// commit writes synchronously, so the preferences are saved before the next screen starts.
		editor.commit();
	}
	
	private void createDataAndLogin(){
		TalkUtils.login(this);
	}

}
