/*
 * Startup screen that tries an automatic login with saved credentials. It reads userName, passWord
 * and isCheck from shared preferences. When a name exists and isCheck is "yes", it posts them to
 * the login URL. On a success retCode it stores the user and chat ids in MyApplication, logs into
 * chat through TalkUtils, and opens MainActivity. Every other outcome goes to LoginActivity: at
 * once after a network reply, or after a two-second delay when there is no auto-login. toLogin
 * does nothing once the activity is finishing.
 */
package com.alvenix.south.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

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
import com.alvenix.utils.TalkUtils;
import com.alvenix.utils.URL2JsonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 此为默认启动界面，目前主要用来做自动登陆获取ID
 * 
 */
public class gotoIndex extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("gotoIndex");
		setContentView(R.layout.goto_index);

		// 进入app统计设定
		MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(this);
		// Null when no user name is stored; otherwise the array holds the name, the password and
		// isCheck, in that order.
		final String[] message = getSharePreference();
		if (message != null) {
			// Only the exact string "yes" starts the network login; an empty or any other isCheck
			// value takes the delayed route to the login screen.
			if (message[2].equals("yes")) {// 登陆有记录
				RequestParams params = new RequestParams();// 登陆参数设定
				params.addBodyParameter("userName", message[0]);
				params.addBodyParameter("passWord", message[1]);
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, URLS.getIDPost(), params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								String json = responseInfo.result;
								LoginBean loginBean = URL2JsonUtils.toJsonFromLogin(json,
										gotoIndex.this);

								// A null bean and a non-success retCode are handled the same way,
								// by opening the login screen.
								if (loginBean != null) {
									if (loginBean.retCode == Const.RES_SUCCESS_CODE) {// 然后判断返回的数据
										// The ids, chat credentials and privileges are set on the
										// application object before the chat login runs and before
										// MainActivity starts.
										MyApplication app = (MyApplication) getApplication();
										app.setUserId(loginBean.userId);
										app.setMyImUserName(loginBean.imUsername);
										app.setMyImUserPassWord(loginBean.imPassword);
										app.privilegesBean = loginBean.privileges;
										createDataAndLogin();// 登陆到聊天系统
										Intent intent = new Intent(
												gotoIndex.this,
												MainActivity.class);
										startActivity(intent);
										finish();
									} else {
										// 跳转到登陆界面
										toLogin();
									}
								} else {
									// 跳转到登陆界面
									toLogin();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// 跳转到登陆界面
								toLogin();
							}

						});
			} else {
				// 跳转到登陆界面
				Handler handler = new Handler();
				// The 2000 ms delay keeps this screen visible for two seconds before switching to
				// the login screen.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						toLogin();
					}

				}, 2000);
			}
		} else {
			// 跳转到登陆界面
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					toLogin();
				}
			}, 2000);
		}
	}

	/**
	 * 获取数据 *
	 */
	private String[] getSharePreference() {
		SharedPreferences shared = getSharedPreferences(
				Const.USERMESSAGE, MODE_PRIVATE);
		String username = shared.getString("userName", "");
		String password = shared.getString("passWord", "");
		String isCheck = shared.getString("isCheck", "");// 是否自动登录
		String[] message = null;
		// Because "" is the default, a missing key and an empty saved name both give null.
		if (!username.equals("")) {
			message = new String[] { username, password, isCheck };
			return message;
		}
		return message;
	}

	/**
	 * 登陆到聊天系统，会创建本地缓存数据 *
	 */
	private void createDataAndLogin() {
		TalkUtils.login(this);
	}

	/**
	 * 跳转到登陆界面 *
	 */
	private void toLogin() {
		// Delayed runnables and network callbacks can fire after the user has left with back; this
		// check stops them from opening the login screen then.
		if (isFinishing()) {// 已按返回键离开，不再打开登陆界面
			return;
		}
		Intent intent = new Intent(gotoIndex.this, LoginActivity.class);
		startActivity(intent);
		this.finish();
	}
}
