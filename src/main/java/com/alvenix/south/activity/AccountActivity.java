/*
 * Shows the signed-in user's profile and lets them edit single fields, change the avatar, reset
 * the password or log out. Network reads run on NetThread.GetDataThread and come back as JSON to
 * the shared handler, which picks its branch from the type field that getData set. Field edits go
 * to UpdateUserInfoActivity and come back through onActivityResult. An avatar change comes from
 * the camera or gallery, is shown at once, and is posted to the server. A successful upload
 * reloads the contact tree, which is flattened into the application's user list.
 */
package com.alvenix.south.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.AddressUser;
import com.alvenix.south.bean.ContactSecondDepartment;
import com.alvenix.south.bean.ContactSecondDepartmentChild;
import com.alvenix.south.bean.ContactToChoiceBean;
import com.alvenix.south.bean.MeMyNumberBean;
import com.alvenix.south.bean.UserData;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.Blur;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.GetSystem;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.SDOperate;
import com.alvenix.utils.URL2JsonUtils;
import com.alvenix.utils.Uri2Path;
import com.alvenix.view.PopView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @desp 我的账号
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each CHANGE_* code is both the request code for UpdateUserInfoActivity and the "type" extra
	 * it receives; onActivityResult matches on it.
	 */
	private static final int CHANGE_NAME = 1;
	private static final int CHANGE_PHONE = 2;
	private static final int CHANGE_TEL = 3;
	private static final int CHANGE_EMAIL = 4;
	private static final int CHANGE_ADDRESS=5;
	ImageView headImageView;// 头像
	PopView popView;// 修改头像底部菜单
	MyApplication app;
	ProgressDialog dialog;
	private MeMyNumberBean meMyNumberBean;
	/**
	 * Set only by getData, and read by the handler when the reply arrives, so it must still hold
	 * the value for the request that is in flight: 1 for the profile, 2 for the contact tree.
	 */
	private int type;// 请求、更新数据用
	/**
	 * These are assigned in findControl and stay null until the profile has loaded;
	 * onActivityResult checks meMyNumberBean before it writes to them.
	 */
	TextView name, tel, phone, email, address;

	Bitmap bitmap;

	public static interface RefreshHeader {
		public void refreshHeader();
	}

	Handler handler = new Handler() {

		// The reply arrives as the JSON string in msg.obj and is routed by the type field, not by
		// msg.what.
		public void dispatchMessage(Message msg) {
			String json = (String) msg.obj;

			if (type == 1) {
				meMyNumberBean = URL2JsonUtils.toJsonFromMyNumber(json,
						AccountActivity.this);
				findControl(meMyNumberBean);
				super.dispatchMessage(msg);
			} else if (type == 2) { // 上传头像成功更新头像
				// Parses the reloaded contact tree after an avatar upload; a null parse leaves
				// both the application bean and the user list unchanged.
				ContactToChoiceBean bean = URL2JsonUtils
						.toJsonFromContactAddress(json);
				if (bean != null) {
					System.out.println("设置用户！！！！！！！！！！！！");
					getUsers(bean);
					MyApplication.getInstance().setBean(bean);
				}
			}
		}

		// Fills the profile rows, setting each one only when its field is non-null, so a missing
		// value keeps the layout's default text.
		private void findControl(MeMyNumberBean profile) {
			if (profile != null) {
				name = (TextView) findViewById(R.id.contact_addresslist_detail_name);
				TextView department = (TextView) findViewById(R.id.me_mynumber_department_data);
				TextView position = (TextView) findViewById(R.id.me_mynumber_position_data);
				tel = (TextView) findViewById(R.id.me_mynumber_telphone_data);
				phone = (TextView) findViewById(R.id.me_mynumber_mobilephone_data);
				email = (TextView) findViewById(R.id.me_mynumber_email_data);
				address = (TextView) findViewById(R.id.me_mynumber_location_data);
				// Looked up by the same id as headImageView, so both avatar loads below target
				// that view.
				ImageView header = (ImageView) findViewById(R.id.headImageView);

				if (profile.name != null) {
					name.setText(profile.name);
				}
				if (profile.department != null) {
					// Removes every ">-" pair, so "Sales>-East" is shown as "SalesEast".
					department.setText(profile.department.replaceAll(
							">-", ""));
				}
				if (profile.position != null) {
					position.setText(profile.position);
				}
				if (profile.tel != null) {
					tel.setText(profile.tel);
				}
				if (profile.phone != null) {
					phone.setText(profile.phone);
				}
				if (profile.email != null) {
					email.setText(profile.email);
				}
				if (profile.address != null) {
					address.setText(profile.address);
				}
				if (profile.headPicture != null) {
					BitmapUtils bitmapUtils = new BitmapUtils(
							AccountActivity.this);
					bitmapUtils.display(header, profile.headPicture);
				}
				// Runs only when profile is non-null, and profile is the newly stored
				// meMyNumberBean, so showHeadPic can read its headPicture.
				showHeadPic();
			} else {
				System.out.println("memynumberBean为空");
			}
		}

	};

	/**
	 * Empty until the camera option is chosen; the camera result branch reads the capture back
	 * from this path.
	 */
	String cameraPath="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before init, because init looks up views in it.
		setContentView(R.layout.activity_account);
		app = (MyApplication) getApplication();
		init();
	}

	/**
	 * Wires the header and the row listeners, then starts the profile request that findControl
	 * will display.
	 */
	private void init() {
		headImageView = (ImageView) findViewById(R.id.headImageView);
		((TextView) findViewById(R.id.menuTextView)).setVisibility(View.GONE);
		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("我的账号");
		backTextView.setOnClickListener(this);
		setClickListener();
		getData(1);

	}

	/**
	 * Routes every profile row, the exit button and the password row to onClick; the department
	 * and position rows only show a toast there.
	 */
	private void setClickListener() {

		View me_mynumber_change_header = findViewById(R.id.me_mynumber_change_header);
		View me_mynumber_change_name = findViewById(R.id.me_mynumber_change_name);
		View me_mynumber_change_partment = findViewById(R.id.me_mynumber_change_partment);
		View me_mynumber_change_position = findViewById(R.id.me_mynumber_change_position);
		View me_mynumber_change_telphone = findViewById(R.id.me_mynumber_change_telphone);
		View me_mynumber_change_mobilephone = findViewById(R.id.me_mynumber_change_mobilephone);
		View me_mynumber_change_email = findViewById(R.id.me_mynumber_change_email);
		View me_mynumber_change_location = findViewById(R.id.me_mynumber_change_location);
		View me_mynumber_change_password = findViewById(R.id.me_mynumber_change_password);
		
		Button me_mynumber_exit_number = (Button) findViewById(R.id.me_mynumber_exit_number);

		View me_mynumber_change_position_layout = findViewById(R.id.me_mynumber_change_position);
		me_mynumber_change_position_layout.setOnClickListener(this);
		View me_mynumber_change_partment_layout = findViewById(R.id.me_mynumber_change_partment);
		me_mynumber_change_partment_layout.setOnClickListener(this);
		me_mynumber_change_header.setOnClickListener(this);
		me_mynumber_change_name.setOnClickListener(this);
		me_mynumber_change_partment.setOnClickListener(this);
		me_mynumber_change_position.setOnClickListener(this);
		me_mynumber_change_telphone.setOnClickListener(this);
		me_mynumber_change_mobilephone.setOnClickListener(this);
		me_mynumber_change_email.setOnClickListener(this);
		me_mynumber_change_location.setOnClickListener(this);
		me_mynumber_exit_number.setOnClickListener(this);
		me_mynumber_change_password.setOnClickListener(this);
	}

	private void getData(int type) {
		// The field is set before the thread starts so that the handler can route the reply.
		this.type = type;
		if (type == 1) {// 请求个人信息
			// The profile request passes the current user id as the userId query parameter.
			String url = URLS.getUserCenterGet()
					+ "?userId="
					+ ((MyApplication) getApplication()).getCurrentUserId();
			new Thread(new NetThread.GetDataThread(handler, url,
					Const.MEMYNUMBERWHAT)).start();
		} else if (type == 2) {// 请求所有好友
			new Thread(new NetThread.GetDataThread(handler, URLS
					.MainInviteDepartment(), Const.CONTACTMAINADDRESS)).start();
		}
	}

	@Override
	public void onClick(View v) {

		// The edit intent is built for every click, but only the field-edit cases start it.
		Intent intent = new Intent(this, UpdateUserInfoActivity.class);
		switch (v.getId()) {
		case R.id.me_mynumber_change_header:// 修改头像
			// Avatar changes need the network for the upload, so the picker opens only when a
			// connection is present.
			if (GetSystem.inConnect(getApplicationContext())) {
				picPop();
			} else {
				CommonUtils.makeCustomToast(getApplicationContext(), "网络连接失败！",
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.me_mynumber_change_name:// 姓名
			intent.putExtra("title", "更改姓名");
			// The "type" extra tells UpdateUserInfoActivity which field it is editing, by the
			// same CHANGE_* code that is the request code.
			intent.putExtra("type", CHANGE_NAME);
			startActivityForResult(intent, CHANGE_NAME);
			break;
		case R.id.me_mynumber_change_partment:// 部门
			CommonUtils.makeCustomToast(this, "不允许修改", Toast.LENGTH_SHORT);
			break;
		case R.id.me_mynumber_change_position:// 职位
			CommonUtils.makeCustomToast(this, "不允许修改", Toast.LENGTH_SHORT);
			break;
		case R.id.me_mynumber_change_telphone:// 固话
			intent.putExtra("title", "更改固话");
			intent.putExtra("type", CHANGE_TEL);
			startActivityForResult(intent, CHANGE_TEL);
			break;
		case R.id.me_mynumber_change_mobilephone:// 手机
			intent.putExtra("title", "更改手机");
			intent.putExtra("type", CHANGE_PHONE);
			startActivityForResult(intent, CHANGE_PHONE);
			break;
		case R.id.me_mynumber_change_email:// 邮箱
			intent.putExtra("title", "更改邮箱");
			intent.putExtra("type", CHANGE_EMAIL);
			startActivityForResult(intent, CHANGE_EMAIL);
			break;
		case R.id.me_mynumber_change_location:// 地址
			intent.putExtra("title", "更改地址");
			intent.putExtra("type", CHANGE_ADDRESS);
			startActivityForResult(intent, CHANGE_ADDRESS);
			break;
		case R.id.me_mynumber_change_password:// 重置密码
			Intent changePwdIntent = new Intent(this, UpdatePwdActivity.class);
			startActivity(changePwdIntent);
			break;
		case R.id.me_mynumber_exit_number:// 退出账号

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您要退出账号吗？");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Saved login values are cleared only in onSuccess; when logout fails, the
					// user stays here and the stored credentials are unchanged.
					app.logout(new EMCallBack() {

						@Override
						public void onSuccess() {
							// 将自动登录关闭
							SharedPreferences sharedPreferences = AccountActivity.this
									.getSharedPreferences(Const.USERMESSAGE,
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// Turning off auto-login and blanking the stored user name and
							// password keeps the login screen from signing the user in again;
							// commit writes synchronously before the broadcast.
							editor.putString("isCheck", "no");
							editor.putString("userName", "");
							editor.putString("passWord", "");
							editor.commit();
							// 发送广播
							Intent logoutIntent = new Intent();
							// Other components listening for ACTION_LOGOUT get the broadcast
							// before this screen opens the login screen and closes itself.
							logoutIntent.setAction(Const.ACTION_LOGOUT);
							sendBroadcast(logoutIntent);
							// 传到登录界面
							Intent intent = new Intent(AccountActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String error) {
						}
					});

				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();

			break;
		case R.id.backTextView:
			this.finish();
			break;
		}
	}

	/**
	 * Shows a two-item menu anchored to the name row: position 0 opens the camera, position 1
	 * opens the gallery.
	 */
	private void picPop() {
		List<String> datas = new ArrayList<String>();
		datas.add("拍照");
		datas.add("从手机相册中选取");

		popView = new PopView(this);
		popView.initView(findViewById(R.id.me_mynumber_name_data));
		popView.setData(datas);
		popView.SetOnItemClickListener(new PopView.OnItemClickListener() {

			@Override
			public void OnItemClick(int position) {
				switch (position) {
				case 0:

					File file = new File(SDOperate.getDiskDir(
							AccountActivity.this, "southCache"));
					if (!file.exists()) {
						file.mkdirs();
					}
					// The fixed name camera.png means each capture overwrites the last one in the
					// cache folder.
					cameraPath = file.getPath() + "/" +"camera.png";
					Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT set, the camera writes the image to this file, and the
					// result branch reads it from cameraPath instead of from the returned intent.
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cameraPath)));
					// Shares request code 1 with the name edit; onActivityResult tells them apart
					// by result code, RESULT_OK for the camera and 11 for an edit.
					startActivityForResult(intentCamera, CHANGE_NAME);
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 9 marks a gallery pick in onActivityResult.
					startActivityForResult(intent, 9);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * The edit screens report a saved value with result code 11 and the new text in the "content"
	 * extra. Until the profile has been read (meMyNumberBean and the field views), it is read again
	 * instead, which shows the saved value.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9 && resultCode == Activity.RESULT_OK) { // 图片回调
			if (data != null) {
				Uri uri = data.getData();
				// The content URI is turned into a file path because UpdateBitmap decodes from a
				// path.
				UpdateBitmap(Uri2Path.getPath(this, uri));
			} else {
				CommonUtils.makeCustomToast(this, "获取图片失败。", Toast.LENGTH_SHORT);
			}
		}else if (requestCode == CHANGE_NAME && resultCode == Activity.RESULT_OK) {
			UpdateBitmap(cameraPath);	
		} else if (resultCode == 11 && meMyNumberBean == null) {//个人信息还没读到，重新请求
			getData(1);
		} else if (requestCode == CHANGE_NAME && resultCode == 11) {//修改姓名
			// For example, a name edit that returns 11 with content "Li" sets both the bean and
			// the name row to "Li" without another server read.
			String content = data.getStringExtra("content");
			meMyNumberBean.name = content;
			name.setText(content);
		} else if (requestCode == CHANGE_PHONE && resultCode == 11) {//修改手机号
			String content = data.getStringExtra("content");
			meMyNumberBean.phone = content;
			phone.setText(content);
		} else if (requestCode == CHANGE_TEL && resultCode == 11) {//修改固话
			String content = data.getStringExtra("content");
			meMyNumberBean.tel = content;
			tel.setText(content);
		} else if (requestCode == CHANGE_EMAIL && resultCode == 11) {//修改邮箱
			String content = data.getStringExtra("content");
			meMyNumberBean.email = content;
			email.setText(content);
		} else if (requestCode == CHANGE_ADDRESS && resultCode == 11) {//修改地址
			String content = data.getStringExtra("content");
			meMyNumberBean.address = content;
			address.setText(content);
		}
	}
	
	/**
	 * Decodes the picked image, shows a square rounded copy at once, writes a compressed copy to
	 * the cache folder and posts it as the new avatar.
	 */
	private void UpdateBitmap(String path) {
		if (popView != null) {
			popView.dismiss();
		}
		dialog = ProgressDialog.show(this, "请稍等", "头像上传中。。。");
		// The progress dialog can be cancelled, and both upload callbacks dismiss it.
		dialog.setCancelable(true);

		File file = new File(SDOperate.getDiskDir(AccountActivity.this,
				"southCache"));
		if (!file.exists()) {
			file.mkdirs();
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int w = dm.widthPixels, h = dm.heightPixels;
		// The decode bound is the shorter screen side, so a 1080x1920 screen decodes at about
		// 1080x1080.
		int width = w > h ? h : w;
		Bitmap bitmap = Blur.decodeSampledBitmapFromPath(path, width, width);

		Blur.scaleImage(bitmap, 200);
		Bitmap tempCircleBitmap = Blur.getSquareBitmap(bitmap);

		// The new avatar is shown before the upload finishes, so it appears even if the upload
		// later fails.
		headImageView.setImageBitmap(Blur
				.toRoundCorner(tempCircleBitmap, 10));

		// The millisecond timestamp gives every upload its own file name in the cache folder.
		String uploadBitmapPath = file.getPath() + "/"
				+ System.currentTimeMillis() + ".png";

		// 存入SDCARD
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(uploadBitmapPath);
			// Compresses as JPEG at quality 60 to keep the uploaded file small.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		System.out.println("上传头像");
		String url = URLS.getHeadPicture();
		RequestParams params = new RequestParams();
		// A multipart POST carrying the user id and the image file under the part name
		// headPicture.
		params.addBodyParameter("userId", app.getCurrentUserId());
		params.addBodyParameter("headPicture", new File(
				uploadBitmapPath), "headPicture");
		HttpUtils util = new HttpUtils();
		util.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(msg);
						if (dialog != null) {
							dialog.dismiss();
						}
						CommonUtils.makeCustomToast(AccountActivity.this,
								"上传头像失败。", Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						if (dialog != null) {
							dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Success depends on retCode in the body, not only on the HTTP result;
							// other codes show the failure toast.
							if (jsonObject.getInt("retCode") == Const.RES_SUCCESS_CODE) {
								CommonUtils.makeCustomToast(
										AccountActivity.this, "上传头像成功。", Toast.LENGTH_SHORT);
								// Reloads the contact tree so that the application-wide user list
								// picks up the new head image.
								getData(2);
							} else {
								CommonUtils.makeCustomToast(
										AccountActivity.this, "上传头像失败。", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Loads the profile's head picture into the header; while it loads, when the URI is empty and
	 * when loading fails, the default profile photo is shown, with results cached in memory and on
	 * disk and drawn with a corner radius of 10.
	 */
	private void showHeadPic() {
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_photo)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.profile_photo)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.profile_photo)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(10)).considerExifParams(true).build();

		ImageLoader.getInstance().displayImage(meMyNumberBean.headPicture,
				headImageView, options);
	}

	/**
	 * Flattens the department tree into people-only UserData rows: top-department managers and
	 * second-level managers at level 3, and managers of child departments at level 4, all
	 * collapsed.
	 */
	private void getUsers(ContactToChoiceBean bean) {
		ArrayList<UserData> list;
		list = new ArrayList<UserData>();
		ArrayList<ContactSecondDepartment> mDepartments;
		// When departList is null or empty, the list stays empty and the clear below leaves
		// app.userDatas empty.
		if (bean.departList != null && bean.departList.size() != 0) {
			for (int i = 0; i < bean.departList.size(); i++) {
				mDepartments = bean.departList.get(i).partDepartmentList;
				ArrayList<AddressUser> allUser = bean.departList.get(i).managerList;
				for (AddressUser addressUser : allUser) {
					UserData contactUserData = new UserData();
					contactUserData.setExpansion(false);
					contactUserData.setPeople(true);
					contactUserData.setLevel(3);
					contactUserData.setName(addressUser.userName);
					contactUserData.setWebImUserName(addressUser.webImName);
					contactUserData.setHeadImg(addressUser.headImg);
					contactUserData.setId(addressUser.id);
					list.add(contactUserData);
				}
				// For example, one department with 2 managers and a sub-department with 1 manager
				// and one child of 3 managers yields 6 rows: three at level 3, then three at level
				// 4.
				for (ContactSecondDepartment contactSecondDepartment : mDepartments) {
					for (AddressUser addressUser : contactSecondDepartment.managerList) {
						UserData contactUserData = new UserData();

						contactUserData.setExpansion(false);
						contactUserData.setPeople(true);
						contactUserData.setLevel(3);
						contactUserData.setName(addressUser.userName);
						contactUserData.setWebImUserName(addressUser.webImName);
						contactUserData.setHeadImg(addressUser.headImg);
						contactUserData.setId(addressUser.id);
						list.add(contactUserData);
					}
					for (ContactSecondDepartmentChild contactSecondDepartmentChild : contactSecondDepartment.partDepartmentList) {

						for (AddressUser addressUser : contactSecondDepartmentChild.managerList) {

							UserData userData = new UserData();
							userData.setExpansion(false);
							userData.setPeople(true);
							userData.setLevel(4);
							userData.setName(addressUser.userName);
							userData.setWebImUserName(addressUser.webImName);
							userData.setHeadImg(addressUser.headImg);
							userData.setId(addressUser.id);
							list.add(userData);
						}
					}

				}
			}
		}
		// The reloaded tree replaces the application-wide list, so each user stays in it once.
		app.userDatas.clear();
		app.userDatas.addAll(list);
		System.out.println("MainActivity :app.userDatas.size():"
				+ app.userDatas.size());
	}
}
