/*
 * Activity screen for composing a new consultation question or editing an existing one, with a
 * title, content, a type chosen by radio button and attached pictures. onCreate sizes the
 * thumbnails, init wires the views and listeners, and initValue then fills the form from the
 * launching intent and the privilege flags in app.privilegesBean. The filePaths list is shared by
 * the camera, gallery and image-pager results, by the thumbnail strip that showAllPic rebuilds,
 * and by the two upload methods. The submit button runs send or editConsult depending on isEdit.
 * Each checks the input on the UI thread, then posts a multipart request from a worker thread that
 * shows toasts on its own Looper and on success finishes with result code 11.
 */
package com.alvenix.south.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.ConsultInfoData;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.south.factory.PictureChoose;
import com.alvenix.utils.Blur;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.DisplayUtil;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.SDOperate;
import com.alvenix.utils.Uri2Path;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布或修改咨询问题
 */
public class ReleaseActivity extends BaseActivity {
	EditText titleEditText,contentEditText;//主题，内容
	MyApplication app;
	LinearLayout picsLinearLayout;
	String type = "0";//问题类型,0:人事咨询，1：行政咨询,2:其他咨询,3总经理咨询
	ProgressDialog dialog;//等待对话框
	RadioGroup radioGroup;//问题类型
	/**
	 * Local paths of the attached pictures, in display order; the default branch of the click
	 * listener reads a clicked view's Integer tag as a position in this list.
	 */
	ArrayList<String> filePaths = new ArrayList<String>();
	/**
	 * Thumbnail edge in pixels; getImageSize replaces the 100 with 50dp converted to pixels before
	 * any thumbnail is built.
	 */
	int imageWidth = 100;
	TextView backTextView;//返回
	boolean isEdit;//是否是修改我提的问题
	ConsultInfoData bean;//单个问题的bean
			
