/*
 * Settings screen that opens the sub-screens for message alerts, do-not-disturb, about us and
 * about the app, and checks for a newer version. The installed version name is read for this
 * package, shown as a label and sent to the server in the version check URL. A success reply
 * carries a download URL, which is offered in a dialog and opened with a view intent; any other
 * reply shows the server's message in a toast.
 */
package com.alvenix.south.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alvenix.south.R;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.GetSystem;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	}

	private void init() {
		View meMySystemSettingNewMessage = findViewById(R.id.me_my_system_setting_newMessage);
		View meMySystemSettingDontBother = findViewById(R.id.me_my_system_setting_Dont_bother);
		View meMySystemSettingNewVersion = findViewById(R.id.me_my_system_setting_newVersion);
		View meMySystemSettingAboutUs = findViewById(R.id.me_my_system_setting_aboutUs);
		View meMySystemSettingAboutApp = findViewById(R.id.me_my_system_setting_aboutApp);
		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("系统设置");
		backTextView.setOnClickListener(this);

		TextView menuTextView = (TextView) findViewById(R.id.menuTextView);
		menuTextView.setVisibility(View.GONE);

		meMySystemSettingNewMessage.setOnClickListener(this);
		meMySystemSettingDontBother.setOnClickListener(this);
		meMySystemSettingNewVersion.setOnClickListener(this);
		meMySystemSettingAboutUs.setOnClickListener(this);
		meMySystemSettingAboutApp.setOnClickListener(this);

		// The version is read by package name and shown with a prefix, for example "版本:1.2".
		String version = GetSystem.getVersion(this, "com.alvenix.south");
		TextView versionTextView = (TextView) findViewById(R.id.versionTextView);
		versionTextView.setText("版本:"+version);

	}

	@Override
	public void onClick(View view) {
		// Every row and the back label share this one listener; the version row makes a network
		// request, and the others start an activity or finish this one.
		switch (view.getId()) {
		case R.id.backTextView:
			finish();
			break;
		case R.id.me_my_system_setting_newMessage:
			Intent newMessageIntent = new Intent(SettingActivity.this,
					SettingNewMessageActivity.class);
			startActivity(newMessageIntent);
			break;
		case R.id.me_my_system_setting_Dont_bother:
			Intent dontBotherIntent = new Intent(SettingActivity.this,
					MeMySystemSettingDontBother.class);
			startActivity(dontBotherIntent);
			break;

		case R.id.me_my_system_setting_newVersion:
			checkVersion();
			break;
		case R.id.me_my_system_setting_aboutUs:
			Intent aboutUs = new Intent(SettingActivity.this,
					MeMySystemSettingAboutMe.class);
			startActivity(aboutUs);
			break;
		case R.id.me_my_system_setting_aboutApp:
			Intent aboutApp = new Intent(SettingActivity.this,
					MeMySystemSettingAboutApp.class);
			startActivity(aboutApp);
			break;
		}

	}

	private void checkVersion() {
		// The version is read again on each check and put into the request URL, so the server
		// decides whether an update exists.
		String version = GetSystem.getVersion(this, "com.alvenix.south");
		String url = URLS.checkVersion(version);
		System.out.println(url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request is only logged, so the user gets no feedback.
				System.out.println(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Success here means an update is available and downURL is present. A missing
					// key throws a JSONException, which is caught below, so nothing is shown.
					if (jsonObject.getInt("retCode") == Const.RES_SUCCESS_CODE) {
						// Declared final so the dialog's button listener can capture it.
						final String downURL = jsonObject.getString("downURL");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SettingActivity.this);
						builder.setTitle("版本更新");
						builder.setMessage("有最新的软件包哦，亲快下载吧~");
						builder.setPositiveButton("下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int which) {
										// ACTION_VIEW on the download URL lets the system pick a
										// handler, such as a browser, to fetch the package.
										Uri uri = Uri.parse(downURL);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								});
						// With a null listener, the negative button only dismisses the dialog.
						builder.setNegativeButton("以后再说", null);
						Dialog noticeDialog = builder.create();
						noticeDialog.show();
					} else {
						CommonUtils.makeCustomToast(SettingActivity.this,
								jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
