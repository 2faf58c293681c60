/*
 * Shows the current user's own published items of one kind, chosen by the "type" intent extra, as
 * a paged pull-to-refresh list with a search box in the title bar. getData builds a GET URL from
 * type, user id, searchContent and pageNum, and appends each successful page to meetDatas, which
 * the adapter reads. Pull-down, a new search and a result code 9 from the detail screen all reset
 * in the same order: set pageNum to 1, restore Mode.BOTH, clear meetDatas, notify the adapter,
 * then fetch. Pull-up only advances pageNum before fetching, and a short page switches further
 * pull-up off.
 */
package com.alvenix.south.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.alvenix.south.R;
import com.alvenix.south.adapter.MeettingListViewAdapter;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.GsonMeettingBean;
import com.alvenix.south.bean.MessageMeettingBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.URL2JsonUtils;
import com.alvenix.view.TitleSearchEdit;
import com.alvenix.view.TitleSearchEdit.OnCancelClickListener;
import com.alvenix.view.TitleSearchEdit.OnSearchListener;

import java.util.ArrayList;

/***
 *   所有的我的发布页面 
 */

public class MyClientNewsActivity extends BaseActivity implements OnClickListener, OnItemClickListener{
	MyApplication app;
	TextView backTextView;
	private PullToRefreshListView meettingList;
	private ProgressDialog dialog;
	View search;
	/**
	 * Backing list handed to mAdapter, so each change to it is followed by notifyDataSetChanged.
	 */
	private ArrayList<MessageMeettingBean> meetDatas=new ArrayList<MessageMeettingBean>();
	MeettingListViewAdapter mAdapter;
	/**
	 * Page index sent with each request, starting at 1; it goes back to 1 whenever the list is
	 * rebuilt from the start.
	 */
	private int pageNum=1;
	/**
	 * Stays empty until a search runs, and keeps its value afterwards, so later pages and
	 * refreshes stay filtered by the same text.
	 */
	String searchContent="";
	TitleSearchEdit titleSearchEdit ;
	
	TextView totalTextView;
	