	/**
	 * Kept as fields so initValue can hide the types the user lacks privileges for and check the
	 * preselected one.
	 */
	RadioButton personnelRadioButton,administrativeRadioButton,otherRadioButton,managerRadioButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		app = (MyApplication) getApplication();
		// Must run before initValue, because showAllPic in edit mode decodes thumbnails at
		// imageWidth.
		getImageSize();//得到缩略图大小
		// init must come before initValue, which reads the view fields assigned here.
		init();
		initValue();
	}
	
	private void init(){
		titleEditText = (EditText)findViewById(R.id.titleEditText);
		titleEditText.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The trim runs when an edit adds characters (count > before): typing a 31st
				// character gives count=1, before=0, and a pasted text anywhere trims the same way.
				if(s.length()>30&&count>before){
					CommonUtils.makeCustomToast(ReleaseActivity.this, "您输入的文字已经达到30字限制。", Toast.LENGTH_SHORT);
					titleEditText.setText(s.subSequence(0, 30));//让输入框改成30个字符
					titleEditText.setSelection(30);
				}
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});//监听title
		
		contentEditText = (EditText)findViewById(R.id.contentEditText);
		contentEditText.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rule as the title, with a 500 limit. Typing the 501st character gives
				// count=1, before=0.
				if(s.length()>500&&count>before){
					CommonUtils.makeCustomToast(ReleaseActivity.this, "您输入的文字已经达到500字限制。", Toast.LENGTH_SHORT);
					contentEditText.setText(s.subSequence(0, 500));//让输入框改成500个字符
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
		});//监听content
		
		picsLinearLayout = (LinearLayout)findViewById(R.id.picsLinearLayout);
		
		backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setOnClickListener(onClickListener);
		
		TextView menuTextView = (TextView) findViewById(R.id.menuTextView);
		menuTextView.setOnClickListener(onClickListener);
		
		TextView cameraTextView = (TextView) findViewById(R.id.cameraTextView);
		cameraTextView.setOnClickListener(onClickListener);
		
		TextView picTextView = (TextView) findViewById(R.id.picTextView);
		picTextView.setOnClickListener(onClickListener);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Maps the checked button id to the type string sent to the server. It also fires when
        // initValue calls setChecked, which is how type picks up the stored value in edit mode.
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
				case R.id.personnelRadioButton:
					type = "0";
					break;
				case R.id.administrativeRadioButton:
					type = "1";
					break;
				case R.id.otherRadioButton:
					type = "2";
					break;
				case R.id.managerRadioButton:
					type = "3";
					break;
				default:
					break;
				}
            }
        });
        
        personnelRadioButton = (RadioButton)findViewById(R.id.personnelRadioButton);
        administrativeRadioButton = (RadioButton)findViewById(R.id.administrativeRadioButton);
        otherRadioButton = (RadioButton)findViewById(R.id.otherRadioButton);
        managerRadioButton = (RadioButton)findViewById(R.id.managerRadioButton);
		
	}
	
	private void initValue(){
		// Chooses both how the form is filled and which request the submit button sends.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		
		if(!app.privilegesBean.personnelConsulting){
			personnelRadioButton.setVisibility(View.GONE);
		}
		if(!app.privilegesBean.administrativeConsulting){
			administrativeRadioButton.setVisibility(View.GONE);//关闭行政咨询
		}
		if(!app.privilegesBean.otherConsulting){
			otherRadioButton.setVisibility(View.GONE);//其他咨询
		}
		if(!app.privilegesBean.generalConsulting){
			managerRadioButton.setVisibility(View.GONE);//总经办
		}
		
		if(isEdit){//如果是修改
			// Edit mode requires the "MeMyQuestionListBean" and "filePaths" extras. A stored type
			// other than "0" to "3" checks no button and leaves type at its initial "0".
			bean = (ConsultInfoData) getIntent().getSerializableExtra("MeMyQuestionListBean");
			backTextView.setText("修改内容");
			titleEditText.setText(bean.getTitle());
			contentEditText.setText(bean.getContent());
			if(bean.getType().equals("0")){
				personnelRadioButton.setChecked(true);
			}else if(bean.getType().equals("1")){
				administrativeRadioButton.setChecked(true);
			}else if(bean.getType().equals("2")){
				otherRadioButton.setChecked(true);
			}else if(bean.getType().equals("3")){
				managerRadioButton.setChecked(true);
			}
			// Copies the passed paths into the existing list so showAllPic can draw them and a
			// later edit re-uploads them.
			filePaths.addAll(getIntent().getStringArrayListExtra("filePaths"));
			showAllPic();
		}else{
			System.out.println();
			backTextView.setText("我要发布问题");
			// The first enabled type in the order personnel, administrative, other, general
			// manager is preselected. If none of the four flags is set, no button is checked and
			// type stays "0".
			if(app.privilegesBean.personnelConsulting){//如果人事咨询开着
				type = "0";
				personnelRadioButton.setChecked(true);
			}else if(app.privilegesBean.administrativeConsulting){//如果行政咨询开着
				administrativeRadioButton.setChecked(true);
				type = "1";
			}else if(app.privilegesBean.otherConsulting){
				type = "2";
				otherRadioButton.setChecked(true);
			}else if(app.privilegesBean.generalConsulting){
				type = "3";
				managerRadioButton.setChecked(true);
			}
		}
	}
	
	private void getImageSize(){
		imageWidth = DisplayUtil.dip2px(getApplicationContext(), 50);
	}
	
	/**
	 * Shared by the four fixed views and by every thumbnail; any id not matched by a case is
	 * treated as a thumbnail.
	 */
	OnClickListener onClickListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backTextView:
				finish(); 
				break;
			case R.id.menuTextView:
				System.out.println("type = "+type);
				if(isEdit){
					editConsult();
				}else{
					send();
				}
				break;
			case R.id.cameraTextView:
				clickCamera();
				break;
			case R.id.picTextView:
				clickPic();
				break;
			default:
				System.out.println("filePaths.size() = "+filePaths.size());
				for(int i=0;i<filePaths.size();i++){
					System.out.println(filePaths.get(i));
				}
				// Opens the pager at the tapped picture with deletion allowed; request code 5
				// comes back to onActivityResult, which accepts result code 9.
				int index = (Integer) v.getTag();
				System.out.println("index = "+index);
				Intent pageIntent = new Intent(ReleaseActivity.this,ImagePageActivity.class);
				pageIntent.putExtra("isDelete", true);
				pageIntent.putExtra("filePaths", filePaths);
				pageIntent.putExtra("position", index);
				startActivityForResult(pageIntent, 5);
				break;
			}
		}
	};
	
	
	/**
	 * Same checks and flow as send, but the request also carries the question id from bean and
	 * goes to the change URL.
	 */
	private void editConsult(){
		final String title = titleEditText.getText().toString().trim();
		if(title.equals("")){
			CommonUtils.makeCustomToast(this, "常见问题不能为空", Toast.LENGTH_SHORT);
			return;
		}
		final String content = contentEditText.getText().toString().trim();
		if(content.equals("")){
			CommonUtils.makeCustomToast(this, "内容不能为空", Toast.LENGTH_SHORT);
			return;
		}
		
		if(type.equals("")){
			CommonUtils.makeCustomToast(this, "问题类型不能为空", Toast.LENGTH_SHORT);
			return;
		}
		// Shown on the UI thread before the worker starts; the worker dismisses it on every path.
		dialog = ProgressDialog.show(this, "请稍等", "咨询问题发布中");
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", app.getCurrentUserId());
				params.put("title", title);
				params.put("content", content);
				params.put("type",type);
				params.put("id", bean.getId());
				try{
					Map<String, File> files = new HashMap<String, File>();
					System.out.println("filePaths = "+filePaths.size());
					// Each file is keyed by its path, with ".png" appended when the path lacks it,
					// while the File still points at the real path. For example, "/x/a.jpg" is
					// keyed as "/x/a.jpg.png". Duplicate paths collapse into one map entry.
					for(int i=0;i<filePaths.size();i++){
						if(filePaths.get(i).indexOf(".png")>-1){
							files.put(filePaths.get(i), new File(filePaths.get(i)));
						}else{
							files.put(filePaths.get(i)+".png", new File(filePaths.get(i)));
						}
					}
					String result =  NetThread.postFile(URLS.MeMyQuestionChangeGet(), params, files, "picPath");
					// The worker thread needs a Looper before it can create toasts. prepare is
					// called only after postFile returns, so if postFile throws, the outer catch
					// prepares the Looper instead.
					Looper.prepare();
					if(dialog!=null){
						dialog.dismiss();
					}
					try{
						JSONObject jsonObject = new JSONObject(result);
						int resultCode = jsonObject.getInt("retCode");
						if(resultCode == Const.RES_SUCCESS_CODE){
							CommonUtils.makeCustomToast(ReleaseActivity.this, "修改咨询问题成功。", Toast.LENGTH_SHORT);
							Intent intent = new Intent();
							// Result code 11 tells the launching activity that the question
							// changed; finish is requested from the worker thread.
							setResult(11,intent);
							finish();
						}else{
							CommonUtils.makeCustomToast(ReleaseActivity.this, "修改咨询问题失败。", Toast.LENGTH_SHORT);
						}
					}catch(Exception e){
						e.printStackTrace();
						CommonUtils.makeCustomToast(ReleaseActivity.this, "修改咨询问题失败。", Toast.LENGTH_SHORT);
					}
					// loop() keeps this thread processing messages for the toast, and quits once
					// the toast has had its time, so the thread ends.
					CommonUtils.quitLooperLater();
					Looper.loop();
				}catch (Exception e) {
					e.printStackTrace();
					Looper.prepare();
					if(dialog!=null){
						dialog.dismiss();
					}
					CommonUtils.makeCustomToast(ReleaseActivity.this, "网络异常，修改咨询问题失败。", Toast.LENGTH_SHORT);
					CommonUtils.quitLooperLater();
					Looper.loop();
				}
			}
		}).start();
	}
	
	/**
	 * Submits a new question. Blank title or content after trimming stops here with a toast and no
	 * request.
	 */
	private void send(){
		final String title = titleEditText.getText().toString().trim();
		if(title.equals("")){
			CommonUtils.makeCustomToast(this, "常见问题不能为空", Toast.LENGTH_SHORT);
			return;
		}
		final String content = contentEditText.getText().toString().trim();
		if(content.equals("")){
			CommonUtils.makeCustomToast(this, "内容不能为空", Toast.LENGTH_SHORT);
			return;
		}
		
		if(type.equals("")){
			CommonUtils.makeCustomToast(this, "问题类型不能为空", Toast.LENGTH_SHORT);
			return;
		}
		dialog = ProgressDialog.show(this, "请稍等", "咨询问题发布中");
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", app.getCurrentUserId());
				params.put("title", title);
				params.put("content", content);
				params.put("type",type);
				try{
					Map<String, File> files = new HashMap<String, File>();
					
					// Unlike editConsult, the keys are the raw paths with no ".png" suffix added.
					for(int i=0;i<filePaths.size();i++){
						files.put(filePaths.get(i), new File(filePaths.get(i)));
					}
					String result =  NetThread.postFile(URLS.addConsult(), params, files, "picPath");
					Looper.prepare();
					if(dialog!=null){
						dialog.dismiss();
					}
					try{
						JSONObject jsonObject = new JSONObject(result);
						int resultCode = jsonObject.getInt("retCode");
						if(resultCode == Const.RES_SUCCESS_CODE){
							CommonUtils.makeCustomToast(ReleaseActivity.this, "发布成功。", Toast.LENGTH_SHORT);
							Intent intent = new Intent();
							setResult(11,intent);
							finish();
						}else{
							CommonUtils.makeCustomToast(ReleaseActivity.this, "发布失败。", Toast.LENGTH_SHORT);
						}
					}catch(Exception e){
						e.printStackTrace();
						CommonUtils.makeCustomToast(ReleaseActivity.this, "发布失败。", Toast.LENGTH_SHORT);
					}
					CommonUtils.quitLooperLater();
					Looper.loop();
				}catch (Exception e) {
					e.printStackTrace();
					Looper.prepare();
					if(dialog!=null){
						dialog.dismiss();
					}
					CommonUtils.makeCustomToast(ReleaseActivity.this, "网络异常，发布失败。", Toast.LENGTH_SHORT);
					CommonUtils.quitLooperLater();
					Looper.loop();
				}
			}
		}).start();
	}
	
	/**
	 * Every capture writes to the same camera.png in the "southCache" disk directory, so each new
	 * photo overwrites the previous file. The path is kept here for the request 0 result.
	 */
	String cameraPath = "";
	private void clickCamera(){
		// The directory is created if absent so the camera app has a place to write EXTRA_OUTPUT.
		File file = new File(SDOperate.getDiskDir(this, "southCache"));
		if(!file.exists()){
			file.mkdirs();
		}
		cameraPath = file.getPath()+"/camera.png";
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);                  
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        // Request codes: 0 for the camera, 1 for the gallery, 5 for the image pager.
        startActivityForResult(intentCamera, 0);
	}
	
	private void clickPic(){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the gallery, the returned content URI is turned into a file path by Uri2Path and
		// passed with the list, the strip and the click listener to PictureChoose.saveImageSD. A
		// cancelled pick or null data does nothing.
		if(requestCode == 1&&resultCode == Activity.RESULT_OK){
			if (data != null) {
				Uri uri = data.getData();
				PictureChoose.saveImageSD(ReleaseActivity.this, picsLinearLayout, filePaths,Uri2Path.getPath(this, uri), imageWidth, onClickListener);
				System.out.println("filePaths.size() = "+filePaths.size());
			}
		}else if(requestCode == 0&&resultCode == Activity.RESULT_OK){
			// The camera result carries no URI; the path fixed in clickCamera is used instead.
			PictureChoose.saveImageSD(ReleaseActivity.this, picsLinearLayout, filePaths, cameraPath, imageWidth, onClickListener);
		}else if(requestCode == 5&&resultCode == 9){
			// The pager's list replaces filePaths outright, so deletions made there are dropped
			// from later uploads, and the whole strip is redrawn.
			filePaths = data.getStringArrayListExtra("filePaths");
			showAllPic();
		}
	}
	
	/**
	 * Rebuilds the strip from scratch so it matches filePaths exactly. Each image is decoded
	 * downsampled near imageWidth, scaled to that width, cropped to a centred square and added
	 * with its list index i.
	 */
	private void showAllPic(){
		picsLinearLayout.removeAllViews();
		for(int i=0;i<filePaths.size();i++){
			Bitmap bitmap = Blur.decodeSampledBitmapFromPath(filePaths.get(i), imageWidth, imageWidth);
			bitmap = Blur.scaleImage(bitmap, imageWidth);//把图片宽度缩小
			bitmap = Blur.getSquareBitmap(bitmap);//从中间切成正方形
			PictureChoose.putBitmapToActivity(this,picsLinearLayout, bitmap, i, imageWidth, onClickListener);
		}
	}
	
}
