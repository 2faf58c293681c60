/*
 * Collects a topic, a description and an expiry time for an invite vote, plus an optional set of
 * invitee ids chosen in SelectContactActivity, and posts them to the server with xUtils. Pressing
 * the menu view runs the checks in order: network, topic, content, time set, then time later than
 * now. It then asks for confirmation, and only the positive button sends the POST. The time picker
 * callback fills expireTime, and onActivityResult rebuilds ids and the comma-joined usersId, which
 * the submit path reads. On a success code the activity returns result code 11 and finishes.
 */
package com.alvenix.south.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.alvenix.south.bean.PublishSolicitationGetBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.TimeProcess;
import com.alvenix.utils.URL2JsonUtils;
import com.alvenix.view.OnTimeClickListener;
import com.alvenix.view.TimePop;

import java.util.ArrayList;

public class AddSolicitationOfVoteActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for the contact picker; onActivityResult acts only when this code comes back
	 * together with result code 11.
	 */
	private static final int SELECT_CONTACT = 6;
	
	/**
	 * Created in the request callback's onStart and dismissed and set to null in onSuccess or
	 * onFailure.
	 */
	private ProgressDialog dialog;
	private EditText topicEdit, contentEdit;
	private TextView nameTextView;
	/**
	 * Set only by the time picker callback; null until a time is picked, which the submit checks
	 * reject with a toast.
	 */
	String expireTime;
	TextView expireTimeTextView;
	TimePop timePop = new TimePop();
	/**
	 * Invitee ids joined by commas without a trailing comma, e.g. ids [3, 7] give "3,7"; an empty
	 * string means no invitees, and the confirmation text then offers all staff.
	 */
	String usersId = "";

	/**
	 * Ids returned by the contact picker; sent back to the picker as the "ids" extra on each visit
	 * and counted in the confirmation text.
	 */
	ArrayList<Integer> ids = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_invite_vote);
		initUIControl();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.backTextView:
			onBackPressed();
			break;
		case R.id.menuTextView:// 完成
			// Each failed check shows a toast and returns, so only the first problem found is
			// reported.
			if (!NetThread.isConnect(this)) {
				NetThread.showConnectError(this);
			} else {
				if (topicEdit.getText().toString().length() <= 0) {
					CommonUtils.makeCustomToast(this, "请输入活动主题", Toast.LENGTH_SHORT);
					return;
				}

				if (contentEdit.getText().toString().length() <= 0) {
					CommonUtils.makeCustomToast(this, "请输入活动内容", Toast.LENGTH_SHORT);
					return;
				}

				if (expireTime == null || expireTime.equals("")) {
					CommonUtils.makeCustomToast(this, "请输入活动时间", Toast.LENGTH_SHORT);
					return;
				}
				// Rejects the time when TimeProcess.isBigerNowTime returns false; the toast asks
				// for a time later than now.
				if (!TimeProcess.isBigerNowTime(expireTime)) {
					CommonUtils.makeCustomToast(this, "活动时间应晚于当前时间", Toast.LENGTH_SHORT);
					return;
				}
				
				// The dialog shows on every submit, asking about all staff when no invitees were
				// picked; the request is sent only after the positive button.
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("提示").setMessage(usersId.equals("") ? "未选择邀约对象，是否邀约公司全体员工?"
						: "已添加邀约对象" + ids.size() + "人，是否发布?");
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogs, int which) {
						// Field values are read when the positive button is pressed; with no
						// invitees, usersId is sent as an empty string.
						RequestParams requestParams = new RequestParams();
						requestParams.addBodyParameter("title", topicEdit.getText().toString());
						requestParams.addBodyParameter("description", contentEdit.getText().toString());
						requestParams.addBodyParameter("expireTime", expireTime);
						requestParams.addBodyParameter("userId", ((MyApplication)getApplication()).getCurrentUserId());
						requestParams.addBodyParameter("usersId", usersId);
						
						HttpUtils httpUtils = new HttpUtils();
						
						httpUtils.send(HttpRequest.HttpMethod.POST, URLS.publishSolicitationGet(), requestParams, new RequestCallBack<String>(){
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {												
								System.out.println(URLS.publishSolicitationGet()+"请求中...");
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {				
								/*********** 移除ProgressDialog ************/
								if(dialog != null && dialog.isShowing()){
									dialog.dismiss();
									dialog = null;
								}	
								/*********** 移除ProgressDialog ************/
								
								System.out.println(responseInfo.result);// 返回json
								String json = responseInfo.result;
								PublishSolicitationGetBean bean = URL2JsonUtils
										.toJsonFromInviteVote(json, AddSolicitationOfVoteActivity.this);
								// On the success code the caller receives result code 11 and the
								// screen closes; any other code only shows a failure toast and
								// keeps the input for another try.
								if (bean.retCode == Const.RES_SUCCESS_CODE) {
									CommonUtils.makeCustomToast(AddSolicitationOfVoteActivity.this, "发布成功！",
											Toast.LENGTH_SHORT);
									setResult(11);
									finish();
								} else
									CommonUtils.makeCustomToast(AddSolicitationOfVoteActivity.this, "发布失败！",
											Toast.LENGTH_SHORT);
								
							}
							
							@Override
							public void onStart() {
								System.out.println(URLS.publishSolicitationGet()+"开始请求...");
								// Stored in the dialog field so that onSuccess and onFailure can
								// dismiss it.
								dialog = ProgressDialog.show(AddSolicitationOfVoteActivity.this, "请稍等", "正在发布");
								dialog.show();
							}
							
							@Override
							public void onFailure(HttpException error, String msg) {
								System.out.println(msg);
								System.out.println("Code = "+error.getExceptionCode());
								CommonUtils.makeCustomToast(AddSolicitationOfVoteActivity.this, "发布失败！", Toast.LENGTH_SHORT);
								/*********** 移除ProgressDialog ************/
								if(dialog != null && dialog.isShowing()){
									dialog.dismiss();
									dialog = null;
								}
								/*********** 移除ProgressDialog ************/
							}
						});
					}
				});
				alert.setNegativeButton("取消", null);
				alert.create().show();
			}
			break;
		case R.id.invite_object_btn:
			// Opens the picker in multiple-choice mode with the current ids; its answer arrives in
			// onActivityResult under SELECT_CONTACT.
			Intent i = new Intent(this, SelectContactActivity.class);
			i.putExtra("isMultipleChoice", true);
			i.putExtra("ids", ids);
			startActivityForResult(i, SELECT_CONTACT);
			break;
		case R.id.expireTimeTextView:
			timePop.showPop(this, expireTimeTextView, 0, 0);
			break;
		}
	}

	public void initUIControl() {
		View chooseSurveyObject = findViewById(R.id.invite_object_btn);
		TextView backTextView = ((TextView) findViewById(R.id.backTextView));
		backTextView.setText("我要发布邀约投票");
		backTextView.setOnClickListener(this);
		TextView menuTextView = ((TextView) findViewById(R.id.menuTextView));
		menuTextView.setOnClickListener(this);
		topicEdit = (EditText) findViewById(R.id.main_invite_topic);
		topicEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text over 30 characters is cut to its first 30, even when the insertion was in
				// the middle, and the cursor moves to the end. setText calls this watcher again,
				// but the new length of 30 fails the check, so it does not loop.
				if (s.length() > 30) {
					// Trims when the change adds characters, typed or pasted, at any position.
					if (count > before) {
						CommonUtils.makeCustomToast(
								AddSolicitationOfVoteActivity.this,
								"您输入的文字已经达到30字限制。", Toast.LENGTH_SHORT);
						topicEdit.setText(s.subSequence(0, 30));
						topicEdit.setSelection(30);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		contentEdit = (EditText) findViewById(R.id.main_invite_content);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule as the topic with a 500-character limit; the cut text of length 500
				// stops the re-entered watcher.
				if (s.length() > 500) {
					if (count > before) {
						CommonUtils.makeCustomToast(
								AddSolicitationOfVoteActivity.this,
								"您输入的文字已经达到500字限制。", Toast.LENGTH_SHORT);
						contentEdit.setText(s.subSequence(0, 500));
						contentEdit.setSelection(500);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		expireTimeTextView = (TextView) findViewById(R.id.expireTimeTextView);
		expireTimeTextView.setOnClickListener(this);
		chooseSurveyObject.setOnClickListener(this);
		timePop.setOnTimeClickListener(new OnTimeClickListener() {
			@Override
			public void onTime(String time, int index) {
				// A seconds field ":00" is appended to the picked time, and the result is shown
				// and later sent as expireTime.
				expireTime=time+":00";
				expireTimeTextView.setText(expireTime);
				System.out.println(expireTime);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode = " + requestCode + " , resultCode = "
				+ resultCode);
		// Other result codes leave the earlier selection and label untouched.
		if (requestCode == SELECT_CONTACT && resultCode == 11) {
			// Both values are rebuilt from scratch, so a new pick replaces the old one. For
			// example, ids [3, 7] give "3,7," and then "3,7" after the last comma is cut. An empty
			// list leaves usersId empty and clears the label.
			usersId = "";
			ids.clear();
			ids.addAll(data.getIntegerArrayListExtra("ids"));
			for (int i = 0; i < ids.size(); i++) {
				usersId += ids.get(i) + ",";
			}
			System.out.println(usersId);
			if (usersId.length()>0) {
				usersId = usersId.substring(0, usersId.length() - 1);
				nameTextView.setText("已添加邀约对象" + ids.size() + "人");
			} else {
				nameTextView.setText("");
			}
			
		}
	}

}
