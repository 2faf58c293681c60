/*
 * Shows one submitted news item for audit. It fetches the item by the id passed in the intent,
 * fills text views and a thumbnail grid, and lets the auditor approve with a royalty amount or
 * reject with a reason. onCreate must size the images and build the display options before init,
 * because init hands both to the grid adapter. It must also read id and author before getData
 * posts the id. The parsed response becomes companyNewData, which showInActivity renders and
 * onItemClick later reads. Both audit decisions post to the same endpoint, and on the success code
 * the activity returns result 15 and closes.
 */
package com.alvenix.south.activity;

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
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.CompanyNewData;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.DisplayUtil;
import com.alvenix.utils.GetSystem;
import com.alvenix.utils.SDOperate;
import com.alvenix.utils.TimeProcess;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.view.DialogInput;
import com.alvenix.view.DialogInputNumber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 说明：审核管理，资讯信息审核
 *
 */
public class MyAuditCompanyNewInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Thumbnail edge length in pixels; 200 is only the starting value until getImageSize
	 * overwrites it from the screen width.
	 */
	int imageSize = 200;
	DisplayImageOptions options;  //显示图片的设置
	MyApplication app;
	
	TextView contentTextView;
	TextView auditStateTextView;
	TextView createTimeTextView;
	TextView reasonTextView;
	TextView reasonOrRoyaltiesTextView;
	/**
	 * The grid adapter holds this same list, so getData clears it, showInActivity appends to it,
	 * and then the adapter is notified.
	 */
	ArrayList<String> picData = new ArrayList<String>();   //小图
	ArrayList<String> filePaths = new ArrayList<String>(); //大图
	CompanyImageAdapter itemAdapter;
	Button agreeButton;
	Button disagreeButton;
	
	/**
	 * Item id from the intent extra "id", or 0 when the extra is absent; it is sent both when
	 * fetching and when auditing.
	 */
	int id;           
	/**
	 * Taken from the intent rather than the server response, and shown in auditStateTextView.
	 */
	String author;    //作者
	
	/**
	 * Null until a fetch succeeds; onItemClick reads its picture list to build the full-size URLs.
	 */
	CompanyNewData companyNewData; //资讯信息实体类
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_audit_company_new_info);
		app = (MyApplication) getApplication();
		getImageSize();
		setImageOptions();
		init();
		id = getIntent().getIntExtra("id", 0);
		author = getIntent().getStringExtra("author");
		getData();
	}

	/**
	 * 作用：得到图片展示大小(动态计算)
	 */
	private void getImageSize(){
		DisplayMetrics metric = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度px
		// Three columns share the width left after subtracting DisplayUtil.dip2px of 40. For
		// example, if that is 120px on a 1080px-wide screen, each image is (1080-120)/3 = 320px.
		imageSize = (width-DisplayUtil.dip2px(getApplicationContext(), 40))/3;
	}
	
	/**
	 * 作用：设置图片显示的配置信息
	 */
	private void setImageOptions(){
		// One placeholder covers the loading, empty-URI and failure cases. IN_SAMPLE_INT decodes
		// with an integer subsampling factor to keep bitmaps small.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.picture_unclick)   //加载中
		.showImageForEmptyUri(R.drawable.picture_unclick) 
		.showImageOnFail(R.drawable.picture_unclick)      //加载失败
		.cacheInMemory(true)   //缓存到内存
		.cacheOnDisk(true)     //缓存到SD卡
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) //图片以小的尺寸展示
		.considerExifParams(true)
		.build();                                     //开始构建
	}
	
	
	/**
	 * 作用：初始化页面
	 */
	private void init(){
		ImageView bottonBackButton = (ImageView) findViewById(R.id.bottonBackButton);
		bottonBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView forwardImageView =(ImageView) findViewById(R.id.forwardImageView);
		forwardImageView.setVisibility(View.GONE);
		
		contentTextView = (TextView) findViewById(R.id.contentTextView);
		createTimeTextView = (TextView) findViewById(R.id.createTimeTextView);
		reasonTextView = (TextView) findViewById(R.id.reasonTextView);
		reasonOrRoyaltiesTextView = (TextView) findViewById(R.id.reasonOrRoyaltiesTextView);
		auditStateTextView = (TextView) findViewById(R.id.auditStateTextView);
		TextView checkStateTextView = (TextView) findViewById(R.id.checkStateTextView);
		// The label beside auditStateTextView is set to 作者, so that view shows the author name,
		// not an audit state.
		checkStateTextView.setText("作者：");
		
		
		GridView picGridView = (GridView) findViewById(R.id.picGridView);  //照片列表
		picGridView.setOnItemClickListener(this);
		// The adapter is given picData itself, so later changes to the list show up after
		// notifyDataSetChanged without building a new adapter.
		itemAdapter = new CompanyImageAdapter(this, picData, options, imageSize);
		picGridView.setAdapter(itemAdapter);
		
		agreeButton = (Button) findViewById(R.id.agreeButton);
		disagreeButton = (Button) findViewById(R.id.disagreeButton);
		agreeButton.setOnClickListener(this);
		disagreeButton.setOnClickListener(this);
	}
	
	//获取数据
	private void getData(){
		// Clearing first stops a repeated fetch, such as the one in onActivityResult, from
		// appending the thumbnails a second time.
		picData.clear();
		filePaths.clear();
		final String url = URLS.getCompanyNewInfo();  //个人资讯
		System.out.println(url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", ""+id);
		// The request is asynchronous, so the views stay unfilled until onSuccess runs.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request is only logged, and the screen stays unfilled with no message
				// to the user.
				System.out.println(error.getExceptionCode()+" / "+msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// The item sits under the CompanyNew key. It is read back as a string and
					// mapped with Gson. A missing key or a parse error falls into the catch and
					// shows 未查询到数据.
					String companyNew = jsonObject.getString("CompanyNew");
					Gson gson = new Gson();
					companyNewData = gson.fromJson(companyNew, CompanyNewData.class); //json转化为对象
					System.out.println(companyNewData.toString());
					showInActivity(companyNewData);
				} catch (Exception e) {
					
					e.printStackTrace();
					CommonUtils.makeCustomToast(MyAuditCompanyNewInfoActivity.this, "未查询到数据", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * 作用：将数据显示在页面上
	 */
	private void showInActivity(CompanyNewData companyNewData){
		contentTextView.setText(companyNewData.getContent());
		auditStateTextView.setText(author);
		// State 0 means pending, so the agree and disagree buttons stay as laid out. State 1 hides
		// them and shows the royalty with an RMB suffix, for example 50 becomes 50RMB. State 2
		// hides them and shows the revision reason. Any other state only hides both buttons.
		if(!companyNewData.getAuditState().equals("0")){  //非待审核
			if(companyNewData.getAuditState().equals("1")){ //通过
				agreeButton.setVisibility(View.GONE);
				disagreeButton.setVisibility(View.GONE);
				reasonTextView.setText("稿费：");
				reasonOrRoyaltiesTextView.setText(companyNewData.getRoyalties()+"RMB");
			}else if(companyNewData.getAuditState().equals("2")){  //不通过
				agreeButton.setVisibility(View.GONE);
				disagreeButton.setVisibility(View.GONE);
				reasonTextView.setText("修改意见：");
				reasonOrRoyaltiesTextView.setText(companyNewData.getReason());
			}else{
				agreeButton.setVisibility(View.GONE);
				disagreeButton.setVisibility(View.GONE);
			}
		}
		createTimeTextView.setText(TimeProcess.changeDataStyle(companyNewData.getCreateTime()));
		//得到图片地址(小图和大图)
		ArrayList<ArrayList<String>> datas = companyNewData.getPicUrl();
		for(int i=0;i<datas.size();i++){
			picData.add(datas.get(i).get(0)); //小图(列表页展示)
		}
		// The adapter shares picData, so this refresh is what makes the appended thumbnails
		// appear.
		itemAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 作用：下载大图
	 */
	private void getBigImage(CompanyNewData companyNewData){
		File file = new File(SDOperate.getDiskDir(MyAuditCompanyNewInfoActivity.this, "southCache"));
        if (!file.exists()) {
        	file.mkdirs();
        }
        //得到图片地址(小图和大图)
		ArrayList<ArrayList<String>> datas = companyNewData.getPicUrl();
		for(int i=0;i<datas.size();i++){
			final String url = datas.get(i).get(1); //大图地址
			String filePath =  file.getPath()+"/"+GetSystem.getMD5Encode(url)+".png";
			File bigFile = new File(filePath);
			if(bigFile.exists()){
				System.out.println("文件存在sd卡");
				filePaths.add(filePath);
			}else{
				ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						System.out.println("onLoadingComplete");
						File file = new File(SDOperate.getDiskDir(MyAuditCompanyNewInfoActivity.this, "southCache"));
				        if (!file.exists()) {
				        	file.mkdirs();
				        }
				        String filePath =  file.getPath()+"/"+GetSystem.getMD5Encode(url)+".png";
				        FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(filePath);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}finally{
							if (fos != null) {
								try {
									fos.flush();
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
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
	
	/**
	 * 作用：查看大图
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,int position, long rowId) {
		// Builds the full-size list in the same order as picData, so one position indexes the same
		// picture in both lists. For example, tapping the second thumbnail sends position 1
		// together with both lists.
		ArrayList<String> bigPics = new ArrayList<String>();
		
		//得到图片地址(小图和大图)
		ArrayList<ArrayList<String>> datas = companyNewData.getPicUrl();
		for(int i=0;i<datas.size();i++){
			bigPics.add(datas.get(i).get(1)); //大图(查看大图页展示)
		}
		
		Intent intent = new Intent(MyAuditCompanyNewInfoActivity.this,ImagePageActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("smallPics", picData);
		intent.putExtra("bigPics", bigPics);
		startActivity(intent);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//同意
			case R.id.agreeButton:
				// Approval asks for a royalty in a number-input dialog; an empty entry only shows
				// a toast and sends nothing.
				DialogInputNumber dialogInputNumber = new DialogInputNumber(MyAuditCompanyNewInfoActivity.this, "请填写稿费", "发送", "取消",
						new DialogInputNumber.OnCustomDialogListener() {
							@Override
							public void sure(String text) {
								if(text.equals("")){
									CommonUtils.makeCustomToast(MyAuditCompanyNewInfoActivity.this, "稿费不能为空", Toast.LENGTH_SHORT);
								}else{
									String url = URLS.auditCompanyNew();  //个人资讯审批
									RequestParams params = new RequestParams();
									params.addBodyParameter("userId", app.getCurrentUserId());
									params.addBodyParameter("id", ""+id);
									// State 1 marks approval, sent with an empty reason and the
									// typed royalty.
									params.addBodyParameter("state", "1");
									params.addBodyParameter("reason", "");
									params.addBodyParameter("royalties", text);
									HttpUtils httpUtils = new HttpUtils();
									httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException error,String msg) {
											ToastPrompt.Show(MyAuditCompanyNewInfoActivity.this, error, msg);
										}
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											System.out.println(responseInfo.result);
											try {
												JSONObject jsonObject = new JSONObject(responseInfo.result);
												// retMsg is shown whatever the code is. Only
												// RES_SUCCESS_CODE sets result 15 and closes, so any
												// other code leaves this screen open for another
												// try.
												int retCode = jsonObject.getInt("retCode");
												CommonUtils.makeCustomToast(MyAuditCompanyNewInfoActivity.this,
														jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
												if(retCode== Const.RES_SUCCESS_CODE){
													setResult(15);
													finish();
												}
											} catch (Exception e) {
												// A response body that is not JSON, or that lacks
												// retCode or retMsg, ends up here with a generic
												// failure toast.
												CommonUtils.makeCustomToast(MyAuditCompanyNewInfoActivity.this, 
														"审核失败,请稍后再试", Toast.LENGTH_SHORT);
											}

										}
									});
								}
							}

							@Override
							public void cancle() {

							}
						});
				dialogInputNumber.show();
				break;
			//不同意	
			case R.id.disagreeButton:
				// Rejection asks for a free-text opinion; an empty entry only shows a toast and
				// sends nothing.
				DialogInput dialogInput = new DialogInput(MyAuditCompanyNewInfoActivity.this, "请填写审批意见", "发送", "取消",
						new DialogInput.OnCustomDialogListener() {
							@Override
							public void sure(String text) {
								if(text.equals("")){
									CommonUtils.makeCustomToast(MyAuditCompanyNewInfoActivity.this, "审批意见不能为空", Toast.LENGTH_SHORT);
								}else{
									String url = URLS.auditCompanyNew();  //个人资讯审批
									RequestParams params = new RequestParams();
									params.addBodyParameter("userId", app.getCurrentUserId());
									params.addBodyParameter("id", ""+id);
									// State 2 marks rejection, sent with the typed text as the
									// reason and an empty royalty.
									params.addBodyParameter("state", "2");
									params.addBodyParameter("reason", text);
									params.addBodyParameter("royalties", "");
									HttpUtils httpUtils = new HttpUtils();
									httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException error,String msg) {
											ToastPrompt.Show(MyAuditCompanyNewInfoActivity.this, error, msg);
										}
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											System.out.println(responseInfo.result);
											try {
												JSONObject jsonObject = new JSONObject(responseInfo.result);
												int retCode = jsonObject.getInt("retCode");
												CommonUtils.makeCustomToast(MyAuditCompanyNewInfoActivity.this,
														jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
												if(retCode== Const.RES_SUCCESS_CODE){
													// The same result code 15 is used as for approval,
													// so the caller cannot tell the two decisions apart
													// by the code alone.
													setResult(15);
													finish();
												}
											} catch (Exception e) {
												CommonUtils.makeCustomToast(MyAuditCompanyNewInfoActivity.this, 
														"审核失败,请稍后再试", Toast.LENGTH_SHORT);
											}

										}
									});
								}
								
							}

							@Override
							public void cancle() {

							}
						});
				dialogInput.show();
				
				break;
			default:
				break;
		}
	}

	// 子页面返回后，根据返回标识刷新数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		//返回1时重新获取数据
		if(requestCode == 5 && resultCode == 1){
			getData();
		}
	}
}
