/*
 * Shows one consult entry (header image, title, author, time, text and a grid of picture
 * thumbnails) and lets the user open the author's contact page, page through full-size pictures,
 * or forward the consult into a chat. onCreate first paints any ConsultInfoData passed in the
 * intent. It then refetches the entry by id over HTTP, repaints the same views from the response
 * and adds its picture lists. Thumbnail and full-size paths sit in two lists filled in step and
 * handed together to ImagePageActivity. Forwarding goes through a contact picker (request code 5),
 * whose result opens a confirm dialog that builds and sends a chat text message.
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alvenix.south.R;
import com.alvenix.south.adapter.CompanyImageAdapter;
import com.alvenix.south.bean.ConsultInfoData;
import com.alvenix.south.bean.ConsultInfoForIdBean;
import com.alvenix.south.bean.UserData;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CheckUserNameOrImidReturnSomething;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.DisplayUtil;
import com.alvenix.utils.TimeProcess;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.utils.URL2JsonUtils;
import com.alvenix.view.MyDialog;

import java.util.ArrayList;

/**
 * 展示一个咨询的信息
 */
public class ConsultInfoActivity extends BaseActivity {
	
	// 头像
	ImageView header;
	// 内容
	TextView content;
	// 作者
	TextView author;
	// 时间
	TextView time;
	// 标题
	TextView title;
	// 作者
	TextView authorTextView;
	// 用户上传的图片
	ArrayList<String> picData = new ArrayList<String>();
	// 大图
	ArrayList<String> bigPics = new ArrayList<String>();
	// 用户头像配置
	DisplayImageOptions headerOptions;
	// 小图的配置
	DisplayImageOptions picOptions;
	// 咨询的数据
	ConsultInfoData consultInfoData;
	// 负责图片的Adapter
	CompanyImageAdapter itemAdapter;
	// 图片的大小
	int imageSize = 200;
	// 当前的id
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_info);
		// Order matters: the intent is read first, imageSize is computed before init hands it to
		// the grid adapter, and init finds the views that initValue fills; when a data object came
		// in, its id replaces the one from the "id" extra.
		getIntentData();
		getImageSize();
		init();
		if (consultInfoData != null) {
			initValue();
			id = consultInfoData.getId();
		}
		// The fetch runs whether or not data came in the intent, so a screen opened with only an
		// id is filled entirely from the response.
		getData();
	}

	/**
	 * 获取Intent传递过来的值
	 * */
	private void getIntentData() {
		// Either extra may be missing; with no "data" object consultInfoData stays null, the early
		// fill is skipped and the header click does nothing until the fetch succeeds.
		consultInfoData = (ConsultInfoData) getIntent().getSerializableExtra(
				"data");
		id = getIntent().getStringExtra("id");
	}

	/***
	 * 初始化界面
	 * */
	private void init() {
		// Header pictures show the profile photo while loading, for an empty URI and on failure,
		// are cached in memory and on disk, and get rounded corners of radius 10; thumbnails below
		// use the same rules without rounding.
		headerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.profile_photo)
				.showImageForEmptyUri(R.drawable.profile_photo)
				.showImageOnFail(R.drawable.profile_photo).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(10))
				.considerExifParams(true).build();
		picOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_unclick)
				.showImageForEmptyUri(R.drawable.picture_unclick)
				.showImageOnFail(R.drawable.picture_unclick).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true).build();

		content = (TextView) this
				.findViewById(R.id.main_quesition_item_content);
		author = (TextView) this.findViewById(R.id.main_quesition_item_author);
		time = (TextView) this.findViewById(R.id.main_quesition_item_time);
		title = (TextView) this.findViewById(R.id.main_quesition_item_title);
		authorTextView = (TextView) this.findViewById(R.id.authorTextView);
		header = (ImageView) this
				.findViewById(R.id.activity_consult_info_header_img);
		header.setOnClickListener(onClickListener);
		
		ImageView forwardImageView = (ImageView)this.findViewById(R.id.forwardImageView);
		forwardImageView.setOnClickListener(onClickListener);
		
		ImageView bottonBackButton = (ImageView)this.findViewById(R.id.bottonBackButton);
		bottonBackButton.setOnClickListener(onClickListener);

		GridView picGridView = (GridView) this.findViewById(R.id.picGridView);
		picGridView.setOnItemClickListener(onItemClickListener);
		// The grid starts empty; thumbnails appear once showInActivity adds to picData and
		// notifies this adapter.
		itemAdapter = new CompanyImageAdapter(this, picData, picOptions,
				imageSize);
		picGridView.setAdapter(itemAdapter);
	}

	/**
	 * 给界面初始化值
	 * */
	private void initValue() {
		ImageLoader.getInstance().displayImage(consultInfoData.getHeadImg(), header,
				headerOptions);
		content.setText(consultInfoData.getContent());
		author.setText(consultInfoData.getAuthor());
		// The raw creation time string is reformatted by TimeProcess.changeDataStyle before
		// display, the same way the refetch does it.
		time.setText(TimeProcess.changeDataStyle(consultInfoData
				.getCreateTimeStr()));
		title.setText(consultInfoData.getTitle());
		authorTextView.setText(consultInfoData.getAuthor());
	}

	/**
	 * 获取图片显示的大小
	 * */
	private void getImageSize() {
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// 计算出图片显示的大小
		imageSize = (width - DisplayUtil.dip2px(getApplicationContext(), 30)) / 3;
	}

	/**
	 * 查看图片的列表
	 * */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ConsultInfoActivity.this,
					ImagePageActivity.class);
			// The tapped position indexes both lists, so the viewer opens on the full-size picture
			// that matches the tapped thumbnail.
			intent.putExtra("position", position);
			intent.putExtra("smallPics", picData);
			intent.putExtra("bigPics", bigPics);
			startActivity(intent);
		}
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_consult_info_header_img:
				// Looks up the author's user record to fill in the contact-detail extras; before the
				// consult is known, or for an author not among the contacts, nothing opens.
				UserData userData = consultInfoData == null ? null : CheckUserNameOrImidReturnSomething.checkUserNameReturnDetail(consultInfoData.getAuthor());
				if (userData == null) {
					break;
				}
				// The user record supplies the IM user name and record id for the contact screen,
				// while userId is the consult's author string.
				Intent gotoDetail = new Intent(ConsultInfoActivity.this,ContactDetail.class);
				gotoDetail.putExtra("chatType",Const.CHATTYPE_SINGLE);
				gotoDetail.putExtra("userId",consultInfoData.getAuthor());
				gotoDetail.putExtra("imUserName",userData.getWebImUserName());
				gotoDetail.putExtra("imPassWord",0);
				gotoDetail.putExtra("id",userData.getId());
				startActivity(gotoDetail);
				break;
				
			case R.id.forwardImageView:
				Intent intent = new Intent(ConsultInfoActivity.this,
						SelectContactActivity.class);
				//单选
				intent.putExtra("isMultipleChoice",false);
				// Request code 5 is matched in onActivityResult, which also requires result code
				// 11 and an "imUserName" extra from the picker.
				startActivityForResult(intent,5);
				break;
				
			case R.id.bottonBackButton:
				ConsultInfoActivity.this.finish();
				break;

			default:
				break;
			}
			
		}
	};

	private void getData() {
		System.out.println(URLS.consultInfoGet(id));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, URLS.consultInfoGet(id),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// On a network failure the screen keeps whatever initValue showed, or
						// stays blank if nothing came in the intent.
						ToastPrompt.Show(ConsultInfoActivity.this, exception,
								msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							System.out.println("ConsultInfoForIdActivity："
									+ info.result);
							// The parsed bean's consult replaces the intent's data, so later
							// header clicks and forwards use the server's copy.
							ConsultInfoForIdBean bean = URL2JsonUtils
									.toJsonFromConsultInFoForId(info.result);
							// Everything in the try block is skipped on a parse or data error; the
							// screen keeps whatever it already showed and a toast tells the user.
							consultInfoData = bean.consult;
							ImageLoader.getInstance().displayImage(consultInfoData.getHeadImg(), header, headerOptions);
							content.setText(consultInfoData.getContent());
							author.setText(consultInfoData.getAuthor());
							time.setText(TimeProcess
									.changeDataStyle(consultInfoData
											.getCreateTimeStr()));
							title.setText(consultInfoData.getTitle());
							authorTextView
									.setText(consultInfoData.getAuthor());
							showInActivity();
						} catch (Exception e) {
							e.printStackTrace();
							CommonUtils.makeCustomToast(ConsultInfoActivity.this, "未查询到数据", Toast.LENGTH_SHORT);
						}
					}
				});

	}

	/**
	 * Adds thumbnails to the grid's list and full-size paths to bigPics in the same order, so
	 * index i in one matches index i in the other; nothing happens while no consult is loaded.
	 */
	private void showInActivity() {
		if (consultInfoData != null) {
			picData.addAll(consultInfoData.getPicSmallPathList());
			itemAdapter.notifyDataSetChanged();

			bigPics.addAll(consultInfoData.getPicPathList());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other request or result code, or a result arriving before a consult is loaded, is
		// ignored.
		if(requestCode == 5 && resultCode == 11 && consultInfoData != null) {
			final String imUserName = data.getStringExtra("imUserName");
			// The dialog is seeded with the consult text; sure receives the text the user
			// confirmed, possibly empty.
			MyDialog dialog = new MyDialog(ConsultInfoActivity.this, consultInfoData.getContent(),
					new MyDialog.OnCustomDialogListener() {

						@Override
						public void sure(final String result) {
							System.out.println(result+" / "+imUserName);
							EMConversation conversation = EMChatManager.getInstance().getConversation(imUserName);
							EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
							TextMessageBody txtBody;
							
							// An empty entry falls back to the consult title as the message body.
							if (result.equals("")) {
								txtBody = new TextMessageBody(consultInfoData.getTitle());
							} else {
								txtBody = new TextMessageBody(result);
							}
							
							//设置消息body
							message.addBody(txtBody);
							
							// These attributes let the receiving side recognise the message as a
							// consult and look it up by id.
							message.setAttribute("type", "Consult");
							message.setAttribute("id", consultInfoData.getId());
							// The title attribute holds at most the first 10 characters of the
							// content: "abcdefghijkl" becomes "abcdefghij", while "short" is kept
							// whole.
							if (consultInfoData.getContent().length() < 10) {
								message.setAttribute("title", consultInfoData.getContent());
							} else {
								message.setAttribute("title", consultInfoData.getContent().substring(0, 10));
							}
							message.setReceipt(imUserName);
							// A name that matches a known group switches the message to group
							// chat; otherwise the SDK's default chat type applies.
							if (CheckUserNameOrImidReturnSomething.checkImidReturnGroupDetail(imUserName) != null) {
								message.setChatType(EMMessage.ChatType.GroupChat);
							}
							// The message is added to the local conversation before sending, so it
							// shows in that chat at once.
							conversation.addMessage(message);
							CommonUtils.makeCustomToast(ConsultInfoActivity.this,"转发中",Toast.LENGTH_SHORT);
							// Both outcomes post their toast through runOnUiThread, so it shows on
							// the UI thread whichever thread reports the result.
							EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
								
								@Override
								public void onSuccess() {
									ConsultInfoActivity.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											CommonUtils.makeCustomToast(ConsultInfoActivity.this,"转发成功",Toast.LENGTH_SHORT);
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
									ConsultInfoActivity.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											CommonUtils.makeCustomToast(ConsultInfoActivity.this,"发送失败",Toast.LENGTH_SHORT);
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
