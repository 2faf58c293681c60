/*
 * Shows a paged, searchable list of company news items fetched over HTTP, with pull-down to reload
 * and pull-up to load the next page. Each item's JSON from a successful reply is saved in a local
 * LitePal table, and those saved items fill the list at startup until the first network page
 * replaces them. Users can like or unlike an item, forward it to a contact as an Easemob chat
 * message, or open the new-post screen. companyDatas backs the adapter, so every change to it is
 * followed by notifyDataSetChanged. pageNum, isRefresh and searchContent decide what getData asks
 * for and how the reply is merged. The single dialog field is shared by the page and praise
 * requests.
 */
package com.alvenix.south.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.alvenix.data.CompanyNewData;
import com.alvenix.south.R;
import com.alvenix.south.adapter.CompanyNewAdapter;
import com.alvenix.south.adapter.CompanyNewAdapter.OnCompanyNewListener;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.MainCompanyTrendsBean;
import com.alvenix.south.bean.MainCompanyTrendsListBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CheckUserNameOrImidReturnSomething;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.DisplayUtil;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.utils.URL2JsonUtils;
import com.alvenix.view.MyDialog;
import com.alvenix.view.MyDialog.OnCustomDialogListener;
import com.alvenix.view.TitleSearchEdit;
import com.alvenix.view.TitleSearchEdit.OnCancelClickListener;
import com.alvenix.view.TitleSearchEdit.OnSearchListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class CompanyNewActivity extends BaseActivity {
	/**
	 * Request code for the contact picker opened by onForwarding; onActivityResult checks it, and
	 * 18 for the new-post screen, each together with result code 11.
	 */
	private static final int SELECT_CONTACT = 5;
	private CompanyNewAdapter companyNewAdapter;
	private PullToRefreshListView companyNewListview;
	/**
	 * Backing list handed to the adapter by reference, so the adapter sees every add or clear made
	 * here once notified.
	 */
	private List<MainCompanyTrendsListBean> companyDatas = new ArrayList<MainCompanyTrendsListBean>();
	/**
	 * One-based page number put into the request URL; pull-down and a new search reset it to 1,
	 * pull-up raises it.
	 */
	private int pageNum = 1;
	MyApplication app;
	/**
	 * True makes a successful reply replace the list, false appends to it. It starts true, so the
	 * first network page replaces the cached items that getLocalData showed.
	 */
	boolean isRefresh = true;
	/**
	 * Fallback only; onCreate replaces it before the adapter is built.
	 */
	int imageSize = 200;
	/**
	 * Holds the progress dialog most recently shown by either a page load or a praise request; the
	 * next request overwrites the reference.
	 */
	private ProgressDialog dialog;
	TextView backTextView;
	TitleSearchEdit titleSearchEdit;
	View search;
	/**
	 * Sent with every page request, so after a search, pull-down and pull-up stay within the same
	 * filter.
	 */
	String searchContent = "";
	int forwardPosition;//转发的位置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		setContentView(R.layout.activity_company_new);
		// getImageSize must run before init because the adapter takes imageSize when it is built,
		// and init must run before getLocalData because that fills the adapter created in init.
		getImageSize();
		init();
		getLocalData();
	}
	/**
	 * 获得照片大小
	 */
	private void getImageSize() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）

		// Splits the screen width, less 50 dp, into three equal cells: a 1080 px screen where 50
		// dp is 150 px gives (1080 - 150) / 3 = 310 px.
		imageSize = (width - DisplayUtil.dip2px(getApplicationContext(), 50))/3;
	}
	private void init() {
		search = findViewById(R.id.back_and_search_titlebar_search);
		search.setOnClickListener(onClickListener);
		backTextView = (TextView)findViewById(R.id.backTextView);
		backTextView.setOnClickListener(onClickListener);
		
		titleSearchEdit = (TitleSearchEdit)findViewById(R.id.InBack_title_search_edit);
		titleSearchEdit.setOnSearchListener(new OnSearchListener() {

			@Override
			public void search(String content) {
				searchContent = content;
				// A short earlier page may have limited the list to pull-down only, so both
				// directions are enabled again for the new query.
				companyNewListview.setMode(Mode.BOTH);
				// Emptied before the request so old results vanish at once rather than mixing with
				// the search results.
				companyDatas.clear();
				companyNewAdapter.notifyDataSetChanged();
				pageNum = 1;
				dialog = ProgressDialog.show(CompanyNewActivity.this,"提示","数据获取中。");
				getData();
			}});
		titleSearchEdit.setOnCancelClickListener(new OnCancelClickListener() {
			
			@Override
			public void cancelClick() {
				// Closing the search box only restores the title bar; searchContent keeps its last
				// value.
				titleSearchEdit.setVisibility(View.GONE);
				backTextView.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
			}
		});
		backTextView.setText("公司动态");
		Button sendCompanyNewButton = (Button) findViewById(R.id.sendCompanyNewButton);
		sendCompanyNewButton.setOnClickListener(onClickListener);
		companyNewListview = (PullToRefreshListView) findViewById(R.id.companyNewListview);
		// Both directions start enabled; a page of fewer than 10 items later narrows this to
		// pull-down only.
		companyNewListview.setMode(Mode.BOTH);
		companyNewAdapter = new CompanyNewAdapter(CompanyNewActivity.this, companyDatas,imageSize);
		companyNewAdapter.setOnCompanyNewListener(onCompanyNewListener);
		companyNewListview.setAdapter(companyNewAdapter);
		dialog = ProgressDialog.show(this,"提示","数据获取中。");
		getData();
		companyNewListview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A reload starts again from page 1 and may return a full page, so pull-up is
				// allowed again.
				companyNewListview.setMode(Mode.BOTH);
				isRefresh = true;
				pageNum = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//获取当前的系统时间.
				String label = DateUtils.formatDateTime( CompanyNewActivity.this,   System.currentTimeMillis(),   
						DateUtils.FORMAT_SHOW_TIME   |   DateUtils.FORMAT_SHOW_DATE   |   DateUtils.FORMAT_ABBREV_ALL );
				//设置上拉加载时的显示的标签.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isRefresh = false;
				// pageNum is raised before the request and lowered again if the request fails, so
				// the next pull-up asks for the same page.
				pageNum++;
				getData();
			}
		});
	}
	/**
	 * On each touch-down, hides the soft keyboard when the touch falls outside the focused text
	 * field, then dispatches as usual; other events go to the window first and then to
	 * onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 获得当前得到焦点的View，  

			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
		
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its bounds
	 * in window coordinates; any other focused view, or none, returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Edges are strict, so a field at left 20 and 300 px wide keeps touches only for x
			// between 21 and 319; a touch exactly on the border counts as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件 
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	/**
	 * 数据获取
	 */
	private void getData(){
		// Builds the page URL from the current page, the signed-in user and the search text, so
		// callers set those fields before calling.
		String url = URLS.companyTrends(pageNum,app.getCurrentUserId(),searchContent);
		System.out.println(url);
		HttpUtils httpUtils = new HttpUtils();
		// Replies to the same GET URL are cached by xUtils for one second, so a quick repeat of
		// the same page may not reach the server.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
		httpUtils.send(HttpMethod.GET, url,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				companyNewListview.onRefreshComplete();
				// The guard keeps pageNum at 1 or above; a failed reload or search leaves it
				// untouched.
				if (!isRefresh && pageNum > 1) {
					pageNum--;
				}
				if (CompanyNewActivity.this.dialog != null) {
					CompanyNewActivity.this.dialog.dismiss();
				}
				ToastPrompt.Show(CompanyNewActivity.this, error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				companyNewListview.onRefreshComplete();
				if (dialog != null) {
    				dialog.dismiss();
    			}
				try {
					MainCompanyTrendsBean bean = URL2JsonUtils.toJsonFromCompany(responseInfo.result, CompanyNewActivity.this);
					// Only a parsed reply with the success code changes the list or the local
					// cache; anything else is dropped after the dialog closes.
					if (bean!= null && bean.retCode == Const.RES_SUCCESS_CODE) {
						if (isRefresh) {
							companyDatas.clear();
						}
						companyDatas.addAll(bean.list);
						companyNewAdapter.notifyDataSetChanged();
						// Fewer than 10 items is taken as the last page, so pull-up is switched
						// off: a reply of 7 items leaves only pull-down.
						if (bean.list.size()<10) {
							companyNewListview.setMode(Mode.PULL_FROM_START);
						}
						//添加本地缓存
						saveLocalData(responseInfo.result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	Gson gson = new Gson();
	/**
	 * 获取本地数据
	 */
	private void getLocalData(){
		// Loads every cached item, highest companyNewId first; each row's content is one item's
		// JSON as saved by saveLocalData.
		List<CompanyNewData> companyNewDatas = DataSupport.order("companyNewId desc").find(CompanyNewData.class);
		for (CompanyNewData companyNewData : companyNewDatas) {
			MainCompanyTrendsListBean mBean = gson.fromJson(companyNewData.getContent(), MainCompanyTrendsListBean.class);
			companyDatas.add(mBean);
		}
		companyNewAdapter.notifyDataSetChanged();
	}
	/**
	 * 存储本地数据
	 * @param result
	 */
	private void saveLocalData(String result){
		//data数据本地--请求成功
		try {
			// Upserts each item of the reply's list by its id, so reloading the same page rewrites
			// existing rows instead of duplicating them; search results are cached the same way.
			JSONArray jsonArray = new JSONObject(result).getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				int companyNewId = jObject.getInt("id");
				List<CompanyNewData> companyNewDatas = 
						DataSupport.where("companyNewId = ?",String.valueOf(companyNewId))
						.find(CompanyNewData.class);
				
				// An existing row for this id has its stored JSON replaced with the newest copy.
				if (companyNewDatas.size() > 0 ) {//有数据了
					//更新数据
					System.out.println("更新");
					ContentValues values = new ContentValues();
					values.put("companyNewId", companyNewId);
					values.put("Content", jObject.toString());  
					DataSupport.update(CompanyNewData.class, values,companyNewDatas.get(0).getId());
				}else{
					//插入数据
					System.out.println("插入");
					CompanyNewData companyNewData = new CompanyNewData();
					companyNewData.setCompanyNewId(companyNewId);
					companyNewData.setContent(jObject.toString());
					companyNewData.save();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Swaps the title text and search button for the search box, focuses it and toggles
			// the soft keyboard.
			case R.id.back_and_search_titlebar_search:
				backTextView.setVisibility(View.GONE);
				titleSearchEdit.setVisibility(View.VISIBLE);
				titleSearchEdit.requestFocus();
				search.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) titleSearchEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				break;
			case R.id.backTextView:
				finish();
				break;
			case R.id.sendCompanyNewButton:
				Intent intent = new Intent(CompanyNewActivity.this,AddCompanyNewActivity.class);
				intent.putExtra("isAddNew", true);
				// The new-post screen is started with request code 18; a result of 11 triggers the
				// review notice in onActivityResult.
				startActivityForResult(intent, 18);
				break;

			default:
				break;
			}
			
		}
	};
	CompanyNewAdapter.OnCompanyNewListener onCompanyNewListener = new OnCompanyNewListener() {
		
		@Override
		public void onPraise(int position) {
			System.out.println("position = "+position);
			
			// Position indexes companyDatas directly, so it must match the list the adapter is
			// currently showing.
			final MainCompanyTrendsListBean companyData = companyDatas.get(position);
			final String type = companyData.getType();
			int id = companyData.getId();
			String url = null;
			
			// An empty type or "1" counts as not yet liked and sends flag 0; any other value sends
			// flag 1 to take the like back.
			if (type.equals("")||type.equals("1")) {
				url = URLS.praises(app.getCurrentUserId(), id, 0);
				dialog = ProgressDialog.show(CompanyNewActivity.this,"提示","点赞");
			}else{
				url = URLS.praises(app.getCurrentUserId(), id, 1);
				dialog = ProgressDialog.show(CompanyNewActivity.this,"提示","取消点赞");
			}
			System.out.println(url);
			dialog.setCancelable(true);
			HttpUtils httpUtils = new HttpUtils();
			// a praise is sent each time: a kept reply would stand in for the server after a take-back
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpMethod.GET, url,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (dialog != null) {
						dialog.dismiss();
					}
					System.out.println(responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// On success the type and count flip locally: type "1" with 4 likes
						// becomes "0" with 5, and type "0" with 5 becomes "1" with 4. The server's
						// retMsg is shown whether or not the code matched.
						if (jsonObject.getInt("retCode") == Const.RES_SUCCESS_CODE) {
							// Uses the type captured before the request, so the flip follows what
							// was sent even if the item changed meanwhile.
							if (type.equals("")||type.equals("1")) {
								companyData.setType("0");
								companyData.setPraise(companyData.getPraise()+1);
							}else{
								companyData.setType("1");
								companyData.setPraise(companyData.getPraise()-1);
							}
							companyNewAdapter.notifyDataSetChanged();
						}
						CommonUtils.makeCustomToast(CompanyNewActivity.this, jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void onForwarding(int position) {
			// Kept in a field because the contact picker answers later, in onActivityResult, which
			// reads the item at this index.
			forwardPosition = position;
			Intent intent = new Intent(CompanyNewActivity.this,SelectContactActivity.class);
			intent.putExtra("isMultipleChoice", false);
			intent.putExtra("position",forwardPosition);
			startActivityForResult(intent,SELECT_CONTACT);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Result code 11 from the new-post screen means a post was submitted, and the user is told
		// it awaits review.
		if (requestCode == 18 && resultCode == 11) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您发布的投稿已经进入审核中，可以在“我的投稿”中随时查看状态");
			builder.setNegativeButton("确定", null);
			builder.show();
		}else if (requestCode == SELECT_CONTACT && resultCode ==11) {
			// The picker returns the chosen chat id; the item to forward is looked up again
			// through forwardPosition.
			final String imUserName = data.getStringExtra("imUserName");
			final String id = String.valueOf(companyDatas.get(forwardPosition).getId());
			final MainCompanyTrendsListBean companyData = companyDatas.get(forwardPosition);
			String content = companyData.getContent();
			// The text handed to sure becomes the message body; cancelling sends nothing.
			MyDialog dialog = new MyDialog(CompanyNewActivity.this, content, new OnCustomDialogListener() {
				
				@Override
				public void sure(String result) {
					System.out.println(result+" / "+imUserName);
					// 获取到与聊天人的会话对象
					EMConversation conversation = EMChatManager.getInstance()
							.getConversation(imUserName);
					// 创建一条文本消息
					EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
					// 设置消息body
					TextMessageBody txtBody = new TextMessageBody(result);
					message.addBody(txtBody);
					message.setAttribute("type", "CompanyNew");
					// The extra attributes let the receiving chat identify the item by type, id
					// and list position.
					message.setAttribute("position", forwardPosition);
					message.setAttribute("id", id);
					// The title is the first 10 characters of the content: a 25-character text is
					// cut to 10, while a 7-character or exactly 10-character text is kept whole.
					if (companyData.getContent().length()<10) {
						message.setAttribute("title", companyData.getContent());
					}else{
						message.setAttribute("title", companyData.getContent().substring(0, 10));
					}
					//设置接收人
					message.setReceipt(imUserName);
					// A chat id that resolves to a group's details is sent as a group chat;
					// otherwise the message stays a single chat.
					if (CheckUserNameOrImidReturnSomething.checkImidReturnGroupDetail(imUserName) != null) {
						message.setChatType(EMMessage.ChatType.GroupChat);
					}
					// The message is added to the local conversation before sending, so it appears
					// in the chat history whether or not the send succeeds.
					conversation.addMessage(message);
					EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
						
						@Override
						public void onSuccess() {
							// The callbacks may run off the main thread, so each toast is
							// posted through runOnUiThread.
							runOnUiThread(new Runnable() {
								public void run() {
									CommonUtils.makeCustomToast(CompanyNewActivity.this, "发送成功", Toast.LENGTH_SHORT);
								}
							});
						}
						
						@Override
						public void onProgress(int progress, String status) {
							System.out.println("正在发送 ");
						}
						
						@Override
						public void onError(int code, String error) {
							runOnUiThread(new Runnable() {
								public void run() {
									CommonUtils.makeCustomToast(CompanyNewActivity.this, "发送失败", Toast.LENGTH_SHORT);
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