	/**
	 * Must be present in the starting Intent: init calls type.equals on it, and the value is also
	 * sent to the server and passed on to the detail screen.
	 */
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(MyApplication) getApplication();
		setContentView(R.layout.activity_my_client_news);
		type=getIntent().getStringExtra("type");
		init();
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN runs the keyboard check, so a tap outside the focused EditText closes
		// the keyboard before the touch is dispatched as usual.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
            if(getWindow().superDispatchTouchEvent(ev)){
                return true;
            }
            // Other actions go to the window first and then to onTouchEvent, without the
            // activity's default dispatch.
            return onTouchEvent(ev);
     }
     // 是否隐藏输入法
     public  boolean isShouldHideInput(View v, MotionEvent event) {
         // Only a focused EditText can cause hiding, and the bounds test is strict: with the field
         // at left 20, top 100, 200 wide and 50 high, a touch at (120, 120) keeps the keyboard,
         // while (250, 120) or one exactly on the edge x = 20 hides it.
         if (v != null && (v instanceof EditText)) {
             int[] leftTop = { 0, 0 };
             //获取输入框当前的location位置
             v.getLocationInWindow(leftTop);
             int left = leftTop[0];
             int top = leftTop[1];
             int bottom = top + v.getHeight();
             int right = left + v.getWidth(); 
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
	private void init() {
		search=findViewById(R.id.back_and_search_titlebar_search);
		search.setOnClickListener(this);
		titleSearchEdit=(TitleSearchEdit) findViewById(R.id.InBack_title_search_edit);
		// A search starts a fresh listing with the same reset as pull-down, so rows from the old
		// query are dropped before page 1 of the new one arrives.
		titleSearchEdit.setOnSearchListener(new OnSearchListener() {
			
			@Override
			public void search(String content) {
				searchContent=content;
				meettingList.setMode(Mode.BOTH);
				meetDatas.clear();
				mAdapter.notifyDataSetChanged();
				pageNum=1;
				getData();
			}
		});
		// Cancel only swaps the title bar back; searchContent keeps its last value, so the list
		// stays filtered until another search runs.
		titleSearchEdit.setOnCancelClickListener(new OnCancelClickListener() {
			
			@Override
			public void cancelClick() {
				titleSearchEdit.setVisibility(View.GONE);
				backTextView.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
			}
		});
		
		backTextView=(TextView) findViewById(R.id.backTextView);
		backTextView.setOnClickListener(this);
		
		totalTextView=(TextView) findViewById(R.id.totalTextView);
		meettingList=(PullToRefreshListView) findViewById(R.id.main_meetting_listview);
		mAdapter=new MeettingListViewAdapter(this, meetDatas);
		// Shown only for the first load; both callbacks dismiss it, whichever load finishes.
		dialog = ProgressDialog.show(this, "请稍等", "数据获取中。。。");
		dialog.show();
		getData();
		meettingList.setAdapter(mAdapter);//动态数据适配器进行适配
		meettingList.setMode(Mode.BOTH);
		meettingList.setOnItemClickListener(this);
		meettingList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum=1;
				meettingList.setMode(Mode.BOTH);
				meetDatas.clear();
				mAdapter.notifyDataSetChanged();
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(MyClientNewsActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// pageNum is advanced before the request; a failed load takes it back, so the
				// next pull-up asks for the same page again.
				pageNum++;
				getData();
			}
		});
		// Only these three types set a title; any other type keeps the layout's own text.
		if(type.equals(Const.MEETTING_TYPE)){
			backTextView.setText("我的通知");
		}else if(type.equals(Const.TRAIN_TYPE)){
			backTextView.setText("我的培训机会");
		}else if(type.equals(Const.PEOPLESYSTEM_TYPE)){
			backTextView.setText("我的人事制度");
		}
	}
	
	//获取数据
	private void getData() {
		// Each call fetches exactly one page and appends it, so a caller that wants a fresh list
		// must clear meetDatas first.
		String url = URLS.getMyPublishNews(type,app.getCurrentUserId(),searchContent,pageNum);
		System.out.println(url);
		HttpUtils httpUtils=new HttpUtils();
		// Sets the xUtils cache expiry to 1000 ms, so the same URL asked for again within a second
		// may be answered from the cache.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET,
				url,
		        new RequestCallBack<String>(){
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	if(dialog!=null){
					dialog.dismiss();
				}
				meettingList.onRefreshComplete();
				if(pageNum>1){
					pageNum--;
				}
		    }
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	if(dialog!=null){
					dialog.dismiss();
				}
		    	meettingList.onRefreshComplete();
		    	try{
		    		GsonMeettingBean messageMeettingBeans=URL2JsonUtils.toJson(responseInfo.result,MyClientNewsActivity.this);
		    		// On success the page is appended and the server's totalCount is shown; a page
		    		// of fewer than 10 rows, for example 7, is treated as the last one and limits
		    		// the list to pull-down until a reset sets Mode.BOTH again.
		    		if(messageMeettingBeans.retCode== Const.RES_SUCCESS_CODE){
		    			
		    			totalTextView.setText("发布总数："+messageMeettingBeans.totalCount+"个");
		    			
		    			meetDatas.addAll(messageMeettingBeans.result);
		    			mAdapter.notifyDataSetChanged();
		    			if(messageMeettingBeans.result.size()<10){
		    				meettingList.setMode(Mode.PULL_FROM_START);
		    			}
		    		}else{
		    			totalTextView.setText("发布总数：0个");
		    			CommonUtils.makeCustomToast(MyClientNewsActivity.this, "目前还没有任何通知", Toast.LENGTH_SHORT);
		    		}
		    	}
		    	catch(Exception e){
		    		totalTextView.setText("发布总数：0个");
		    		CommonUtils.makeCustomToast(MyClientNewsActivity.this, "目前还没有任何通知", Toast.LENGTH_SHORT);
		    	}
		    }
		});
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.backTextView:
			onBackPressed();
			break;
		case R.id.back_and_search_titlebar_search:
			backTextView.setVisibility(View.GONE);
			titleSearchEdit.setVisibility(View.VISIBLE);
			titleSearchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) titleSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
			search.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is reduced by one before indexing meetDatas, so position 1 gives the first
		// item.
		MessageMeettingBean messageMeettingBean=meetDatas.get(position-1);
		Intent intent =new Intent(MyClientNewsActivity.this, MyClientNewsInfoActivity.class);
		intent.putExtra("messageMeettingBean", messageMeettingBean);
		intent.putExtra("type", type);
		// Request code 5 is matched in onActivityResult, which reloads the list when the detail
		// screen answers 9.
		startActivityForResult(intent, 5);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen sets 9 after a withdrawal or a completed edit; the list is then
		// rebuilt from page 1.
		if(requestCode==5&&resultCode==9){
			pageNum=1;
			meettingList.setMode(Mode.BOTH);
			meetDatas.clear();
			mAdapter.notifyDataSetChanged();
			getData();
		}
	}

}
