/*
 * Shows one invitation, received as a serialized MeMyInviteObjBean extra, and lets its owner
 * withdraw it, publish it again or open it for editing. onCreate fills the header from that bean,
 * then fetches the users who joined by its questionnaireId. The response's categories feed
 * UserAdapter, and each of its rows builds an ImageAdapter that shows that category's users in a
 * grid. A successful update, made here or in the edit screen started with request code 5, closes
 * this screen with result code 9.
 */
package com.alvenix.south.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.MeMyInviteObjBean;
import com.alvenix.south.bean.UserBean;
import com.alvenix.south.bean.UserCategories;
import com.alvenix.south.bean.UserNameBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.TimeProcess;
import com.alvenix.view.CompanyTrendsItemGridView;
import com.alvenix.view.DialogInput;

import java.util.ArrayList;

import org.json.JSONObject;

public class MySolicitationOfVoteInfoActivity extends BaseActivity implements
		View.OnClickListener {
	ListView usersListView;
	MyApplication app;
	private TextView solicitationNumTextView;
	/**
	 * Invitation on display. Every request takes its questionnaireId, and the edit screen receives
	 * it under the same extra key.
	 */
	MeMyInviteObjBean bean;
	private TextView title;
	private TextView content;
	private TextView time;
	/**
	 * Shared by every ImageAdapter cell. It uses the profile drawable while loading, for an empty
	 * URI and on failure, and caches in memory and on disk.
	 */
	DisplayImageOptions options;
	private TextView reasonTextView;
	Button cancleSolicitationButton;
	/**
	 * Progress dialog of the latest update request, held as a field so the request callbacks and
	 * onDestroy can close it.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		setContentView(R.layout.activity_my_solicitation_of_vote_info);
		init();
		// Runs after init because it builds its URL from bean, which init reads from the intent.
		joinUserList();

	}

	/**
	 * getIntentMessage() must come first: setData() at the end reads bean, and a missing
	 * "MeMyInviteObjBean" extra leaves it null.
	 */
	private void init() {
		getIntentMessage();
		ImageView forwardImageView = (ImageView) findViewById(R.id.forwardImageView);
		forwardImageView.setVisibility(View.GONE);
		ImageView bottonBackButton = (ImageView) findViewById(R.id.bottonBackButton);
		bottonBackButton.setOnClickListener(this);
		cancleSolicitationButton = (Button) findViewById(R.id.cancleSolicitationButton);
		cancleSolicitationButton.setOnClickListener(this);
		Button updateSolicitationButton = (Button) findViewById(R.id.updateSolicitationButton);
		updateSolicitationButton.setOnClickListener(this);
		solicitationNumTextView = (TextView) findViewById(R.id.solicitationNumTextView);
		title = (TextView) findViewById(R.id.me_my_invite_adapter_item_title);
		content = (TextView) findViewById(R.id.me_my_invite_adapter_item_content);
		time = (TextView) findViewById(R.id.me_my_invite_adapter_item_time);
		reasonTextView = (TextView) findViewById(R.id.reasonTextView);
		usersListView = (ListView) findViewById(R.id.usersListView);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_photo)
				.showImageForEmptyUri(R.drawable.profile_photo)
				.showImageOnFail(R.drawable.profile_photo).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true).build();
		setData();
	}

	/**
	 * Copies bean into the header. For example, totalNum 10 and num 3 give the invited count 10
	 * and the joined count 3 on one line. Only state 1 shows the reason text, and then the button
	 * reads as publish; any other state labels it as cancel publication.
	 */
	private void setData() {
		title.setText(bean.title);
		content.setText(bean.description);
		time.setText(TimeProcess.changeDataStyle(bean.expireTime));
		String solicitation = "邀请人数" + bean.totalNum + "，" + "参加人数" + bean.num;
		solicitationNumTextView.setText(solicitation);
		if (bean.state == 1) {
			reasonTextView.setText(bean.reason);
			cancleSolicitationButton.setText("发布邀约");
		} else {
			cancleSolicitationButton.setText("取消发布");
		}
	}

	private void getIntentMessage() {
		bean = (MeMyInviteObjBean) getIntent().getSerializableExtra(
				"MeMyInviteObjBean");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottonBackButton:
			finish();
			break;
		case R.id.updateSolicitationButton:
			Intent gotoChange = new Intent(MySolicitationOfVoteInfoActivity.this,
					MeMyChangeInviteActivity.class);
			gotoChange.putExtra("MeMyInviteObjBean", bean);
			// Request code 5 is what onActivityResult matches; the edit screen's result 9 then
			// closes this screen as well.
			startActivityForResult(gotoChange, 5);
			break;
		case R.id.cancleSolicitationButton:
			// The same button covers both directions. State 1 publishes again at once with target
			// state 0 and an empty message. Any other state first asks for a note in DialogInput
			// and sends it with target state 1, and nothing is sent if that dialog is dismissed.
			if (bean.state == 1) {
				cencelSolicitation(0, "");
			} else {
				DialogInput dialogInput = new DialogInput(
						MySolicitationOfVoteInfoActivity.this, "请填写取消提示", "发送", "取消",
						new DialogInput.OnCustomDialogListener() {

							@Override
							public void sure(String result) {
								// result is the text typed into the dialog and becomes the message
								// part of the update URL.
								cencelSolicitation(1, result);
							}

							@Override
							public void cancle() {

							}
						});
				dialogInput.show();
			}
			break;
		default:
			break;
		}

	}

	private void solicitationInfo() {
		String url = URLS.solicitationInfo(bean.questionnaireId);
		System.out.println(url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
			}
		});
	}

	// 获取参加邀约的用户列表
	private void joinUserList() {
		String url = URLS.joinUserList(bean.questionnaireId);
		System.out.println(url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				// userCategories is assigned before the retCode check, but the adapter is attached
				// only when retCode matches Const.RES_SUCCESS_CODE.
				UserBean userBean = gson.fromJson(responseInfo.result, UserBean.class);
				userCategories = userBean.getCategories();
				if (userBean.getRetCode() == Const.RES_SUCCESS_CODE) {
					// The adapter has no list of its own; it reads the activity's userCategories
					// field each time it counts or binds rows.
					UserAdapter userAdapter = new UserAdapter();
					usersListView.setAdapter(userAdapter);
				}
			}
		});
	}

	// 取消发布
	private void cencelSolicitation(int state, String result) {
		// One URL serves both cancel and republish: questionnaireId, the current user's id, the
		// target state and the message.
		String url = URLS.updateSolicitationVote(bean.questionnaireId,
				app.getCurrentUserId(), state, result);
		System.out.println(url);
		dialog = ProgressDialog.show(MySolicitationOfVoteInfoActivity.this,
				"请稍等", "正在取消。");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					// retMsg from the server is toasted whatever the retCode. Only the success
					// code also sets result 9 and closes, so the opening screen receives 9.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					CommonUtils
							.makeCustomToast(
									MySolicitationOfVoteInfoActivity.this,
									jsonObject.getString("retMsg"),
									Toast.LENGTH_SHORT);
					int retCode = jsonObject.getInt("retCode");
					if (retCode == Const.RES_SUCCESS_CODE) {
						setResult(9);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils
							.makeCustomToast(
									MySolicitationOfVoteInfoActivity.this,
									"取消失败，请稍后再试。",
									Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A cancel or publish request still running keeps its progress dialog up; it goes with this
		// window, and the request's own dismiss later finds it closed.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Filled by joinUserList; UserAdapter maps list positions straight onto it.
	 */
	ArrayList<UserCategories> userCategories;

	/**
	 * One list row per category, showing the category name above a grid of that category's users.
	 */
	class UserAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		@Override
		public int getCount() {
			return userCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_manager, null);
				viewHolder.managerTextView = (TextView) convertView
						.findViewById(R.id.managerTextView);
				viewHolder.pictureGridview = (CompanyTrendsItemGridView) convertView
						.findViewById(R.id.pictureGridview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			UserCategories categories = userCategories.get(position);
			viewHolder.managerTextView.setText(categories.getCateName());
			ArrayList<UserNameBean> userNameBeans = categories.getManagerList();
			// A fresh ImageAdapter is attached on every bind, recycled rows included, so the grid
			// always matches the category at this position.
			ImageAdapter imageAdapter = new ImageAdapter(userNameBeans);
			viewHolder.pictureGridview.setAdapter(imageAdapter);
			return convertView;
		}

		class ViewHolder {
			TextView managerTextView;
			CompanyTrendsItemGridView pictureGridview;

		}

	}

	/**
	 * Adapter over one category's managerList, showing each user's name and head image.
	 */
	class ImageAdapter extends BaseAdapter {

		ArrayList<UserNameBean> userNameBeans;
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		public ImageAdapter(ArrayList<UserNameBean> userNameBeans) {
			this.userNameBeans = userNameBeans;
		}

		@Override
		public int getCount() {
			return userNameBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_user_pic, null);
				viewHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.nameTextView);
				viewHolder.picImageView = (ImageView) convertView
						.findViewById(R.id.picImageView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			UserNameBean userNameBean = userNameBeans.get(position);
			viewHolder.nameTextView.setText(userNameBean.getUserName());
			// Missing, empty or failing URIs fall back to the profile drawable through options.
			ImageLoader.getInstance().displayImage(userNameBean.getHeadImg(),
					viewHolder.picImageView, options);
			return convertView;
		}

		class ViewHolder {
			TextView nameTextView;
			ImageView picImageView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves the screen open, and setData is not run again,
		// so the header keeps the bean it started with.
		if (requestCode == 5 && resultCode == 9) {
			setResult(9);
			finish();
		}
	}
}
