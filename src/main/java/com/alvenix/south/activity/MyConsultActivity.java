/*
 * Shows the signed-in user's published consultations in a pull-to-refresh list that loads page by
 * page and can be filtered by a search term. Every load goes through getData, which builds the
 * request from pageNum and searchContent and then either replaces or appends to beans depending on
 * isRefresh. Pull-down, search, and a result code of 9 from the detail screen all reset to page 1.
 * Pull-up advances the page. ConsultAdapter renders beans directly, so any change to beans must be
 * followed by notifyDataSetChanged. Tapping a row sends that row's ConsultInfoData to
 * MyConsultInfoActivity.
 */
package com.alvenix.south.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.ConsultInfoData;
import com.alvenix.south.bean.MeMyQuestionBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.TimeProcess;
import com.alvenix.view.TitleSearchEdit;
import com.alvenix.view.TitleSearchEdit.OnCancelClickListener;
import com.alvenix.view.TitleSearchEdit.OnSearchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的咨询
 * 
 */
public class MyConsultActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {
	/**
	 * Owned by this activity and read live by ConsultAdapter. It is cleared on a refresh or search
	 * and extended on each successful page.
	 */
	List<ConsultInfoData> beans = new ArrayList<ConsultInfoData>();// 咨询数据
	Gson gson = new Gson();
	/**
	 * True means the next successful response replaces beans; false means it appends. It also
	 * tells onFailure whether pageNum must be rolled back.
	 */
	boolean isRefresh = true;
	int pageNum = 1;
	MyApplication app;
	/**
	 * Empty means no filter. It keeps its value across page loads so that later pages stay within
	 * the same search.
	 */
	String searchContent = "";

	TextView backTextView, totalTextView;
	ConsultAdapter consultAdapter;
	ListView listView;
	View search;
	private PullToRefreshListView consultListView;

	TitleSearchEdit titleSearchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();

