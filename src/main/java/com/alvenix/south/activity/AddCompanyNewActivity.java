/*
 * Lets a user write a text post of up to 500 characters with pictures and upload it, either as a
 * new post or as an update of an existing one when the starting intent says so. Pictures come from
 * the camera or the gallery through onActivityResult. saveImageSD re-encodes each one into a cache
 * folder and keeps its path in filePaths, and putBitmapToActivity adds a clickable thumbnail
 * tagged with the picture's list index. Tapping a thumbnail opens ImagePageActivity, whose result
 * replaces filePaths and rebuilds the thumbnails. The submit button posts the text and files on a
 * worker thread, and the server reply comes back through handler to jsonAddCompany on the UI
 * thread.
 */
package com.alvenix.south.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.Blur;
import com.alvenix.utils.CommonUtils;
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

public class AddCompanyNewActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText contentEditText;
	TextView cameraTextView, picTextView;
	// 以下是发表评论时的图片
	LinearLayout pictures;
	private File file;
	/**
	 * Request codes for startActivityForResult. The picture page uses 5 and answers with 9, which
	 * onActivityResult handles separately.
	 */
	private static final int CAMERA = 0;
	private static final int PIC = 1;

	// 新增评论和更新评论的参数
	boolean isAddNew;
	int id;

	/**
	 * Message code for upload replies. It shares the value 1 with PIC, but one is a Message.what
	 * and the other a request code, so they never meet.
	 */
	private static final int ADD_COMPANY = 1;

	/**
	 * Once filePaths holds this many paths, the camera and gallery buttons are disabled.
	 */
	private final int picMax = 6;
	ArrayList<String> filePaths;
	/**
	 * Fixed target for the camera app. Every capture overwrites the same camera.png, so
	 * saveImageSD copies it to a timestamped file before the next capture.
	 */
	String cameraPath = "";

	ProgressDialog dialog;

	Handler handler;

	public AddCompanyNewActivity() {
		super();
		filePaths = new ArrayList<String>();
		cameraPath = "";

		// The Activity is constructed on the main thread, so the no-argument Handler binds to the
		// main looper, and jsonAddCompany can touch views and the dialog.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case ADD_COMPANY:

					jsonAddCompany(msg.obj.toString());
					break;

				default:
					break;
				}

			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_company_new);

		init();
		initValue();

	}

	private void init() {

		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("我要投稿");
		backTextView.setOnClickListener(this);

		cameraTextView = (TextView) findViewById(R.id.cameraTextView);
		picTextView = (TextView) findViewById(R.id.picTextView);
		View menuTextView = findViewById(R.id.menuTextView);

		contentEditText = (EditText) findViewById(R.id.contentEditText);

		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Only growth past 500 is cut: count > before means text was inserted, so
				// deletions never trigger it. Pasting 10 characters into 495 gives 505, which is
				// cut back to the first 500 with the cursor at the end. The setText call fires
				// this listener again, but the length is then 500, so the branch is skipped and
				// there is no loop.
				if (s.length() > 500 && count > before) {

					CommonUtils.makeCustomToast(
							AddCompanyNewActivity.this, "您输入的文字已经达到500字限制。",
							Toast.LENGTH_SHORT);

					contentEditText.setText(s.subSequence(0, 500));
					contentEditText.setSelection(500);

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

		pictures = (LinearLayout) findViewById(R.id.main_company_submission_horizontalScrollView);

		cameraTextView.setOnClickListener(this);
		picTextView.setOnClickListener(this);

		menuTextView.setOnClickListener(this);

	}

	private void initValue() {

		// A missing extra means a new post. Only the edit path reads id, content and filePaths
		// from the intent.
		isAddNew = this.getIntent().getBooleanExtra("isAddNew", true);

		if (!isAddNew) {

			id = this.getIntent().getIntExtra("id", 0);
			String content;

			content = this.getIntent().getStringExtra("content");

			contentEditText.setText(content);

			// Replaces the empty list from the constructor with the post's existing pictures,
			// which are then drawn with tags 0, 1, 2 and so on.
			filePaths = this.getIntent().getStringArrayListExtra(
					"filePaths");

			// A post that already has six or more pictures opens with both add buttons disabled.
			if (filePaths.size() >= picMax) {

				cameraTextView.setEnabled(false);
				picTextView.setEnabled(false);
			}

			pictures.removeAllViews();

			for (int i = 0; i < filePaths.size(); i++) {

				Bitmap bitmap = Blur.scaleImage(
						BitmapFactory.decodeFile(filePaths.get(i)), 100);
				bitmap = Blur.getSquareBitmap(bitmap);

				System.out.println(bitmap.getWidth() + " / "
						+ bitmap.getHeight());
				putBitmapToActivity(bitmap, i);
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backTextView:

			this.finish();

			break;

		case R.id.menuTextView:

			if (isAddNew) {
				addCompanyNew();
			} else {
				updateCompanyNew();
			}

			break;

		case R.id.cameraTextView:

			File file = new File(SDOperate.getDiskDir(
					AddCompanyNewActivity.this, "southCache"));

			// 如果文件夹不存在，系统创建文件夹
			if (!file.exists()) {
				file.mkdirs();
			}
			// Uses the same southCache folder that saveImageSD writes into.
			cameraPath = file.getPath() + "/" + "camera.png";

			Intent intentCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(cameraPath)));
			startActivityForResult(intentCamera, CAMERA);

			break;

		case R.id.picTextView:

			Intent intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PIC);

			break;

		default:

			// Any other clicked view is a thumbnail from putBitmapToActivity, whose tag is its
			// index in filePaths.
			int index = (Integer) v.getTag();

			System.out.println("index = " + index);

			Intent pageIntent = new Intent(AddCompanyNewActivity.this,
					ImagePageActivity.class);

			pageIntent.putExtra("isDelete", true);
			pageIntent.putExtra("filePaths", filePaths);
			pageIntent.putExtra("position", index);

			// Request code 5 pairs with result code 9 in onActivityResult, where the edited list
			// comes back.
			startActivityForResult(pageIntent, 5);

			break;
		}
	}

	/**
	 * Uploads a new post. Empty or whitespace-only text only shows a toast. Otherwise the pictures
	 * and text are posted off the UI thread, with a progress dialog shown until the reply arrives.
	 */
	private void addCompanyNew() {

		final String content = contentEditText.getText().toString().trim();

		if (!content.equals("")) {

			// The keys are the paths themselves, so a path listed twice is sent once.
			final Map<String, File> files = new HashMap<String, File>();

			for (int i = 0; i < filePaths.size(); i++) {
				files.put(filePaths.get(i), new File(filePaths.get(i)));
			}

			dialog = ProgressDialog.show(AddCompanyNewActivity.this, "请稍等",
					"投稿上传中");
			dialog.setCancelable(true);

			new Thread(new Runnable() {
				public void run() {

					String str = null;
					Map<String, String> params = new HashMap<String, String>();

					params.put("userId", ((MyApplication) (AddCompanyNewActivity.this
							.getApplication())).getCurrentUserId());

					params.put("content", content);

					try {
						// Blocks this worker thread until the server answers. The reply string is
						// handed to handler because views may only be touched on the main thread.
						str = NetThread.postFile(URLS.addCompanyNewPost(),
								params, files, "file_head");

						Message message = new Message();
						message.what = ADD_COMPANY;
						message.obj = str;

						// If postFile throws, the catch below sends an empty reply instead, which
						// closes the progress dialog and shows the failure.
						handler.sendMessage(message);

					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(Message.obtain(handler, ADD_COMPANY, ""));
					}
				}
			}).start();

		} else {

			CommonUtils.makeCustomToast(
					getApplicationContext(), "内容不能为空",
					Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Same flow as addCompanyNew, but it posts to the update address and adds the post id taken
	 * from the intent.
	 */
	private void updateCompanyNew() {

		final String content = contentEditText.getText().toString().trim();

		if (!content.equals("")) {

			final Map<String, File> files = new HashMap<String, File>();

			for (int i = 0; i < filePaths.size(); i++) {
				files.put(filePaths.get(i), new File(filePaths.get(i)));
			}

			dialog = ProgressDialog.show(AddCompanyNewActivity.this, "请稍等",
					"投稿上传中");
			dialog.setCancelable(true);

			new Thread(new Runnable() {
				public void run() {

					String str = null;
					Map<String, String> params = new HashMap<String, String>();

					params.put("userId", ((MyApplication) (AddCompanyNewActivity.this
							.getApplication())).getCurrentUserId());

					// id is the value read in initValue and stays 0 if that extra was absent.
					params.put("id", id + "");
					params.put("content", content);

					try {
						str = NetThread.postFile(URLS.updateCompanyNewPost(),
								params, files, "file_head");

						Message message = new Message();
						message.what = ADD_COMPANY;
						message.obj = str;

						handler.sendMessage(message);

					} catch (Exception e) {
						e.printStackTrace();
						handler.sendMessage(Message.obtain(handler, ADD_COMPANY, ""));
					}
				}
			}).start();

		} else {

			CommonUtils.makeCustomToast(
					getApplicationContext(), "内容不能为空",
					Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Runs on the main thread. The reply must be JSON with an integer retCode. An empty string
	 * from a failed upload makes the JSONObject constructor throw, which lands in the catch. On
	 * success, result code 11 is set before finish so the caller can tell a post was made.
	 */
	private void jsonAddCompany(String jsonString) {

		if (dialog != null) {
			dialog.dismiss();
		}

		try {

			JSONObject returnObject = new JSONObject(jsonString);

			int retCode = returnObject.getInt("retCode");

			if (retCode == Const.RES_SUCCESS_CODE) {

				CommonUtils.makeCustomToast(this, "上传成功",
						Toast.LENGTH_SHORT);

				this.setResult(11);
				this.finish();

			} else {

				CommonUtils.makeCustomToast(this, "上传失败。",
						Toast.LENGTH_SHORT);

			}

		} catch (Exception e) {
			e.printStackTrace();

			CommonUtils.makeCustomToast(this, "上传失败。",
					Toast.LENGTH_SHORT);

		}

	}

	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("requestCode = " + requestCode + " , resultCode = "
				+ resultCode);

		// A cancelled camera or picker returns RESULT_CANCELED and nothing is added.
		if (requestCode == PIC && resultCode == RESULT_OK) {

			if (data != null) {

				// 得到图片的全路径
				Uri uri = data.getData();

				// Uri2Path turns the picked content Uri into a file path that saveImageSD can
				// decode.
				saveImageSD(Uri2Path.getPath(this, uri));

				if (filePaths.size() >= picMax) {

					cameraTextView.setEnabled(false);
					picTextView.setEnabled(false);
				}

			}

		} else if (requestCode == CAMERA && resultCode == RESULT_OK) {

			saveImageSD(cameraPath);

			if (filePaths.size() >= picMax) {

				cameraTextView.setEnabled(false);
				picTextView.setEnabled(false);

			}

		} else if (requestCode == 5 && resultCode == 9) {

			// The returned list replaces the old one, and all thumbnails are rebuilt so each tag
			// again matches its new index.
			this.filePaths = data.getStringArrayListExtra("filePaths");

			pictures.removeAllViews();

			for (int i = 0; i < filePaths.size(); i++) {

				Bitmap bitmap = Blur.scaleImage(
						BitmapFactory.decodeFile(filePaths.get(i)), 100);
				bitmap = Blur.getSquareBitmap(bitmap);

				System.out.println(bitmap.getWidth() + " / "
						+ bitmap.getHeight());
				putBitmapToActivity(bitmap, i);
			}

			// a picture deleted on the page screen frees a place again
			cameraTextView.setEnabled(filePaths.size() < picMax);
			picTextView.setEnabled(filePaths.size() < picMax);
		}

	}

	/**
	 * Re-encodes the picture at path into a new timestamped file in southCache, adds that file's
	 * path to filePaths and shows a thumbnail for it. The re-encoded copy, not the source picture,
	 * is what gets uploaded.
	 */
	private void saveImageSD(String path) {

		System.out.println(path);

		file = new File(SDOperate.getDiskDir(this, "southCache"));

		// 如果文件夹不存在，系统创建文件夹
		if (!file.exists())
			if (file.mkdirs()) {
				System.out.println("创建文件夹结果 ： true");
			} else {
				System.out.println("创建文件夹结果 ： false");
			}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// The shorter screen side is passed as both the width and height bound to
		// decodeSampledBitmapFromPath. For example, a 1080 x 1920 screen gives 1080 for both.
		if (width > height) {
			width = height;
		}

		Bitmap bm = Blur.decodeSampledBitmapFromPath(path, width, width);

		FileOutputStream outputStream = null;
		// Timestamped names keep each picture, including repeated camera captures, in its own
		// file.
		String bigFile = file.getPath() + "/" + System.currentTimeMillis()
				+ ".png";
		filePaths.add(bigFile);
		try {
			outputStream = new FileOutputStream(bigFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);// 压缩后直接写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		bm = Blur.scaleImage(bm, 200);
		bm = Blur.getSquareBitmap(bm);

		System.out.println(bm.getWidth() + " / " + bm.getHeight());
		// The new path is the last entry, so its thumbnail tag is size - 1, for example 2 for the
		// third picture.
		putBitmapToActivity(bm, filePaths.size() - 1);

	}

	/**
	 * Appends a 100 x 100 pixel thumbnail to the pictures row. The tag must equal the picture's
	 * index in filePaths, because onClick sends it to ImagePageActivity as the position.
	 */
	private void putBitmapToActivity(Bitmap bmp, int position) {

		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 10, 0);

		imageView.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bmp);

		imageView.setTag(position);
		imageView.setOnClickListener(this);

		pictures.addView(imageView);

	}

}
