/*
 * Shows one consultation's title, text, time and pictures, and lets the user cancel it or open it
 * for editing. The entry passed in the intent is displayed first, then getData fetches the same id
 * from the server and, on success, overwrites the fields and fills picData for the picture grid.
 * getImageSize must run before init because the grid adapter is built with imageSize, and init
 * must run before getData because the request uses the id from the intent's consultation. A
 * successful cancel, or an edit screen that returns 11, finishes this screen with result 9 so that
 * the list can reload.
 */
package com.alvenix.south.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alvenix.south.R;
import com.alvenix.south.adapter.CompanyImageAdapter;
import com.alvenix.south.bean.ConsultInfoData;
import com.alvenix.south.bean.ConsultInfoForIdBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.DisplayUtil;
import com.alvenix.utils.SDOperate;
import com.alvenix.utils.TimeProcess;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.utils.URL2JsonUtils;
import com.alvenix.view.MySureDialog;
import com.alvenix.view.MySureDialog.OnCustomDialogListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的咨询详情
 * 
 */
public class MyConsultInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * The same list is handed to CompanyImageAdapter and to the picture viewer, so adding to it
	 * and notifying the adapter is enough to update the grid.
	 */
	ArrayList<String> picData = new ArrayList<String>();
	CompanyImageAdapter itemAdapter;
	/**
	 * Replaced by getImageSize before the adapter reads it.
	 */
	int imageSize = 200;
	// 图片屏幕参数
	DisplayImageOptions picOptions;

	ConsultInfoData consultInfoData;
	ProgressDialog dialog;

	TextView titleTextView, contentTextView, timeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_consult_info);
		getImageSize();
		init();
		getData();

	}

	private void init() {
		picOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_unclick)
				.showImageForEmptyUri(R.drawable.picture_unclick)
				.showImageOnFail(R.drawable.picture_unclick)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true).build();

		findViewById(R.id.forwardImageView).setVisibility(View.GONE);
		ImageView bottonBackButton = (ImageView) findViewById(R.id.bottonBackButton);
		bottonBackButton.setOnClickListener(this);
		Button cancleConsultButton = (Button) findViewById(R.id.cancleConsultButton);
		cancleConsultButton.setOnClickListener(this);
		Button updateConsultButton = (Button) findViewById(R.id.updateConsultButton);
		updateConsultButton.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		contentTextView = (TextView) findViewById(R.id.contentTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		// The extra is put under this key by MyConsultActivity. Its fields are shown immediately,
		// before the server copy arrives.
		consultInfoData = (ConsultInfoData) getIntent().getSerializableExtra(
				"MeMyQuestionListBean");
		titleTextView.setText(consultInfoData.getTitle());
		contentTextView.setText(consultInfoData.getContent());
		timeTextView.setText(TimeProcess.changeDataStyle(consultInfoData
				.getCreateTimeStr()));

		GridView picGridView = (GridView) findViewById(R.id.picGridView);
		picGridView.setOnItemClickListener(onItemClickListener);
		itemAdapter = new CompanyImageAdapter(MyConsultInfoActivity.this,
				picData, picOptions, imageSize);
		picGridView.setAdapter(itemAdapter);

	}

	private void getImageSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）

		// Splits the screen width, less 30dp of spacing, into three equal cells. For example, on a
		// 1080 px screen where dip2px returns 90 for 30dp, the result is (1080-90)/3 = 330.
		imageSize = (width - DisplayUtil.dip2px(getApplicationContext(), 30)) / 3;
	}

	/*
	 * 联网之后获取的数据
	 */
	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET,
				URLS.consultInfoGet(consultInfoData.getId()),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// On a network failure, the intent's data stays on screen and no pictures
						// are loaded.
						ToastPrompt.Show(MyConsultInfoActivity.this, exception,
								msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							System.out
									.println("ConsultInfoForIdActivity："
											+ info.result);
							ConsultInfoForIdBean bean = URL2JsonUtils
									.toJsonFromConsultInFoForId(info.result);
							// The server copy replaces the one passed in the intent, so the edit
							// screen later receives the fresh data; a reply without one keeps it.
							if (bean.consult == null) {
								throw new IllegalStateException(bean.retMsg);
							}
							consultInfoData = bean.consult;
							contentTextView.setText(consultInfoData
									.getContent());
							timeTextView.setText(TimeProcess
									.changeDataStyle(consultInfoData
											.getCreateTimeStr()));
							titleTextView.setText(consultInfoData.getTitle());
							showInActivity();
						} catch (Exception e) {
							e.printStackTrace();
							// On a parse failure or a missing consult, the earlier text stays on
							// screen and the grid stays empty.
							CommonUtils.makeCustomToast(MyConsultInfoActivity.this, "未查询到数据", Toast.LENGTH_SHORT);
						}

					}
				});

	}

	private void showInActivity() {
		if (consultInfoData != null) {
			// Appends rather than replaces. Each successful fetch runs this once, so picData
			// matches the server list.
			picData.addAll(consultInfoData.getPicSmallPathList());
			itemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置GridView中item的点击事件
	 */
	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(MyConsultInfoActivity.this,
					ImagePageActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("smallPics", picData);
			// The same small-picture paths are sent as both the thumbnail list and the full-size
			// list.
			intent.putExtra("bigPics", picData);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancleConsultButton:
			MySureDialog mySureDialog = new MySureDialog(
					MyConsultInfoActivity.this, "您要取消本次咨询吗？", "取消", "退出",
					new OnCustomDialogListener() {

						@Override
						public void sure() {
						}

						@Override
						public void cancle() {
							// Only this dialog callback sends the cancel request; the sure
							// callback does nothing.
							cencelConsult();// 点击取消提交
						}
					});
			mySureDialog.show();
			break;
		case R.id.updateConsultButton:
			editConsult();// 编辑本次咨询
			break;
		case R.id.bottonBackButton:
			// 返回上一页面
			finish();
			break;
		}

	}

	/**
	 * 本地化后跳转到编辑页面
	 * 
	 */
	private void editConsult() {
		ArrayList<String> filePaths = new ArrayList<String>();
		// Pictures are looked up in the image loader's disk cache folder, which is created if it
		// does not exist yet.
		File file = new File(SDOperate.getDiskDir(this, "uil-images"));
		if (!file.exists()) {
			file.mkdirs();
		}
		Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
		for (int i = 0; i < picData.size(); i++) {
			// The name of each cached file is the generator's name for the picture URL with "0"
			// appended.
			String path = file.getPath() + "/"
					+ md5FileNameGenerator.generate(picData.get(i)) + "0";
			System.out.println(path);
			if (new File(path).exists()) {
				filePaths.add(path);
				System.out.println("路径存在");
			} else {
				System.out.println("路径不存在");
				// If any picture is not yet on disk, the editor is not opened at all. The editor
				// therefore always receives one path per picture, in picData order.
				CommonUtils.makeCustomToast(this, "图片加载中，加载完毕后可以修改。", Toast.LENGTH_SHORT);
				return;
			}

		}
		// 在此处跳转
		Intent intent = new Intent(MyConsultInfoActivity.this,
				ReleaseActivity.class);
		intent.putExtra("filePaths", filePaths);
		intent.putExtra("isEdit", true);
		intent.putExtra("MeMyQuestionListBean", consultInfoData);
		// Request code 1 is matched in onActivityResult, where result 11 from the editor closes
		// this screen as changed.
		startActivityForResult(intent, 1);

	}

	/**
	 * 取消本次咨询
	 */
	private void cencelConsult() {
		dialog = ProgressDialog.show(this, "请稍等", "正在取消。");
		// The id is converted with Integer.valueOf, so an id that is not numeric throws before any
		// request is sent.
		String url = URLS.cencelConsult(Integer.valueOf(consultInfoData.getId()));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				System.out.println(msg);
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				System.out.println(info.result);
				// The progress dialog is dismissed in both callbacks, so it never stays up after a
				// response.
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(info.result);
					// The server's retMsg is shown whatever the result. Only the success code
					// closes the screen.
					CommonUtils.makeCustomToast(MyConsultInfoActivity.this,
							jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
					if (jsonObject.getInt("retCode") == Const.RES_SUCCESS_CODE) {
						// 在此跳转
						setResult(9);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.makeCustomToast(MyConsultInfoActivity.this,
							"取消失败，请稍后再试。", Toast.LENGTH_SHORT);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 11) {
			// The edit is passed on to the list as result 9, so the list reloads instead of
			// showing the old detail.
			setResult(9);
			this.finish();
		}
	}

}
