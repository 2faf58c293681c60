/*
 * Shows one of the user's published items in detail and lets the user edit or withdraw it. The
 * item passed in by the list screen fills the text fields at once. getData then fetches the full
 * record by its id, replaces bean with it and fills the picture grid from its picture paths.
 * Editing hands the item and local copies of its pictures to ReleaseClientActivity. A successful
 * withdrawal, or an edit that returns 11, finishes this screen with result 9, which makes the list
 * reload.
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
import com.google.gson.Gson;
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
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.MessageMeettingBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.DisplayUtil;
import com.alvenix.utils.SDOperate;
import com.alvenix.utils.TimeProcess;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.view.MySureDialog;
import com.alvenix.view.MySureDialog.OnCustomDialogListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 *   移动端我的发布详细信息查看
 */

public class MyClientNewsInfoActivity extends BaseActivity implements OnClickListener{
	MessageMeettingBean bean;
	private ProgressDialog dialog;
	CompanyImageAdapter itemAdapter;
	DisplayImageOptions options;
	/**
	 * Pixel size of each grid thumbnail; getImageSize replaces the 200 default before the adapter
	 * is built.
	 */
	int imageSize=200;
	/**
	 * Picture URLs shared with itemAdapter, editNew and the image viewer; filled after the detail
	 * request succeeds.
	 */
	ArrayList<String> picData=new ArrayList<String>();
	String type;
	MyApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(MyApplication) getApplication();
		setContentView(R.layout.activity_my_client_news_info);
		// Order matters: imageSize and options must be ready before init passes them to the
		// adapter, and init must read bean from the Intent before getData uses its id.
		getImageSize();
		setImageOptions();
		init();
		getData();
	}
	private void init() {
		
		ImageView forwardImageView=(ImageView) findViewById(R.id.forwardImageView);
		forwardImageView.setVisibility(View.GONE);
		
		ImageView bottonBackButton =(ImageView) findViewById(R.id.bottonBackButton);
		bottonBackButton.setOnClickListener(this);
		
		Button cancleClientNewButton=(Button) findViewById(R.id.cancleClientNewButton);
		cancleClientNewButton.setOnClickListener(this);
		Button updateClientNewButton=(Button) findViewById(R.id.updateClientNewButton);
		updateClientNewButton.setOnClickListener(this);
		
		Intent intent=getIntent();
		type=intent.getStringExtra("type");
		// Requires the serialized item extra; the text fields below are filled from it straight
		// away, before the full record arrives.
		bean=(MessageMeettingBean) intent.getSerializableExtra("messageMeettingBean");
		TextView title=(TextView) findViewById(R.id.main_meetting_item_activity_title);
		TextView author=(TextView) findViewById(R.id.main_meetting_item_activity_author);
		TextView time=(TextView) findViewById(R.id.main_meetting_item_activity_time);
		TextView description=(TextView) findViewById(R.id.main_meetting_item_activity_description);
		title.setText(bean.getTitle());
		author.setText("   作者："+bean.getAuthor());
		time.setText(TimeProcess.changeDataStyle(bean.getReleaseTime()));
		description.setText(bean.getDescription());
		//图片部分显示
		GridView picGridView=(GridView) findViewById(R.id.picGridView);
		picGridView.setOnItemClickListener(onItemClickListener);
		itemAdapter = new CompanyImageAdapter(this, picData, options, imageSize);
				picGridView.setAdapter(itemAdapter);
	}
	@Override
	public void onClick(View view) {
		int id=view.getId();
		switch (id) {
		case R.id.bottonBackButton:
			onBackPressed();
			break;
		case R.id.updateClientNewButton:
			editNew();
			break;
		case R.id.cancleClientNewButton:
			// The withdrawal runs only from the dialog's cancle callback; sure is empty.
			MySureDialog mySureDialog=new MySureDialog(this, "您要取消本次投稿吗？", "取消", "退出", new OnCustomDialogListener() {
				
				@Override
				public void sure() {
				}
				@Override
				public void cancle() {
					cancelNew();
				}
			});
			mySureDialog.show();
			break;
		default:
			break;
		}
		
	}
	
	private void getImageSize() {
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric); 
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		// Fits three thumbnails per row after 30dp of spacing: on a 1080px-wide screen where 30dp
		// is 90px, each one is (1080 - 90) / 3 = 330px.
		imageSize=(width-DisplayUtil.dip2px(getApplicationContext(), 30f))/3;
	}
	
	private void setImageOptions() {
		 // Loading, an empty URI and a failure all show the same placeholder; disk caching is on,
		 // and editNew later looks for each picture as a file under uil-images.
		 options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_unclick)
				.showImageForEmptyUri(R.drawable.picture_unclick)
				.showImageOnFail(R.drawable.picture_unclick).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true)
				.build();
	}
	private void getData() {
		// The request uses the id of the item passed in; the reply's "news" field holds the full
		// record, which replaces bean.
		String url = URLS.getNewsInfoGet(bean.getId());
		System.out.println(url);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET,
				url,
		        new RequestCallBack<String>(){
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	// On failure only a prompt appears; the fields keep the passed item's values and
		    	// the picture grid stays empty.
		    	ToastPrompt.Show(MyClientNewsInfoActivity.this, error, msg);
		    }
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					String news=jsonObject.getString("news");
					Gson gson =new Gson();
					bean=gson.fromJson(news, MessageMeettingBean.class);
					showInActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		    }
		});
		
	}
	
	private void showInActivity() {
		// Skips the grid update when parsing produced no bean.
		if(bean!=null){
			// Appends without clearing, so this relies on getData running once per screen.
			picData.addAll(bean.getPicPathList());
			// 图片部分显示
			itemAdapter.notifyDataSetChanged();
		}
	}
	private void editNew() {
		ArrayList<String> filePaths=new ArrayList<String>();
		// Editing needs a local file for every picture, named from the MD5 of its URL with "0"
		// appended; the first missing file stops the edit with a toast, so every picture must
		// finish loading first.
		File file = new File(SDOperate.getDiskDir(this, "uil-images"));
		if (!file.exists()) {//判断文件目录是否存在
			file.mkdirs();
		}
		Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
		
		for (int i = 0; i < picData.size(); i++) {
			
			String filePath=file.getPath()+"/"+md5FileNameGenerator.generate(picData.get(i))+"0";// 生成唯一键
			System.out.println(filePath);
			File iconFile = new File(filePath);
			if(iconFile.exists()){
				System.out.println("路径存在");
			}else{
				System.out.println("路径不存在");
				CommonUtils.makeCustomToast(this, "图片加载中，加载完毕后可以修改。", Toast.LENGTH_SHORT);
				return;
			}
			filePaths.add(filePath);
		}
		Intent intent=new Intent(this,ReleaseClientActivity.class);
		intent.putExtra("messageMeettingBean", bean);
		intent.putExtra("type", type);
		// filePaths holds the local copies in picData order; request code 1 is matched in
		// onActivityResult.
		intent.putExtra("filePaths", filePaths);
		intent.putExtra("isEdit", true);
		startActivityForResult(intent, 1);
	}
	private void cancelNew() {
		dialog = ProgressDialog.show(this, "请稍等", "正在取消。");
		// Withdrawal is a GET request that carries the current user id and the item id as query
		// parameters.
		String url=URLS.cancelNew()+"?userId="+app.getCurrentUserId()+"&newsId="+bean.getId();
		System.out.println(url);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpMethod.GET,
				url,
		        new RequestCallBack<String>(){
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	System.out.println(msg);
		    	if(dialog!=null){
					dialog.dismiss();
				}
		    }
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	System.out.println(responseInfo.result);
		    	if(dialog!=null){
					dialog.dismiss();
				}
		    	try {
		    		JSONObject jsonObject=new JSONObject(responseInfo.result);
		    		// The server's retMsg is shown whatever the code; only the success code sets
		    		// result 9 and closes the screen, so the list reloads.
		    		CommonUtils.makeCustomToast(MyClientNewsInfoActivity.this, jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
		    		if(jsonObject.getInt("retCode")== Const.RES_SUCCESS_CODE){
		    			setResult(9);
		    			finish();
		    		}
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.makeCustomToast(MyClientNewsInfoActivity.this, "取消失败，请稍后再试。", Toast.LENGTH_SHORT);
				}
		    	
		    }
		});
		
	}
	
	AdapterView.OnItemClickListener onItemClickListener =new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(MyClientNewsInfoActivity.this,
					ImagePageActivity.class);
			 // 图片游览
			intent.putExtra("position", position);
			// The same URL list is passed as both small and large pictures, with the tapped
			// position as the starting picture.
			intent.putExtra("smallPics", picData);
			intent.putExtra("bigPics", picData);
			startActivity(intent);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An edit answered with 11 is passed on to the list as 9, the same signal a withdrawal
		// sends, and this screen closes.
		if(requestCode==1&&resultCode==11){
			setResult(9);
			finish();
		}
	}
}
