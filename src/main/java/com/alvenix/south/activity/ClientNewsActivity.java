/*
 * Shows a pageable, searchable list of news items of one kind (the intent's "type"), first from a
 * local database cache and then from the server. Search, pull-down refresh, returning from the
 * publish screen and the first load all go through getData. Each of them first sets pageNum,
 * searchContent and the list mode, because getData builds its URL from those fields and its
 * callback uses pageNum to decide between replacing and appending. Every successful page is
 * written back to the cache by saveLocalData, keyed by item id. Tapping a row opens the detail
 * screen.
 */
package com.alvenix.south.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alvenix.data.ClientNewsData;
import com.alvenix.south.R;
import com.alvenix.south.adapter.MeettingListViewAdapter;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.GsonMeettingBean;
import com.alvenix.south.bean.MessageMeettingBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.utils.URL2JsonUtils;
import com.alvenix.view.TitleSearchEdit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ClientNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	String type;
    TextView backTextView;
    Button submission;
    View search;
    TitleSearchEdit titleSearchEdit;
	private ProgressDialog dialog;
	private PullToRefreshListView meettingList;
	MeettingListViewAdapter mAdapter;
	
	/**
	 * Shared by the adapter, the cache loader and the network callback; every change is followed
	 * by notifyDataSetChanged so the list redraws.
	 */
	private ArrayList<MessageMeettingBean> meetDatas = new ArrayList<MessageMeettingBean>();
	/**
	 * One-based page number sent to the server; 1 means "replace the list", higher values mean
	 * "append".
	 */
	private int pageNum = 1;
	MyApplication app;
	String searchContent = "";
	Gson gson = new Gson();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_news);
		app = (MyApplication) getApplication();
		type = getIntent().getStringExtra("type");
		
		init();
		//获取并显示本地缓存
		getLocalData();
	}

	
	 @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        // Only ACTION_DOWN can hide the keyboard, and it is still passed on normally so the
	        // touched view receives it.
	        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
	            View v =getCurrentFocus();
	            if(isShouldHideInput(v, ev)) {
	                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                if(imm != null) {
	                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	                }
	            }
	            return super.dispatchTouchEvent(ev);
	        }
	        // 必不可少，否则所有的组件都不会有TouchEvent了
	        if(getWindow().superDispatchTouchEvent(ev)) {
	            return true;
	        }
	        return onTouchEvent(ev);
	    }

	    public boolean isShouldHideInput(View v, MotionEvent event) {
	        // Only a focused EditText counts; any other focused view, or no focus, leaves the
	        // keyboard alone.
	        if(v != null && (v instanceof EditText)) {
	            int[] leftTop = { 0, 0 };
	            //获取输入框当前的location位置  
	            v.getLocationInWindow(leftTop);
	            int left = leftTop[0];
	            int top = leftTop[1];
	            int bottom = top + v.getHeight();
	            int right = left + v.getWidth();
	            // Bounds are strict, so a touch exactly on an edge counts as outside. Example: an
	            // input at left 20, top 100, 200 wide and 40 high spans x 20–220 and y 100–140; a
	            // touch at (250, 120) returns true.
	            if(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
	                // 点击的是输入框区域，保留点击EditText的事件
	                return false;
	            } else {
	                return true;
	            }
	        }
	        return false;
	    }
	
	private void init() {
		search = findViewById(R.id.back_and_search_titlebar_search);
        search.setOnClickListener(this);
        titleSearchEdit = (TitleSearchEdit) findViewById(R.id.InBack_title_search_edit);
        titleSearchEdit.setOnSearchListener(new TitleSearchEdit.OnSearchListener() {

			@Override
			public void search(String content) {
				// searchContent stays in effect for later pages and refreshes, because getData
				// reads it on every request.
				searchContent = content;
				// A short earlier page may have switched the list to pull-down only; BOTH turns
				// pull-up loading back on for the new results.
				meettingList.setMode(PullToRefreshBase.Mode.BOTH);
				meetDatas.clear();
				mAdapter.notifyDataSetChanged();
				pageNum = 1;
				dialog = ProgressDialog.show( ClientNewsActivity.this, "请稍等", "数据搜索中。。。" );
				dialog.setCancelable(true);
				getData();
			}
        	
        });
        
        titleSearchEdit.setOnCancelClickListener(new TitleSearchEdit.OnCancelClickListener() {

			@Override
			public void cancelClick() {
				System.out.println("cancel");
				// Restores the title bar that the search button hid in onClick.
				titleSearchEdit.setVisibility(View.GONE);
				backTextView.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
			}
		});
		
	    backTextView = (TextView)findViewById(R.id.backTextView);
		backTextView.setOnClickListener(this);
		
		meettingList = (PullToRefreshListView) findViewById(R.id.main_meetting_listview);
		mAdapter = new MeettingListViewAdapter(this, meetDatas);
		// The first request starts here, before the adapter is attached. getLocalData then fills
		// the list from the cache while the request is still pending.
		dialog = ProgressDialog.show( this, "请稍等", "数据获取中。。。" );
		dialog.setCancelable(true);
		getData();
		meettingList.setAdapter(mAdapter);
		meettingList.setMode(PullToRefreshBase.Mode.BOTH);
		submission = (Button) findViewById(R.id.main_meetting_submission);
		submission.setOnClickListener(this);
		meettingList.setOnItemClickListener(this);
		meettingList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				pageNum = 1;
				meettingList.setMode(PullToRefreshBase.Mode.BOTH);
				meetDatas.clear();
				mAdapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ClientNewsActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The increment is undone in onFailure, so a failed pull-up asks for the same page
				// again.
				pageNum++;
				getData();
			}
		});
		
		// Each known type sets the title and button text. The publish button stays visible only
		// when the matching privilege flag is true. A type matching none of the three keeps the
		// layout's text and a visible button.
		if (type.equals(Const.MEETTING_TYPE)) {
			backTextView.setText("通知");
			submission.setText("我要发布通知");
			if (!app.privilegesBean.meeting) {
				submission.setVisibility(View.GONE);
			}
		}else if (type.equals(Const.TRAIN_TYPE)) {
			backTextView.setText("培训机会");
			submission.setText("我要发布培训机会");
			if (!app.privilegesBean.train) {
				submission.setVisibility(View.GONE);
			}
		}else if (type.equals(Const.PEOPLESYSTEM_TYPE)) {
			backTextView.setText("人事");
			submission.setText("我要发布人事制度");
			if (!app.privilegesBean.personnelSystem) {
				submission.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void getData(){
		String url = URLS.getTitle(type, searchContent, pageNum);
		System.out.println(url);
		HttpUtils httpUtils = new HttpUtils();
		// This limits how long xUtils reuses a cached GET response for the same URL to 1000 ms, so
		// repeated refreshes reach the server.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String message) {
				// The dialog and the refresh spinner are cleared first, so a failure never leaves
				// the list stuck in a loading state.
				if(dialog != null) dialog.dismiss();
				meettingList.onRefreshComplete();
				// A failed pull-up takes its page back, so the next pull-up asks for it again.
				if (pageNum > 1) {
					pageNum--;
				}
				ToastPrompt.Show(ClientNewsActivity.this, exception, message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(dialog != null) dialog.dismiss();
				meettingList.onRefreshComplete();
				try {
					GsonMeettingBean messageMeettingBeans =URL2JsonUtils.toJson(responseInfo.result, ClientNewsActivity.this);
					if (messageMeettingBeans.retCode == Const.RES_SUCCESS_CODE) {
						// The first page replaces what is shown, the cached items loaded by
						// getLocalData included; later pages are appended.
						if (pageNum == 1) {
							meetDatas.clear();
						}
						meetDatas.addAll(messageMeettingBeans.result);
						mAdapter.notifyDataSetChanged();
						// A page with fewer than 10 items is taken as the last one, and pull-up is
						// disabled. Example: 7 items come back, so the mode becomes
						// PULL_FROM_START until a refresh, search or publish resets it to BOTH.
						if(messageMeettingBeans.result.size() < 10){
							meettingList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}	
						// The cache is rewritten from the raw JSON text, not from the parsed
						// beans.
						saveLocalData(responseInfo.result);
					}else{
						// A non-success retCode and a parse failure show the same "nothing yet"
						// toast, and the list is left as it was.
						CommonUtils.makeCustomToast(ClientNewsActivity.this, "目前还没有任何通知", Toast.LENGTH_SHORT);
						
					}
					
				}catch(Exception e){
					CommonUtils.makeCustomToast(ClientNewsActivity.this, "目前还没有任何通知", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	//获取本地缓存
	private void getLocalData() {
		// Newest first by server id, assuming larger ids are newer. Only rows of the current type
		// are shown.
		List<ClientNewsData> clientNewsDatas = DataSupport.where("type = ?", type).order("ClientNewsId desc").find(ClientNewsData.class);
		for(ClientNewsData clientNewsData : clientNewsDatas){
			// Each row holds one item's JSON as sent by the server, so it parses straight back
			// into a bean.
			MessageMeettingBean mBean = gson.fromJson(clientNewsData.getContent(), MessageMeettingBean.class);
			meetDatas.add(mBean);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	//保存本地缓存
	private void saveLocalData(String result) {
		try {
			
			JSONObject jObject = new JSONObject(result);
			JSONArray jsonArray = jObject.getJSONArray("result");
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject newsObject = jsonArray.getJSONObject(i);
				int clientNewsId = newsObject.getInt("id");
				// Lookup is by server id alone, so an item already cached is updated rather than
				// duplicated. The type column is rewritten to the current type.
				List<ClientNewsData> clientNewsDatas = DataSupport.where("ClientNewsId = ?",String.valueOf(clientNewsId)).find(ClientNewsData.class);
				if (clientNewsDatas.size() > 0) {
					System.out.println("更新");
					ContentValues values = new ContentValues();
					values.put("ClientNewsId", clientNewsId);
					values.put("Content", newsObject.toString());
					values.put("type", type);
					// Only the first matching row is updated.
					DataSupport.update(ClientNewsData.class, values, clientNewsDatas.get(0).getId());
				}
				else {
					System.out.println("插入");
					ClientNewsData clientNewsData = new ClientNewsData();
					clientNewsData.setClientNewsId(clientNewsId);
					clientNewsData.setType(type);
					clientNewsData.setContent(newsObject.toString());
					clientNewsData.save();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_meetting_submission:
			Intent intent = new Intent(this,ReleaseClientActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("isEdit", false);
	      	// Request code 1 is matched in onActivityResult, where result code 11 reloads the
	      	// list.
	      	startActivityForResult(intent, 1);
			break;
		case R.id.backTextView:
			onBackPressed();
			break;
		case R.id.back_and_search_titlebar_search:
			backTextView.setVisibility(View.GONE);
			titleSearchEdit.setVisibility(View.VISIBLE);
			titleSearchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) titleSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Shows the keyboard for the search field that just took focus.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			search.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is one higher than the data index. Example: position 1 opens
		// meetDatas[0]. The unshifted position is still sent as "position".
		MessageMeettingBean messageMeettingBean = meetDatas.get(position -1);
		Intent intent = new Intent(ClientNewsActivity.this, ClientNewsInfoActivity.class);
		intent.putExtra("messageMeettingBean", messageMeettingBean);
		// The detail screen gets the name returned by ChangeType, not the raw type, along with the
		// list title as its own title.
		intent.putExtra("type", ChangeType(type));
		intent.putExtra("position", position);
		intent.putExtra("title", backTextView.getText().toString());
		startActivity(intent);
	}
	
	/**
	 * Maps the numeric type to the name sent to the detail screen; any value other than "0" or
	 * "1" becomes "Personnel".
	 */
	public String ChangeType(String oldType) {
//		Meetings,Train,Personnel
		if (oldType.equals(Const.MEETTING_TYPE)) {
			return "Meetings";
		} else if (oldType.equals(Const.TRAIN_TYPE)) {
			return "Train";
		} else {
			return "Personnel";
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 11 counts as "something was published". The list
		// then reloads from page 1 the same way pull-down refresh does.
		if (requestCode == 1 &&  resultCode == 11) {
			pageNum = 1;
			meettingList.setMode(PullToRefreshBase.Mode.BOTH);
			meetDatas.clear();
			mAdapter.notifyDataSetChanged();
			getData();
		}
	}
	
	
}
