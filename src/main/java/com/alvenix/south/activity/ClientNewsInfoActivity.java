/*
 * Shows one news item: the text comes from the bean passed in the intent, and the image grid is
 * filled once the full item is fetched by its id. Tapping an image opens a pager with the small
 * and large picture lists at that index. Forwarding picks a contact, asks for an optional note in
 * a dialog, and sends a chat text message carrying the item's type, id, a short title and the list
 * position.
 */
package com.alvenix.south.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alvenix.south.R;
import com.alvenix.south.adapter.CompanyImageAdapter;
import com.alvenix.south.bean.MessageMeettingBean;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CheckUserNameOrImidReturnSomething;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.DisplayUtil;
import com.alvenix.utils.TimeProcess;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.view.MyDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class ClientNewsInfoActivity extends BaseActivity implements View.OnClickListener{
	MessageMeettingBean bean;
	/**
	 * Edge length in pixels of each grid cell. It is replaced in onCreate before the adapter
	 * receives it.
	 */
	int imageSize = 200;
	DisplayImageOptions options;
	CompanyImageAdapter itemAdapter;
	private String title;
	/**
	 * This same list instance is handed to the grid adapter, so adding to it and notifying updates
	 * the grid. bigPics is kept in step so an index refers to the same picture in both lists.
	 */
	ArrayList<String> picData = new ArrayList<String>();
	ArrayList<String> bigPics = new ArrayList<String>();
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_news_info);
		// Size and image options must exist before init, which passes both to the adapter. init
		// must run before getData, which reads the bean's id.
		getImageSize();
		setImageOptions();
		init();
		getData();
	}
	
	private void init() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");
		// List row position from the list screen, defaulting to 0. It is only passed along as a
		// message attribute when forwarding.
		position = intent.getIntExtra("position", 0);
		bean = (MessageMeettingBean) intent.getSerializableExtra("messageMeettingBean");
		TextView titleTextView = (TextView)findViewById(R.id.main_meetting_item_activity_title);
		TextView author = (TextView)findViewById(R.id.main_meetting_item_activity_author);
		TextView time = (TextView)findViewById(R.id.main_meetting_item_activity_time);
		TextView description = (TextView)findViewById(R.id.main_meetting_item_activity_description);
		titleTextView.setText(bean.getTitle());
		author.setText("作者：" + bean.getAuthor());
		time.setText(TimeProcess.changeDataStyle(bean.getReleaseTime()));
		description.setText(bean.getDescription());
		View back = findViewById(R.id.bottonBackButton);
		View forward = findViewById(R.id.forwardImageView);
		back.setOnClickListener(this);
		forward.setOnClickListener(this);
		GridView picGridView = (GridView) findViewById(R.id.picGridView);
		picGridView.setOnItemClickListener(onItemClickListener );
		itemAdapter = new CompanyImageAdapter(ClientNewsInfoActivity.this, picData , options,imageSize);
		picGridView.setAdapter(itemAdapter);
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(ClientNewsInfoActivity.this, ImagePageActivity.class);
			intent.putExtra("position", position);
			// Both lists go to the pager together, so the tapped position selects the same picture
			// in each.
			intent.putExtra("smallPics", picData);
			intent.putExtra("bigPics",bigPics);
			startActivity(intent);
		}
	};
	
	private void setImageOptions() {
		options = new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.picture_unclick).
				showImageForEmptyUri(R.drawable.picture_unclick)
				.showImageOnFail(R.drawable.picture_unclick)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true)
				.build();
	}
	
	
	private void getImageSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		// Subtracts DisplayUtil.dip2px(30) from the screen width and splits the rest into three
		// cells. Example: on a 1080-pixel screen where that call returns 90, each cell is (1080 −
		// 90) / 3 = 330 pixels.
		imageSize = (width - DisplayUtil.dip2px(getApplicationContext(), 30)) / 3;
	}
	
	private void getData(){
		String url = URLS.getNewsInfoGet(bean.getId());
		System.out.println(url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastPrompt.Show(ClientNewsInfoActivity.this, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jObject = new JSONObject(responseInfo.result);
					// The full item sits under "news". A missing key or malformed JSON falls into
					// the catch and shows "no data found".
					String news = jObject.getString("news");
					Gson gson = new Gson();
					// The fetched bean replaces the intent's bean, so forwarding later uses the
					// server's copy. The text views filled in init are not refreshed from it.
					bean = gson.fromJson(news, MessageMeettingBean.class);
					showInActivity();
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.makeCustomToast(ClientNewsInfoActivity.this, "未查询到数据", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	private void showInActivity() {
		if(bean != null){
			// Lists are appended, not replaced. The grid is notified after the small pictures are
			// added, and the large list is filled right after.
			picData.addAll(bean.getPicSmallPathList());
			itemAdapter.notifyDataSetChanged();
			bigPics.addAll(bean.getPicPathList());
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottonBackButton:
			onBackPressed();
			break;
		case R.id.forwardImageView:
			Intent intent = new Intent(this, SelectContactActivity.class);
			intent.putExtra("isMultipleChoice", false);
			// Request code 5 is matched in onActivityResult. Result code 11 means a contact was
			// chosen and "imUserName" is set.
			startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}
	
	private int position;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5 &&  resultCode == 11) {
			final String imUserName = data.getStringExtra("imUserName");
			final MyDialog dialog = new MyDialog(this, bean.getTitle(), new MyDialog.OnCustomDialogListener() {
				
				@Override
				public void sure(String result) {
					    System.out.println(result + " / " + imUserName);
						EMConversation conversation = EMChatManager.getInstance().getConversation(imUserName);
			        	EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			        	TextMessageBody txtBody ;
						// An empty note sends the item's title as the message text instead.
						if(result.equals("")){
			        		 txtBody = new TextMessageBody(bean.getTitle());
			        	}else{
			        		txtBody = new TextMessageBody(result);
			        	}      
			            // 设置消息body
			            message.addBody(txtBody);
			            // type here is the name chosen by ChangeType on the list screen, not the
			            // numeric type.
			            message.setAttribute("type", type);
			            message.setAttribute("id", bean.getId());
			            // The title attribute is at most the first 10 characters of the
			            // description. Example: a 25-character description sends characters 0–9,
			            // and a 6-character one is sent whole.
			            if(bean.description.length() < 10){
			            	message.setAttribute("title", bean.description);
			            }else{
			            	message.setAttribute("title", bean.description.substring(0, 10));
			            }
			            message.setAttribute("position", position);
			            
			        	message.setReceipt(imUserName); 
			        	// A name that resolves to a group detail is sent as a group chat; any
			        	// other name uses the message's default chat type.
			        	if (CheckUserNameOrImidReturnSomething.checkImidReturnGroupDetail(imUserName) != null) {
			        		message.setChatType(EMMessage.ChatType.GroupChat);
			        	}
			            // The message is added to the local conversation before sending, so it
			            // appears there even if the send fails; a failure is toasted.
			            conversation.addMessage(message);
						CommonUtils.makeCustomToast(ClientNewsInfoActivity.this, "转发中", Toast.LENGTH_SHORT);
						EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
		    				
							@Override
							public void onSuccess() {
								// The SDK callbacks post their toasts through runOnUiThread, so
								// the toasts always run on the main thread.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										CommonUtils.makeCustomToast(ClientNewsInfoActivity.this, "转发成功", Toast.LENGTH_SHORT);
									}
								});
							}
							
							@Override
							public void onProgress(int progress, String status) {
								System.out.println("正在发送 ");
							}
							
							@Override
							public void onError(int code, String error) {
								System.out.println("发送失败！");
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										CommonUtils.makeCustomToast(ClientNewsInfoActivity.this, "发送失败", Toast.LENGTH_SHORT);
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
}
