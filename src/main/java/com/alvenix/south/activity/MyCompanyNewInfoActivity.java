/*
 * Shows one submission's detail, fetched by the id in the launching intent: its text, audit state,
 * creation time, and a grid of thumbnails. onCreate sizes the grid cells and builds image options
 * before init, because the adapter receives both, and it reads the id before getData posts it.
 * After the response is parsed, each large image is either found in the disk cache under an
 * MD5-of-URL file name or downloaded and written there, and the local paths are collected for the
 * edit screen. Cancelling through the dialog, or a result of 11 from the editor, sets result 9 and
 * closes the screen.
 */
package com.alvenix.south.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alvenix.south.R;
import com.alvenix.south.adapter.CompanyImageAdapter;
import com.alvenix.south.bean.CompanyNewData;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.DisplayUtil;
import com.alvenix.utils.GetSystem;
import com.alvenix.utils.SDOperate;
import com.alvenix.utils.TimeProcess;
import com.alvenix.utils.ToastPrompt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class MyCompanyNewInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

	TextView contentTextView;
	
	TextView auditStateTextView;
	
	TextView createTimeTextView;
	
	CompanyImageAdapter itemAdapter;
	
	DisplayImageOptions options;
	
	Button cancleCompanyNewButton;
	Button updateCompanyNewButton;
	
	/**
	 * Replaced by getImageSize before the adapter is built.
	 */
	int imageSize = 200;

	/**
	 * Thumbnail URLs shown by the grid; filled from index 0 of each picUrl entry.
	 */
	ArrayList<String> picData = new ArrayList<String>();
	
	/**
	 * Local paths of the large images, filled while caching and passed to the editor; downloads
	 * finish asynchronously, so the list may be incomplete or in a different order than picUrl.
	 */
	ArrayList<String> filePaths = new ArrayList<String>();
	
	/**
	 * Defaults to 0 when the intent has no "id" extra.
	 */
	int id;
	
	/**
	 * Stays null until the detail response has been parsed.
	 */
	CompanyNewData companyNewData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_new_info);
		
		getImageSize();
		setImageOptions();
		init();
		
		id = getIntent().getIntExtra("id", 0);
		
		getData();
	}

	private void getImageSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  
		// Three cells per row after a 40dp margin; if dip2px(40) gives 120 on a 1080-pixel-wide
		// screen, each cell is (1080 - 120) / 3 = 320 px.
		imageSize = (width - DisplayUtil.dip2px(getApplicationContext(), 40))/3;  
	}

	private void setImageOptions() {
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.picture_unclick) // resource or drawable
			.showImageForEmptyUri(R.drawable.picture_unclick) // resource or drawable
			.showImageOnFail(R.drawable.picture_unclick) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build();
	}

	private void init() {
		
		ImageView forwardImageView = (ImageView)findViewById(R.id.forwardImageView);
		forwardImageView.setVisibility(View.GONE);
		
		ImageView bottonBackButton = (ImageView) findViewById(R.id.bottonBackButton);
		bottonBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		contentTextView = (TextView) findViewById(R.id.contentTextView);
				
		auditStateTextView = (TextView) findViewById(R.id.auditStateTextView);
		
		createTimeTextView = (TextView) findViewById(R.id.createTimeTextView);
		
		GridView picGridView = (GridView)findViewById(R.id.picGridView);
		picGridView.setOnItemClickListener(this);
		itemAdapter = new CompanyImageAdapter(this, picData, options, imageSize);
		picGridView.setAdapter(itemAdapter);
		
		cancleCompanyNewButton = (Button)findViewById(R.id.cancleCompanyNewButton);
		
		updateCompanyNewButton = (Button)findViewById(R.id.updateCompanyNewButton);
		
		cancleCompanyNewButton.setOnClickListener(this);
		updateCompanyNewButton.setOnClickListener(this);
		
	}

	private void getData() {
		// Clearing first keeps a repeated call from duplicating thumbnails and paths.
		picData.clear();
		filePaths.clear();
		
		String url = URLS.getCompanyNewInfo();
		
		HttpUtils httpUtils= new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id+"");
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				// A failed request is only logged, leaving the screen empty and companyNewData
				// null.
				System.out.println(exception.getExceptionCode()+" / "+message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// The detail must sit under the "CompanyNew" key; any parse error falls to the
					// catch below and nothing is shown.
					String companyNewString = jsonObject.getString("CompanyNew");
					Gson gson = new Gson();
					companyNewData = gson.fromJson(companyNewString,CompanyNewData.class);
					System.out.println(companyNewData.toString());
					
					// The thumbnails are displayed first, then the large images are cached from
					// the same data.
					showInActivity(companyNewData);
					
					getBigImage(companyNewData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showInActivity(CompanyNewData companyNewData) {
		
		contentTextView.setText(companyNewData.getContent());
		
		// "0" is pending, "1" approved, which hides both buttons, "2" rejected, and any other
		// value is treated as cancelled, which disables only the cancel button.
		if(companyNewData.getAuditState().equals("0")){
			auditStateTextView.setText("待审核");
		}else if(companyNewData.getAuditState().equals("1")){
			auditStateTextView.setText("同意");
			cancleCompanyNewButton.setVisibility(View.GONE);
			updateCompanyNewButton.setVisibility(View.GONE);
		}else if(companyNewData.getAuditState().equals("2")){
			auditStateTextView.setText("拒绝");
		}else{
			auditStateTextView.setText("取消");
			cancleCompanyNewButton.setEnabled(false);
		}
		
		createTimeTextView.setText(TimeProcess.changeDataStyle(companyNewData.getCreateTime()));
		
		// Each picUrl entry holds the thumbnail URL at index 0 and the large image URL at index 1.
		ArrayList<ArrayList<String>> datas = companyNewData.getPicUrl();
		for(int i = 0 ;i < datas.size() ; i++){
			picData.add(datas.get(i).get(0));
		}
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取大图
	 * @param companyNewData
	 */
	private void getBigImage(final CompanyNewData companyNewData) {
		// The cache directory is created up front so the existence checks and writes below have a
		// folder to use.
		File file = new File(SDOperate.getDiskDir(MyCompanyNewInfoActivity.this, "southCache"));
		if(!file.exists()){
			file.mkdirs();
		}
		ArrayList<ArrayList<String>> datas = companyNewData.getPicUrl();
		for(int i = 0 ;i < datas.size() ; i++){
			//检验图片是否已缓存在SD卡
			final String url = datas.get(i).get(1);
			// Naming the file by the MD5 of its URL maps the same image to the same file on every
			// visit.
			final String filePath = file.getPath()+"/"+GetSystem.getMD5Encode(url)+".png";
			final File bigFile = new File(filePath);
			// Cached images are added at once; the rest are added only in onLoadingComplete, after
			// download and write.
			if(bigFile.exists()){
				System.out.println("文件存在sd卡");
				filePaths.add(filePath);
			}else{
				//去网络获取
				ImageLoader.getInstance().loadImage(url,new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						System.out.println("onLoadingComplete");
						File file = new File(SDOperate.getDiskDir(MyCompanyNewInfoActivity.this, "southCache"));
						if(!file.exists()){
							file.mkdirs();
						}
						final String filePath = file.getPath()+"/"+GetSystem.getMD5Encode(url)+".png";
						FileOutputStream fos = null;
				    	try {
							fos = new FileOutputStream(filePath);
							// The bitmap is written as JPEG at quality 100 to the MD5-named path.
							loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}finally{
							try {
								if (fos != null) {
									fos.flush();
									fos.close();
								}
					    	} catch (IOException e) {
								e.printStackTrace();
					    	}
						}
				    	filePaths.add(filePath);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Large URLs are built in picUrl order, so the tapped grid position indexes both lists
		// passed to the pager.
		ArrayList<String> bigPics = new ArrayList<String>();
		ArrayList<ArrayList<String>> datas = companyNewData.getPicUrl();
		for(int i = 0 ;i < datas.size() ; i++){
			bigPics.add(datas.get(i).get(1));
		}
		Intent intent = new Intent(this, ImagePageActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("smallPics", picData);
		intent.putExtra("bigPics", bigPics);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancleCompanyNewButton:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	        builder.setTitle("提示");  
	        builder.setMessage("您要取消本次投稿吗？");  
	        // The positive button sends the cancel request; the negative one only closes the
	        // dialog.
	        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url = URLS.getCancelCompanyNew(id);
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
						
						@Override
						public void onFailure(HttpException exception, String message) {
							ToastPrompt.Show(MyCompanyNewInfoActivity.this, exception, message);
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								int retCode = jsonObject.getInt("retCode");
								// On the success code, result 9 tells the caller the submission
								// changed before this screen closes.
								if(retCode== Const.RES_SUCCESS_CODE){
									CommonUtils.makeCustomToast(MyCompanyNewInfoActivity.this, "取消投稿成功", Toast.LENGTH_SHORT);
									setResult(9);
									finish();
								}else{
									CommonUtils.makeCustomToast(MyCompanyNewInfoActivity.this, "取消投稿失败,请稍后再试", Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								// An unparsable reply or a missing retCode shows the same failure
								// toast as a non-success code.
								CommonUtils.makeCustomToast(MyCompanyNewInfoActivity.this, "取消投稿失败,请稍后再试", Toast.LENGTH_SHORT);
							}
						}
					});
				}
			});
	        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	        builder.create().show();
			break;
		case R.id.updateCompanyNewButton:
			// Editing needs the parsed content and id, so the tap does nothing until the detail
			// has arrived.
			if (companyNewData == null) { // the detail has not come yet, or its request failed
				break;
			}
			Intent changeIntent = new Intent(this, AddCompanyNewActivity.class);
			changeIntent.putExtra("isAddNew", false);
			// filePaths holds only the images cached so far when the button is tapped.
			changeIntent.putExtra("filePaths", filePaths);
			changeIntent.putExtra("id", companyNewData.getId());
			changeIntent.putExtra("content", companyNewData.getContent());
			// Request code 5 is matched in onActivityResult.
			startActivityForResult(changeIntent, 5);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 11 from the editor counts; it is passed up as result 9, the same as a
		// successful cancel.
		if(requestCode == 5 && resultCode == 11){
			setResult(9);
			finish();
		}
	}
	
	
}
