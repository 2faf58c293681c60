/*
 * Lets the user write a post of one of three kinds (a title, a body and optional photos) and
 * either create it or change an existing one. onCreate reads the intent extras, sizes the
 * thumbnails, and then init labels the form by kind and refills it when editing. Photos from the
 * camera or the gallery go through saveImageSD, which writes a reduced copy to the cache folder,
 * appends its path to filePaths and adds a thumbnail tagged with that path's index. Tapping a
 * thumbnail opens a viewer that may send back a shorter list. The publish button checks the input
 * and uploads on a worker thread, finishing with result 11 on success.
 */
package com.alvenix.south.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.MessageMeettingBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.Blur;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.DisplayUtil;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.SDOperate;
import com.alvenix.utils.Uri2Path;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps filePaths and the children of picsLinearLayout in step: thumbnail i always shows
 * filePaths.get(i) and carries i as its tag.
 */
public class ReleaseClientActivity extends BaseActivity implements
		View.OnClickListener {

	// 0.通知，1.培训机会，2.人事制度
	String type;

	EditText title;
	EditText content;

	/**
	 * Holds one square thumbnail per entry in filePaths, in the same order.
	 */
	LinearLayout picsLinearLayout;

	/**
	 * Local paths of the images to upload. In edit mode it starts with the paths the caller passed
	 * in.
	 */
	ArrayList<String> filePaths = new ArrayList<String>();

	/**
	 * Side length of a thumbnail in pixels; getImageSize replaces the 100 with 50 dp converted to
	 * pixels.
	 */
	int imageWidth = 100;

	/**
	 * Set by clickCamera before the camera starts and read back when request 0 returns.
	 */
	String cameraPath = "";

	/**
	 * Created on the main thread and dismissed from the upload thread or from uploadFailed.
	 */
	private ProgressDialog dialog;

	// 编辑新闻相关
	boolean isEdit;
	/**
	 * Only set in edit mode; supplies the id, title and description of the post being changed.
	 */
	MessageMeettingBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_client);

		// The flag defaults to true when the extra is absent, so a caller starting a new post must
		// pass false. In edit mode the bean and filePaths extras are required, because the list is
		// added to directly.
		isEdit = getIntent().getBooleanExtra("isEdit", true);
		type = getIntent().getStringExtra("type");
		if (isEdit) {
			bean = (MessageMeettingBean) getIntent().getSerializableExtra(
					"messageMeettingBean");
			filePaths.addAll(getIntent().getStringArrayListExtra("filePaths"));
		}

		// Must run before init, since thumbnails built there take their size from imageWidth.
		getImageSize();

		init();
	}

	private void getImageSize() {
		imageWidth = DisplayUtil.dip2px(getApplicationContext(), 50.0F);
	}

	private void init() {

		View menuTextView = findViewById(R.id.menuTextView);

		title = (EditText) findViewById(R.id.main_people_title);
		title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Truncates to 30 characters when typing or pasting pushes past the limit; setText
				// re-enters this watcher, but the length is then 30, so it stops there.
				if (s.length() > 30 && count > before) {
					CommonUtils.makeCustomToast(ReleaseClientActivity.this,
							"您输入的文字已经达到30字限制。", Toast.LENGTH_SHORT);
					title.setText(s.subSequence(0, 30));
					title.setSelection(30);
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
		content = (EditText) findViewById(R.id.main_people_content);
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule as the title at 5000 characters: count > before means the change was a
				// net insertion, so deleting text never triggers the cut.
				if (s.length() > 5000 && count > before) {
					CommonUtils.makeCustomToast(ReleaseClientActivity.this,
							"您输入的文字已经达到5000字限制。", Toast.LENGTH_SHORT);
					content.setText(s.subSequence(0, 5000));
					content.setSelection(5000);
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

		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		TextView contentTextView = (TextView) findViewById(R.id.contentTextView);

		picsLinearLayout = (LinearLayout) findViewById(R.id.picsLinearLayout);

		LinearLayout picLinearLayout = (LinearLayout) findViewById(R.id.picLinearLayout);

		picLinearLayout.setVisibility(View.VISIBLE);

		TextView cameraTextView = (TextView) findViewById(R.id.cameraTextView);
		cameraTextView.setOnClickListener(this);
		TextView picTextView = (TextView) findViewById(R.id.picTextView);
		picTextView.setOnClickListener(this);

		// type must be non-null here; a value matching none of the three constants leaves the
		// layout's own labels.
		if (type.equals(Const.MEETTING_TYPE)) {
			backTextView.setText("通知");
			titleTextView.setText("通知主题");
			contentTextView.setText("通知内容");
		} else if (type.equals(Const.TRAIN_TYPE)) {
			backTextView.setText("培训机会");
			titleTextView.setText("培训主题");
			contentTextView.setText("培训内容");
		} else if (type.equals(Const.PEOPLESYSTEM_TYPE)) {
			backTextView.setText("人事制度");
			titleTextView.setText("制度主题");
			contentTextView.setText("制度内容");
		}

		// In edit mode the back label is replaced whatever the kind, and the thumbnails are
		// rebuilt from filePaths with tag i matching list index i.
		if (isEdit) {
			backTextView.setText("修改内容");
			title.setText(bean.getTitle());
			content.setText(bean.getDescription());

			picsLinearLayout.removeAllViews();

			for (int i = 0; i < filePaths.size(); i++) {
				Bitmap bitmap = BitmapFactory.decodeFile(filePaths.get(i));

				bitmap = Blur.getSquareBitmap(Blur.scaleImage(bitmap, 100));
				System.out.println(bitmap.getWidth() + " / "
						+ bitmap.getHeight());
				putBitmapToActivity(bitmap, i);
			}
		}

		menuTextView.setOnClickListener(this);
		backTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Thumbnails are created in code without an id, so they fall through to the default
		// branch.
		switch (v.getId()) {
		case R.id.cameraTextView:
			// 点击了拍照
			clickCamera();
			break;
		case R.id.picTextView:
			// 点击了图片
			clickPic();
			break;
		case R.id.backTextView:// 返回
			finish();
			break;
		case R.id.menuTextView:// 发布
			if (isEdit) {
				// 编辑发布
				editNew();
			} else {
				// 新发布
				sendNew();
			}

			break;
		default:
			// 点击了照片
			int i = (Integer) v.getTag();
			System.out.println("index = " + i);

			// 点击了该照片 查看全图
			Intent intent = new Intent(this, ImagePageActivity.class);
			intent.putExtra("isDelete", true);
			intent.putExtra("filePaths", filePaths);
			intent.putExtra("position", i);
			// Request 5; the viewer may return result code 9 carrying the reduced list.
			startActivityForResult(intent, 5);
			break;
		}
	}

	/** An upload that threw: the spinner ends and the user is told, on the main thread; the screen stays. */
	private final Runnable uploadFailed = new Runnable() {

		@Override
		public void run() {
			if (dialog != null)
				dialog.dismiss();
			CommonUtils.makeCustomToast(ReleaseClientActivity.this, "网络异常，发布失败。", Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Requires a non-empty title and body and a connection, then shows the spinner and uploads on
	 * a new thread. The request carries newsId, so it changes the existing post.
	 */
	private void editNew() {
		final String titleStr = title.getText().toString();
		final String contentStr = content.getText().toString();

		if (!titleStr.equals("") && !contentStr.equals("")) {
			if (!NetThread.isConnect(this)) {
				NetThread.showConnectError(ReleaseClientActivity.this);
				return;
			}
			dialog = ProgressDialog.show(ReleaseClientActivity.this, "请稍等",
					"内容修改中。。。");
			dialog.show();

			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId",
							(((MyApplication) getApplication()).getCurrentUserId()));
					params.put("newsId", bean.getId());
					params.put("title", titleStr);
					params.put("description", contentStr);

					try {
						Map<String, File> files = new HashMap<String, File>();

						System.out.println("filePaths.size() = "
								+ filePaths.size());
						for (int i = 0; i < filePaths.size(); i++) {
							System.out.println(filePaths.get(i));
							// File keys must end in ".png": a path such as "/a/b.jpg" is keyed
							// "/a/b.jpg.png", while the File still points at "/a/b.jpg". Equal
							// paths share one key, so a repeated path is sent once.
							if (filePaths.get(i).indexOf(".png") > -1) {
								files.put(filePaths.get(i), new File(filePaths
										.get(i)));
							} else {
								files.put(filePaths.get(i) + ".png", new File(
										filePaths.get(i)));
							}
						}
						// Blocks this thread until the server answers; any exception goes to the
						// outer catch and then to uploadFailed.
						String result = NetThread.postFile(URLS.editNew(),
								params, files, "picPath");
						System.out.println(result);

						// Toasts and the dialog calls need a Looper on this worker thread; loop()
						// then keeps it alive while the toast shows, and quits once a toast's
						// longest time on screen has passed, so the thread ends.
						Looper.prepare();

						// The same dialog field set on the main thread is dismissed here after the
						// upload returns.
						if (dialog != null)
							dialog.dismiss();

						try {
							JSONObject json = new JSONObject(result);
							// Success only when retCode equals the success constant; any other
							// code, or a reply that is not valid JSON, shows the failure toast and
							// keeps the screen open.
							if (json.getInt("retCode") == Const.RES_SUCCESS_CODE) {
								CommonUtils.makeCustomToast(
										ReleaseClientActivity.this, "发布成功。", Toast.LENGTH_SHORT);

								Intent intent = new Intent();
								// Result code 11 tells the starting activity that the post was
								// saved.
								setResult(11, intent);
								finish();
							} else {
								CommonUtils.makeCustomToast(
										ReleaseClientActivity.this, "发布失败。", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							CommonUtils.makeCustomToast(
									ReleaseClientActivity.this, "发布失败。", Toast.LENGTH_SHORT);
						}

						CommonUtils.quitLooperLater();
						Looper.loop();
					} catch (Exception e) {
						e.printStackTrace();
						// No Looper has been prepared when postFile throws, so the failure toast
						// and the dismiss are posted to the main thread instead.
						runOnUiThread(uploadFailed);
					}
				}
			}).start();
		} else {
			CommonUtils.makeCustomToast(this, "请填写完整内容。", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 发布新内容
	 */
	private void sendNew() {
		// Same flow as editNew, except that it sends the kind instead of a post id and keys each
		// file by its path unchanged.
		final String titleStr = title.getText().toString();
		final String contentStr = content.getText().toString();

		if (!titleStr.equals("") && !contentStr.equals("")) {
			if (!NetThread.isConnect(this)) {
				NetThread.showConnectError(ReleaseClientActivity.this);
				return;
			}
			dialog = ProgressDialog.show(ReleaseClientActivity.this, "请稍等",
					"数据上传中。。。");
			dialog.show();

			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId",
							(((MyApplication) getApplication()).getCurrentUserId()));
					params.put("title", titleStr);
					// Sends the kind passed in the intent, so the server files the post under that
					// kind.
					params.put("type", type);
					params.put("description", contentStr);

					try {
						Map<String, File> files = new HashMap<String, File>();

						// Paths added by saveImageSD already end in ".png", so no suffix is added
						// here.
						for (int i = 0; i < filePaths.size(); i++) {
							files.put(filePaths.get(i), new File(filePaths
									.get(i)));
						}
						String result = NetThread.postFile(URLS.AddNewPost(),
								params, files, "picPath");

						Looper.prepare();

						if (dialog != null)
							dialog.dismiss();

						try {
							JSONObject json = new JSONObject(result);
							if (json.getInt("retCode") == Const.RES_SUCCESS_CODE) {
								CommonUtils.makeCustomToast(
										ReleaseClientActivity.this, "发布成功。", Toast.LENGTH_SHORT);

								Intent intent = new Intent();
								setResult(11, intent);
								finish();
							} else {
								CommonUtils.makeCustomToast(
										ReleaseClientActivity.this, "发布失败。", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							CommonUtils.makeCustomToast(
									ReleaseClientActivity.this, "发布失败。", Toast.LENGTH_SHORT);
						}

						CommonUtils.quitLooperLater();
						Looper.loop();
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(uploadFailed);
					}
				}
			}).start();
		} else {
			CommonUtils.makeCustomToast(this, "请填写完整内容。", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Every shot is written to the same camera.png and overwritten by the next one. saveImageSD
	 * copies each shot to its own timestamped file, so earlier photos survive.
	 */
	private void clickCamera() {

		// 创建目录文件夹
		File file = new File(SDOperate.getDiskDir(this, "southCache"));
		if (!file.exists()) {
			file.mkdirs();
		}

		cameraPath = file.getPath() + "/camera.png";

		// 调用系统的拍照功能
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(cameraPath)));
		// Request 0; the photo lands at cameraPath rather than in the returned Intent.
		startActivityForResult(intentCamera, 0);
	}

	private void clickPic() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request 1; the picked image comes back as a content Uri in data.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the gallery, 0 the camera, and 5 the viewer with its own result code 9.
		// Cancelled picks and captures do nothing.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			if (data != null) {
				// Uri2Path turns the picked Uri into a file path that saveImageSD can decode.
				Uri uri = data.getData();
				// 从相册中取图片
				saveImageSD(Uri2Path.getPath(this, uri));
			}

		} else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

			// 拍照完成
			saveImageSD(cameraPath);

		} else if (requestCode == 5 && resultCode == 9) {
			// 从大图中删除图片
			// The returned list replaces the field, so later uploads and thumbnail tags use the
			// list the viewer sent back; indexes are rebuilt from 0 below.
			filePaths = data.getStringArrayListExtra("filePaths");
			// All thumbnails are rebuilt so that each tag matches its new position after
			// deletions.
			picsLinearLayout.removeAllViews();
			for (int i = 0; i < filePaths.size(); i++) {
				Bitmap bitmap = BitmapFactory.decodeFile(filePaths.get(i));

				bitmap = Blur.getSquareBitmap(Blur.scaleImage(bitmap,
						imageWidth));
				System.out.println(bitmap.getWidth() + " / "
						+ bitmap.getHeight());
				putBitmapToActivity(bitmap, i);
			}
		}
	}

	/**
	 * 压缩图片 保存在缓存目录中
	 * 
	 * @param path
	 */
	private void saveImageSD(String path) {
		// Reduces the image to fit the shorter screen side, writes it to a new timestamped file in
		// the cache folder, records that path and adds its thumbnail.
		System.out.println(path);

		// 创建目录文件夹
		File file = new File(SDOperate.getDiskDir(this, "southCache"));
		if (!file.exists()) {
			file.mkdirs();
		}
		FileOutputStream outputStream = null;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;

		int heightPixels = dm.heightPixels;

		// 取屏幕宽高中较小的一边
		if (widthPixels > heightPixels) {
			widthPixels = heightPixels;
		}
		// 将图片进行压缩
		Bitmap bitmap = Blur.decodeSampledBitmapFromPath(path, widthPixels,
				widthPixels);

		// 保存大图
		String bigFile = file.getPath() + "/" + System.currentTimeMillis()
				+ ".png";
		// The path is recorded before the file is written, so it stays in the list even if opening
		// the file fails.
		filePaths.add(bigFile);

		try {
			outputStream = new FileOutputStream(bigFile);

			// Encoded as JPEG at quality 60, whatever suffix the file name has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					// Runs in finally, so the stream is closed even when compress fails partway.
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 压缩图片作为小图
		bitmap = Blur.scaleImage(bitmap, 200);

		// 压缩成正方形的图片
		bitmap = Blur.getSquareBitmap(bitmap);

		System.out.println(bitmap.getWidth() + " / " + bitmap.getHeight());

		// The new path was just appended, so its index is size − 1; for example the third photo
		// gets tag 2.
		putBitmapToActivity(bitmap, filePaths.size() - 1);

	}

	/**
	 * Adds one square view of imageWidth pixels with a 10-pixel right gap. FIT_XY stretches the
	 * bitmap to fill the view. The index tag and the click listener route taps to onClick's
	 * default branch.
	 */
	private void putBitmapToActivity(Bitmap bmp, int index) {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,
				imageWidth);
		lp.setMargins(0, 0, 10, 0);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bmp);
		imageView.setTag(index);
		imageView.setOnClickListener(this);

		picsLinearLayout.addView(imageView);
	}
}