		setContentView(R.layout.activity_my_consult);
		init();

	}

	/**
	 * 点击EditText_以外区域隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press decides whether to hide the keyboard, and the press is still dispatched
		// normally afterwards. Moves and releases skip the check.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// v can be null when nothing has focus; isShouldHideInput then returns false, so the
			// token lookup is never reached.
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * on-screen rectangle. For example, an EditText at (40,100) that is 200x50 gives right=240 and
	 * bottom=150, so a touch at (250,120) returns true. The comparisons are strict, so a touch
	 * exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean hide = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				hide = false;
			} else {
				hide = true;
			}
		}
		return hide;
	}

	private void init() {
		search = findViewById(R.id.back_and_search_titlebar_search);
		search.setOnClickListener(this);

		titleSearchEdit = (TitleSearchEdit) findViewById(R.id.InBack_title_search_edit);
		// A new search discards the loaded rows directly instead of relying on isRefresh. The
		// first page of the new query is therefore appended to an empty list, and pull-up is
		// re-enabled in case the previous query had exhausted its pages.
		titleSearchEdit.setOnSearchListener(new OnSearchListener() {

			@Override
			public void search(String content) {
				searchContent = content;
				consultListView.setMode(Mode.BOTH);
				beans.clear();
				consultAdapter.notifyDataSetChanged();
				pageNum = 1;
				getData();
			}
		});
		// Only the title bar is restored and the term is emptied. No reload happens here, so the
		// next request of any kind is unfiltered.
		titleSearchEdit.setOnCancelClickListener(new OnCancelClickListener() {

			@Override
			public void cancelClick() {
				titleSearchEdit.setVisibility(View.GONE);
				backTextView.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
				searchContent = "";
			}
		});

		backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("发布的问题咨询");
		backTextView.setOnClickListener(this);

		totalTextView = (TextView) findViewById(R.id.totalTextView);

		consultListView = (PullToRefreshListView) findViewById(R.id.consultListView);
		consultListView.setMode(Mode.BOTH);
		consultListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {// 刷新的时候判断用户要刷新还是加载分页的数据

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {// 下拉刷新
						// Restoring BOTH re-enables pull-up after a short page had switched it
						// off.
						consultListView.setMode(Mode.BOTH);
						isRefresh = true;
						pageNum = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {// 上拉加载更多
						String label = DateUtils.formatDateTime(
								MyConsultActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						isRefresh = false;
						// pageNum is incremented before the request; onFailure rolls it back, so
						// the next pull-up asks for the same page again.
						pageNum++;
						getData();
					}
				});
		consultAdapter = new ConsultAdapter();
		listView = consultListView.getRefreshableView();
		listView.setAdapter(consultAdapter);
		listView.setOnItemClickListener(this);
		// Initial load with pageNum 1 and isRefresh true, so the first response fills the empty
		// list.
		getData();
	}

	/**
	 * 获取发布的咨询信息
	 */
	private void getData() {

		String url = URLS.getConsult(app.getCurrentUserId(), pageNum, searchContent);
		System.out.println(url);
		HttpUtils httpUtils = new HttpUtils();
		// Responses may be cached only for 1000 ms, so a repeated pull almost always reaches the
		// server.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				System.out.println(msg);
				consultListView.onRefreshComplete();
				if (!isRefresh) {
					pageNum--;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				consultListView.onRefreshComplete();
				System.out.println(info.result);
				try {
					MeMyQuestionBean meMyQuestionBean = gson
							.fromJson(info.result, MeMyQuestionBean.class);
					// A non-success code or a parse failure resets the total text to 0 but leaves
					// the rows already shown in place.
					if (meMyQuestionBean.getRetCode() == Const.RES_SUCCESS_CODE) {// 获取数据成功
						totalTextView.setText("发布总数："
								+ meMyQuestionBean.getTotalCount() + "个");
						if (isRefresh) {// 如果是刷新则隐藏原先的数据
							beans.clear();
						}

						List<ConsultInfoData> datas = meMyQuestionBean.getList();
						beans.addAll(datas);// 增加数据
						consultAdapter.notifyDataSetChanged();// 刷新页面
						// A page shorter than 10 rows is treated as the last page, and pull-up is
						// disabled until a refresh or search restores BOTH. For example, 23
						// results arrive as 10, 10 and 3 rows, and the third page turns pull-up
						// off.
						if (datas.size() < 10) {
							consultListView.setMode(Mode.PULL_FROM_START);// 如果当前页面加载数量不足10条之后则禁用上拉刷新功能
						}

					} else {
						// 没有获取到数据则显示0个
						totalTextView.setText("发布总数：0个");
					}

				} catch (Exception e) {
					e.printStackTrace();
					// 获取数据失败
					totalTextView.setText("发布总数：0个");

				}

			}
		});

	}

	class ConsultAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(MyConsultActivity.this);

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the recycled row and its ViewHolder when one is passed in, so findViewById runs
		 * only when a row layout is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_my_consult, null);
				viewHolder.titleTextView = (TextView) convertView
						.findViewById(R.id.titleTextView);
				viewHolder.contentTextView = (TextView) convertView
						.findViewById(R.id.contentTextView);
				viewHolder.timeTextView = (TextView) convertView
						.findViewById(R.id.timeTextView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ConsultInfoData bean = beans.get(position);
			viewHolder.titleTextView.setText(bean.getTitle());
			viewHolder.contentTextView.setText(bean.getContent());
			viewHolder.timeTextView.setText(TimeProcess.changeDataStyle(bean
					.getCreateTimeStr()));

			return convertView;
		}

		class ViewHolder {
			TextView titleTextView, contentTextView, timeTextView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击之后进入发布详情
		Intent intent = new Intent(MyConsultActivity.this,
				MyConsultInfoActivity.class);
		// The position counts the list header that PullToRefreshListView adds above the rows, so
		// subtracting one gives the index into beans.
		intent.putExtra("MeMyQuestionListBean", beans.get(position - 1));
		// Request code 5 is matched in onActivityResult to reload after the detail screen reports
		// a change.
		startActivityForResult(intent, 5);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backTextView:
			finish();
			break;
		case R.id.back_and_search_titlebar_search:
			backTextView.setVisibility(View.GONE);
			titleSearchEdit.setVisibility(View.VISIBLE);
			// Focusing the edit field before toggling the soft input makes the keyboard open for
			// it.
			titleSearchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) titleSearchEdit
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			search.setVisibility(View.GONE);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns 9 after a consultation is cancelled or edited, and the list
		// then reloads from page 1.
		if (requestCode == 5 && resultCode == 9) {
			// 刷新页面
			consultListView.setMode(Mode.BOTH);
			isRefresh = true;
			pageNum = 1;
			getData();
		}
	}
}
