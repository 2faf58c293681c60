/*
 * Shows one company news item fetched by its id and lets the user forward it as a chat message.
 * onCreate first works out the grid cell size and the image options, then wires the views, and
 * only then reads the "id" and "position" extras and calls getData. getData posts the id; on
 * success it fills the text and the thumbnail grid, and it caches each full-size image under
 * southCache, adding each cached path to filePaths. Tapping a thumbnail opens ImagePageActivity
 * with both URL lists. The forward button opens contact selection, and onActivityResult then shows
 * a dialog whose confirmed remark is sent through EMChatManager with the news id, position and
 * text attached as attributes.
 */
package com.alvenix.south.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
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
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CheckUserNameOrImidReturnSomething;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.DisplayUtil;
import com.alvenix.utils.GetSystem;
import com.alvenix.utils.SDOperate;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.view.MyDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述: <br>
 * 功能详细描述:公司新闻content
 */
public class CompanyNewIem extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	TextView contentTextView;
	String id;
	int position;
	CompanyImageAdapter itemAdapter;
	CompanyNewData companyNewData;
	/**
	 * Starts at 200 but is overwritten by getImageSize before init passes it to the adapter, so
	 * onCreate must keep that order or the grid gets the default size.
	 */
	int imageSize = 200;
	/**
	 * The same list object is passed to itemAdapter in init and then filled in place, so it must
	 * be cleared and refilled rather than reassigned, or the grid would keep showing the old list.
	 */
	ArrayList<String> picData = new ArrayList<String>();// 图片数据集
	DisplayImageOptions options;
	protected static final int SELECT_CONTACT = 11;// 转发选择好友返回码
	/**
	 * Images that were already cached are added during the loop, while new downloads are added
	 * later in completion order, so this order can differ from picUrl order.
	 */
	ArrayList<String> filePaths = new ArrayList<String>();// 文件路径数据集
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_new_item);
		getImageSize();
		setImageOptions();
		init();
		//接收传值的---新闻id
		id = getIntent().getStringExtra("id");
		position = getIntent().getIntExtra("position", 0);
		getData();
	}
	/**
	 * 
	 * <br>
	 * 功能简述:获取每个图片的宽度
	 * 功能详细描述:
	 * 注意:
	 */
	private void getImageSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		//减去左右边距，减去中间两个间距（间距为10）,结果除以3
		imageSize = (width - DisplayUtil.dip2px(getApplicationContext(), 50.0F)) / 3;
	}
	
	private void setImageOptions() {
		//设置imagloader相关配置
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_unclick)
				.showImageForEmptyUri(R.drawable.picture_unclick).showImageOnFail(R.drawable.picture_unclick)
				.cacheInMemory(true).cacheOnDisk(true)// 设置下载的图片是否缓存内存中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以多布(按比例)缩至指定大小
				.considerExifParams(true)
				.build();
	}
	
	/**
	 * 
	 * <br>
	 * 功能简述:初始化
	 * 功能详细描述:
	 * 注意:
	 */
	private void init() {
		ImageView bottonBackButton = (ImageView) findViewById(R.id.bottonBackButton);
		bottonBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回 按钮
				finish();
			}
		});
		ImageView forwardImageView = (ImageView) findViewById(R.id.forwardImageView);
		contentTextView = (TextView) findViewById(R.id.contentTextView);
		final GridView picGridView = (GridView) findViewById(R.id.picGridView);
		picGridView.setOnItemClickListener(this);
		itemAdapter = new CompanyImageAdapter(this,picData,options,imageSize);
		picGridView.setAdapter(itemAdapter);
		forwardImageView.setOnClickListener(this);
	}
	
	private void getData() {
		// Clearing both lists first lets getData run again, as onActivityResult does for request
		// 5, without duplicating thumbnails or paths.
		picData.clear();
		filePaths.clear();
		//加载公司新闻
		String url = URLS.getCompanyNewInfo();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Concatenating with "" turns the extra into text; a missing extra becomes the string
		// "null".
		params.addBodyParameter("id", "" + id);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(error.getExceptionCode() + " / " + msg);
				// On failure the error is only reported, and the screen keeps its empty text and
				// grid.
				ToastPrompt.Show(CompanyNewIem.this, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Any problem here, such as a missing "CompanyNew" field or a Gson parse
					// error, lands in the catch below, which only prints it, so the screen stays
					// unfilled.
					String result = new JSONObject(responseInfo.result).getString("CompanyNew");
					Gson gson = new Gson();
					companyNewData = gson.fromJson(result, CompanyNewData.class);
					System.out.println(companyNewData.toString());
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
		// Each picUrl entry is a list holding the thumbnail URL at index 0 and the full-size URL
		// at index 1; getBigImage and onItemClick rely on the same layout.
		ArrayList<ArrayList<String>> datas = companyNewData.getPicUrl();
		for (int i = 0; i < datas.size(); i++) {
			picData.add(datas.get(i).get(0));
		}
		itemAdapter.notifyDataSetChanged();

	}

	
	/**
	 * 
	 * <br>
	 * 功能简述: 获取大图
	 * 功能详细描述:
	 * 注意:
	 * @param companyNewData
	 */
	private void getBigImage(final CompanyNewData companyNewData) {
		//创建本地缓存目录
		File file = new File(SDOperate.getDiskDir(this, "southCache"));
		// The directory is created before any cache file is checked, so the exists() test below is
		// made against a real folder.
		if(!file.exists())file.mkdirs();
		ArrayList<ArrayList<String>> datas = companyNewData.getPicUrl();
		for (int i = 0; i < datas.size(); i++) {
			final String url = datas.get(i).get(1);
			// The file name is the MD5 of the full-size URL plus ".png", so the same URL always
			// maps to the same file, and a later visit finds the file and skips the download.
			final String bigFile = file.getPath()+"/"+GetSystem.getMD5Encode(url)+".png";
			File f = new File(bigFile);
			if (!f.exists()) {
				// loadImage returns at once and the loop moves on, so downloaded paths reach
				// filePaths only when onLoadingComplete fires.
				ImageLoader.getInstance().loadImage(url,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								System.out.println("onLoadingComplete");

								// The directory and file name are rebuilt from url inside the
								// callback, which gives the same path as the outer bigFile.
								File file = new File(SDOperate.getDiskDir(
										CompanyNewIem.this, "southCache"));
								if(!file.exists())file.mkdirs();
								String bigFile = file.getPath()
										+"/"
										+ GetSystem.getMD5Encode(url) + ".png";
								FileOutputStream fileOut = null;
								try {
									fileOut = new FileOutputStream(bigFile);
									// The decoded bitmap is compressed at quality 100 straight
									// into the cache file stream.
									loadedImage.compress(Bitmap.CompressFormat.JPEG,
											100, fileOut);
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
								} finally {
									// The stream is flushed and closed whenever it was opened,
									// including when compress throws.
									if (fileOut != null) {
										try {
											fileOut.flush();
											fileOut.close();
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
								}
								
								// Only successful loads reach this line; onLoadingFailed and
								// onLoadingCancelled add nothing, so failed images never appear
								// here.
								filePaths.add(bigFile);// 把文件路径加入集合
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {
				System.out.println("文件存在sd卡");
				filePaths.add(bigFile);// 把文件路径加入集合
			}
			
		}
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// bigPics is rebuilt on each tap in picUrl order, so index i here pairs with thumbnail i
		// in picData.
		ArrayList<String> bigPics = new ArrayList<String>();
		ArrayList<ArrayList<String>> datas = companyNewData.getPicUrl();
		for (int i = 0; i < datas.size(); i++) {
			bigPics.add(datas.get(i).get(1));
		}
		Intent intent = new Intent(CompanyNewIem.this,ImagePageActivity.class);
		// position is the tapped grid index. It matches a picUrl index because picData was built
		// in the same order.
		intent.putExtra("position", position);
		intent.putExtra("smallPics", picData);
		intent.putExtra("bigPics", bigPics);
		startActivity(intent);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("走过onActivityResult:"+requestCode);
		// Result 1 for request 5 reloads the news through getData, which clears both lists before
		// refilling them.
		if (requestCode == 5 && resultCode == 1) {
			getData();
		}else if(requestCode == SELECT_CONTACT && data != null){
			final String imUserName = data.getStringExtra("imUserName");
			// The current news text is both shown in the dialog and used as the message title; the
			// remark the user types becomes the message body.
			final String content = contentTextView.getText().toString();
			MyDialog dialog = new MyDialog(CompanyNewIem.this, content, new MyDialog.OnCustomDialogListener() {

				@Override
				public void sure(String remark) {
					System.out.println(remark + " / " + imUserName);
					
					EMConversation conversation = EMChatManager.getInstance().getConversation(imUserName);
		
						EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
						
						TextMessageBody txtBody = new TextMessageBody(remark);
						// 设置消息body
						message.addBody(txtBody);
						// These attributes let the receiving side recognise a forwarded company
						// news item and look it up by id; position is the value this screen
						// received in its launch intent.
						message.setAttribute("type", "CompanyNew");
						message.setAttribute("position", position);
						message.setAttribute("id", id);
						if(content.length()<10){
						message.setAttribute("title", content);}
							else{
							message.setAttribute("title", content);
							}
						// 设置要发给谁,用户username或者群聊groupid
						message.setReceipt(imUserName);
						// If the name resolves to group details, the message is sent as a group
						// chat; otherwise it keeps the default chat type.
						if (CheckUserNameOrImidReturnSomething.checkImidReturnGroupDetail(imUserName) != null) {
							message.setChatType(EMMessage.ChatType.GroupChat);
						}
						// 把messgage加到conversation中
						conversation.addMessage(message);
						// 发送消息
						EMChatManager.getInstance().sendMessage(message, new EMCallBack() {// 会非堵塞
							@Override
							public void onError(int code, String error) {
								// onError and onProgress are called off the UI thread, so the
								// toast is moved back to it with runOnUiThread, as onSuccess does.
								CompanyNewIem.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										CommonUtils.makeCustomToast(CompanyNewIem.this, "发送失败", Toast.LENGTH_SHORT);
									}
								});

							}
							@Override
							public void onProgress(int progress, String status) {
								// Progress updates are only logged.
								System.out.println("正在发送 ");
							}
							@Override
							public void onSuccess() {
								CompanyNewIem.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										CommonUtils.makeCustomToast(CompanyNewIem.this, "发送成功",
												Toast.LENGTH_SHORT);
									}
								});
							}
						});
				}

				@Override
				public void cancle() {
					
				}
			});
			dialog.show();
		}
	}

	/**
	 * 
	 * <br>
	 * 功能简述:转发监听
	 * 功能详细描述:
	 * 注意:
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		// The clicked view is not checked, because forwardImageView is the only view init
		// registers with this listener.
		onForwarding(position);
	}

	/**
	 * 
	 * <br>
	 * 功能简述: 发送站内消息 转发
	 * 功能详细描述:
	 * 注意:
	 */
	public void onForwarding(int position) {
		Intent intent = new Intent(this, SelectContactActivity.class);
		// Single choice means the result holds one imUserName, which onActivityResult reads.
		intent.putExtra("isMultipleChoice", false);
		startActivityForResult(intent, SELECT_CONTACT);

	}
	
}
