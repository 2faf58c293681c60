/*
 * Shows one news item fetched by its id, with its text and a grid of thumbnails, and lets the user
 * forward the item as a chat text message. onCreate sizes the thumbnails and builds the image
 * options, then binds views and the grid adapter, then starts the GET request. On success the JSON
 * "news" object becomes the bean. The bean's fields fill the text views, and its two picture lists
 * are appended to the lists read by the grid and the image pager. Forwarding goes through a
 * contact picker launched for a result, then a dialog, then an asynchronous chat send that reports
 * back with toasts.
 */
package com.alvenix.south.activity;

import android.content.Intent;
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

public class ClientNewsInfoForIdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled from the fetched bean; title and description are read again when the item is
	 * forwarded.
	 */
	TextView title;
	TextView author;
	TextView time;
	TextView description;
	MessageMeettingBean bean;
	CompanyImageAdapter itemAdapter;

	DisplayImageOptions options;
	 
	/**
	 * Thumbnail edge in pixels; getImageSize replaces the 200 default before the adapter is built.
	 */
	int imageSize = 200;
	
	/**
	 * This same list is handed to the adapter, so appending to it and notifying the adapter
	 * refreshes the grid.
	 */
	ArrayList<String> picData = new ArrayList<String>();
	/**
	 * Full-size paths, index-aligned with picData so a grid position names the same picture in
	 * both lists.
	 */
	ArrayList<String> bigPics = new ArrayList<String>();
	
	/**
	 * Taken from the launching intent; used for the request URL and sent as the "id" message
	 * attribute.
	 */
	String id;
	private String type;
	/**
	 * Taken from the launching intent and used only when forwarding; defaults to 0 if the extra is
	 * absent.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_news_info_for_id);
		// getImageSize and setImageOptions must run before init, because init passes imageSize and
		// options into the adapter. getData comes last because its callback writes to the views
		// and adapter that init sets up.
		getImageSize();
		setImageOptions();
		init();
		getData();
	}

	private void init() {
		Intent it = getIntent();
		this.id = it.getStringExtra("id");
		this.position = it.getIntExtra("position",0);
		type = getIntent().getStringExtra("type");

		title = (TextView) findViewById(R.id.main_meetting_item_activity_title);
		author = (TextView) findViewById(R.id.main_meetting_item_activity_author);
		time = (TextView) findViewById(R.id.main_meetting_item_activity_time);
		description = (TextView) findViewById(R.id.main_meetting_item_activity_description);

		ImageView forwardImageView = (ImageView)findViewById(R.id.forwardImageView);
		View bottonBackButton = findViewById(R.id.bottonBackButton);
		bottonBackButton.setOnClickListener(this);
		forwardImageView.setOnClickListener(this);
		
		GridView picGridView = (GridView)findViewById(R.id.picGridView);
		picGridView.setOnItemClickListener(onItemClickListener);
		itemAdapter = new CompanyImageAdapter(this, picData, options,imageSize);
		picGridView.setAdapter(itemAdapter);
	}

	private void getImageSize() {
		// 获得系统屏幕density
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Three columns share the width minus a 30 dp margin. If dip2px gives 90 on a
		// 1080-pixel-wide screen, each cell is (1080 - 90) / 3 = 330 px, with integer division
		// rounding down.
		int width = metric.widthPixels;
		//list样式GridView
		imageSize = (width - DisplayUtil.dip2px(getApplicationContext(), 30)) / 3;

	}


	private void setImageOptions() {
		// One placeholder drawable covers loading, an empty URI and failure; images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_unclick)
				.showImageForEmptyUri(R.drawable.picture_unclick)
				.showImageOnFail(R.drawable.picture_unclick).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true).build();
	}

	private void getData() {
		String url = URLS.getNewsInfoGet(id);
		HttpUtils httpUtils = new HttpUtils();

		// Request errors go to ToastPrompt. A body without a parsable "news" object lands in the
		// catch and shows a no-data toast.
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastPrompt.Show(ClientNewsInfoForIdActivity.this,
								error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String news = jsonObject.getString("news");
							Gson gson = new Gson();
							bean = gson.fromJson(news,
									MessageMeettingBean.class);
							title.setText(bean.title);
							author.setText("作者：" + bean.author);
							time.setText(TimeProcess.changeDataStyle(bean
									.getReleaseTime()));
							description.setText(bean.description);
							
							// Runs only after the text fields are set; any exception in parsing or
							// binding is caught below, which leaves the screen with no images and
							// tells the user.
							showInActivity();
							
						} catch (Exception e) {
							e.printStackTrace();
							CommonUtils.makeCustomToast(ClientNewsInfoForIdActivity.this, "未查询到数据", Toast.LENGTH_SHORT);
						}

					}

				});
		
	}
	
	private void showInActivity() {
		if (bean != null) {
			// Skipped when the bean is null; the thumbnails are shown before the large list is
			// filled.
			picData.addAll(bean.getPicSmallPathList());
			itemAdapter.notifyDataSetChanged();
			bigPics.addAll(bean.getPicPathList());
		}
		
	}

	
	/**
	 * Opens the pager at the tapped position and passes both path lists, so the pager can match
	 * each thumbnail to its large image.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				Intent intent = new Intent(ClientNewsInfoForIdActivity.this,ImagePageActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("smallPics", picData);
				intent.putExtra("bigPics", bigPics);
				startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottonBackButton:
			onBackPressed();	
			break;
		case R.id.forwardImageView://点击转发
			Intent intent = new Intent(this, SelectContactActivity.class);
			intent.putExtra("isMultipleChoice", false);
			// Request code 5 is the one onActivityResult checks; single choice is set because only
			// one recipient name is read back.
			startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps five Chinese category labels to codes, so "通知" gives "Meetings". Any other string comes
	 * back unchanged, and type must be non-null because equals is called on it.
	 */
	public String getTypeFromName(String type){
		if(type.equals("公司动态"))
			type="CompanyNew";
		else if(type.equals("咨询问题"))
			type="Consult";
		else if(type.equals("通知"))
			type="Meetings";
		else if(type.equals("培训机会"))
			type="Train";
		else if(type.equals("人事制度"))
			type="Personnel";
		return type;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 转发消息
		if (requestCode == 5 && resultCode == 11) {
			// This runs only for request 5 with result code 11; the chosen recipient's IM name
			// comes from the "imUserName" extra.
			final String imUserName = data.getStringExtra("imUserName");
			// The dialog shows the news title; sure receives the typed remark, and cancle does
			// nothing.
			MyDialog dialog = new MyDialog(ClientNewsInfoForIdActivity.this, title.getText().toString(), new MyDialog.OnCustomDialogListener() {
				@Override
				public void sure(String remark) {
					System.out.println(remark+ " / "+imUserName);
					EMConversation conversation = EMChatManager.getInstance().getConversation(imUserName);
					EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
					// An empty remark sends the news description as the body instead.
					TextMessageBody txtBody = null;
					if(remark.equals(""))
						txtBody = new TextMessageBody(description.getText().toString());
					else
						txtBody = new TextMessageBody(remark);
					message.addBody(txtBody);
					// Only these three codes are copied into the "type" attribute; any other value
					// leaves it unset.
					if (type.equals("Meetings")) {
						message.setAttribute("type", "Meetings");
					}else if (type.equals("Train")) {
						message.setAttribute("type", "Train");
					}else if (type.equals("Personnel")) {
						message.setAttribute("type", "Personnel");
					}
					message.setAttribute("id",id);
					// The description is cut to 10 characters for the title attribute. A
					// 25-character description sends characters 0 to 9, while a 7-character one is
					// sent whole.
					if(description.getText().toString().length()<10)
						message.setAttribute("title", description.getText().toString());
					else
						message.setAttribute("title", description.getText().toString().substring(0, 10));
				
					message.setAttribute("position", position);
					System.out.println("------------type:" + type + ", position:"+position+",id:"+id+",title:"+ description.getText().toString());
					
					message.setReceipt(imUserName);
					// If the group lookup for the recipient returns a result, the message switches
					// to group chat; otherwise the default chat type stays.
					if (CheckUserNameOrImidReturnSomething.checkImidReturnGroupDetail(imUserName) != null) {
						message.setChatType(EMMessage.ChatType.GroupChat);
					}
					conversation.addMessage(message);
							
					CommonUtils.makeCustomToast(ClientNewsInfoForIdActivity.this,"转发中", Toast.LENGTH_SHORT );
							
					// The result callbacks post their toasts through runOnUiThread so they appear
					// on the main thread; onProgress only prints to the console.
					EMChatManager.getInstance().sendMessage(message,new EMCallBack(){
						@Override
						public void onError(int code, String error) {
							System.out.println("发送失败！");
							ClientNewsInfoForIdActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									CommonUtils.makeCustomToast(ClientNewsInfoForIdActivity.this,"发送失败", Toast.LENGTH_SHORT );
								}
							});
						}
						@Override
						public void onProgress(int progress, String status) {
							System.out.println("正在发送 ");
						}
						@Override
						public void onSuccess() {
							ClientNewsInfoForIdActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									CommonUtils.makeCustomToast(ClientNewsInfoForIdActivity.this,"转发成功", Toast.LENGTH_SHORT );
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
