/*
 * Edits an existing invitation. The form is filled from a bean passed in the launching intent. The
 * user can change the topic, the content and an expiry time picked from a popup, and the menu
 * action posts the edits to the edit endpoint. The expiry time is a field shared by the intent
 * bean, the popup callback and the send step. On a success code the screen sets result code 9 for
 * its caller and closes.
 */
package com.alvenix.south.activity;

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
import com.lidroid.xutils.http.client.HttpRequest;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.MeMyInviteObjBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.TimeProcess;
import com.alvenix.view.OnTimeClickListener;
import com.alvenix.view.TimePop;

import org.json.JSONObject;

public class MeMyChangeInviteActivity extends BaseActivity implements OnClickListener {
	EditText main_invite_topic,main_invite_content;
	/**
	 * Starts as the bean's value and is replaced by each popup pick; send validates and posts
	 * whatever it holds.
	 */
	String expireTime;
	TextView timeTextView;
	TimePop timePop = new TimePop();
	MyApplication app;
	MeMyInviteObjBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_my_change_invite_activity);
		app = (MyApplication) getApplication();
		init();
		initValue();
	}
	
	private void init() {
		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setOnClickListener(this);
		backTextView.setText("修改内容");
		View menuTextView = findViewById(R.id.menuTextView);
		menuTextView.setOnClickListener(this);
		
		main_invite_topic = (EditText) findViewById(R.id.main_invite_topic);
		main_invite_content = (EditText) findViewById(R.id.main_invite_content);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		timeTextView.setOnClickListener(this);
		timePop.setOnTimeClickListener(new OnTimeClickListener() {
			@Override
			public void onTime(String time,int index) {
				// The popup gives a time without seconds, so ":00" is appended; a pick ending in
				// "12:30" is stored as "12:30:00".
				expireTime = time + ":00";
				timeTextView.setText(expireTime);
				System.out.println(expireTime);
			}
		});
		
	}
	
	private void initValue(){
		// Precondition: the launching intent must carry a serialized MeMyInviteObjBean, because
		// its fields are read without a null check.
		bean = (MeMyInviteObjBean) getIntent().getSerializableExtra("MeMyInviteObjBean");
		main_invite_topic.setText(bean.title);
		main_invite_content.setText(bean.description);
		expireTime=bean.expireTime;
		timeTextView.setText(expireTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backTextView:
			this.finish();
			break;
		case R.id.timeTextView:
			timePop.showPop(this, timeTextView, 0, 0);
			break;
		case R.id.menuTextView:
			send();
			break;
			
		default:
			break;
		}
	}
	
	private void send(){
		// Checks run in order (network, topic, content, expiry time), and the first failure shows
		// a toast and stops before any request.
		if (!NetThread.isConnect(this)) {
			NetThread.showConnectError(this);
		} else {

			String title = main_invite_topic.getText().toString().trim();
			if(title.length()<=0){
				CommonUtils.makeCustomToast(this, "请输入活动主题", Toast.LENGTH_SHORT);
				return;
			}
			
			String description = main_invite_content.getText().toString().trim();
			if(description.length()<=0){
				CommonUtils.makeCustomToast(this, "请输入活动内容", Toast.LENGTH_SHORT);
				return;
			}
			
			// The expiry time must be later than the current time according to TimeProcess,
			// whether it came from the bean or from the popup.
			if(!TimeProcess.isBigerNowTime(expireTime)){
				CommonUtils.makeCustomToast(this, "活动时间应晚于当前时间", Toast.LENGTH_SHORT);
				return;
			}
			
			 RequestParams params =new RequestParams();
			 params.addBodyParameter("title", title);
			 params.addBodyParameter("userId", app.getCurrentUserId());
			 params.addBodyParameter("description", description);
			 params.addBodyParameter("expireTime", expireTime);
			 // The questionnaire id from the original bean tells the server which record to
			 // update. It is turned into a string by concatenation.
			 params.addBodyParameter("questionnaireId", ""+bean.questionnaireId);
			 HttpUtils httpUtils=new HttpUtils();
	         httpUtils.send(HttpRequest.HttpMethod.POST,URLS.editSolicitation(),params,new RequestCallBack<String>() {
	        	 @Override
	     		public void onFailure(HttpException error, String msg) {
	             	System.out.println(msg);
	             }
	             @Override
	 			public void onSuccess(ResponseInfo<String> responseInfo) {
	 				try {
	 					JSONObject jsonObject = new JSONObject(responseInfo.result);
	 					// The server's message is shown for every parsed reply. Only the success
	 					// code sets the result and closes the screen.
	 					CommonUtils.makeCustomToast(MeMyChangeInviteActivity.this, jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
	 					if(jsonObject.getInt("retCode")== Const.RES_SUCCESS_CODE){
	 						setResult(9);
	 						finish();
	 					}
	 				} catch (Exception e) {
	 		         e.printStackTrace();
	 				CommonUtils.makeCustomToast(MeMyChangeInviteActivity.this, "修改失败，请稍后再试。", Toast.LENGTH_SHORT);
	 		      }
	 			}
	     	});
		}
		
	}

}
