/*
 * Lists the current user's published invitation votes in a pull-to-refresh list, with paging and a
 * search box in the title bar. The shared fields pageNum, isRefresh and searchContent decide which
 * request getData sends and whether its results replace beans or are appended to it. Pulling down,
 * a new search and a returned result with code 9 all restart from page 1. Pulling up asks for the
 * next page. A short page turns pull-up off. Tapping a row opens either the questionnaire results
 * or the detail screen, depending on the row's type.
 */
package com.alvenix.south.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alvenix.south.R;
import com.alvenix.south.adapter.MySolicitationOfVoteAdapter;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.MeMyInviteBean;
import com.alvenix.south.bean.MeMyInviteObjBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.URL2JsonUtils;
import com.alvenix.view.TitleSearchEdit;

import java.util.ArrayList;

public class MySolicitationOfVoteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	MyApplication app;
	TitleSearchEdit titleSearchEdit;
	private MySolicitationOfVoteAdapter adapter;
	ArrayList<MeMyInviteObjBean> beans = new ArrayList<MeMyInviteObjBean>();
	TextView backTextView, totalTextView;
	ListView listView;
	/**
	 * This starts true so the first load replaces the list. Pull-down and a returned result set it
	 * back to true, and pull-up sets it false so that new pages are appended.
	 */
	boolean isRefresh = true;
	int pageNum = 1;// Integer （第几次刷新，默认从1起始）
	String searchContent = "";// （搜索条件)
	private PullToRefreshListView solicitationOfVoteListView;
	View search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) this.getApplication();
		setContentView(R.layout.activity_my_solicitation_vote);
		init();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The check runs only on a press: if the focused view is an EditText and the press lands
		// outside it, the keyboard is hidden, and the event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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

	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are open, so a press exactly on an edge counts as outside: with left 20
			// and width 100, right is 120, and x = 120 hides the keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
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
				searchContent = content;
				// An earlier short page may have switched the list to pull-down only, so both
				// directions are re-enabled, the list is emptied and paging restarts from page 1
				// with the new search text.
				solicitationOfVoteListView.setMode(PullToRefreshBase.Mode.BOTH);
				beans.clear();
				adapter.notifyDataSetChanged();
				pageNum = 1;
				getData();
			}
		});
		titleSearchEdit.setOnCancelClickListener(new TitleSearchEdit.OnCancelClickListener() {

			@Override
			public void cancelClick() {
				// Cancel only restores the title bar; searchContent keeps the last query, so later
				// refreshes still filter by it.
				titleSearchEdit.setVisibility(View.GONE);
				backTextView.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
			}
		});
		backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("我发布的邀约投票");
		backTextView.setOnClickListener(this);
		totalTextView = (TextView) findViewById(R.id.totalTextView);
		solicitationOfVoteListView = (PullToRefreshListView) findViewById(R.id.solicitationOfVoteListView);
		solicitationOfVoteListView.setMode(PullToRefreshBase.Mode.BOTH);
		solicitationOfVoteListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both directions are re-enabled here too, since page 1 may again be followed by
				// more pages.
				solicitationOfVoteListView.setMode(PullToRefreshBase.Mode.BOTH);
				isRefresh = true;
				pageNum = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MySolicitationOfVoteActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-up keeps the current list and asks for the next page. A failed request rolls
				// the page counter back, so the next pull-up asks for the same page again.
				isRefresh = false;
				pageNum++;
				getData();
			}
		});
		adapter = new MySolicitationOfVoteAdapter(this, beans);
		listView = solicitationOfVoteListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		String uri = URLS.solicitationOfVote(app.getCurrentUserId(), searchContent, pageNum);
		System.out.println(uri);
		HttpUtils utils = new HttpUtils();
		// xUtils keeps GET responses in its cache for the given number of milliseconds, so the
		// same URL requested again within 1000 ms may be answered from the cache.
		utils.configCurrentHttpCacheExpiry(1000);
		utils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
				// The refresh indicator is stopped on every outcome, before the response is
				// examined.
				solicitationOfVoteListView.onRefreshComplete();
				pageNum = Math.max(1, pageNum - 1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				solicitationOfVoteListView.onRefreshComplete();
				MeMyInviteBean bean = URL2JsonUtils.toJsonFromInvite(responseInfo.result, MySolicitationOfVoteActivity.this);
				if (bean != null) {
					if (bean.retCode== Const.RES_SUCCESS_CODE) {
						if (bean.topCount != null) {
							String total = "发起总数：" + bean.topCount.totalCount + "个         已发布：" + bean.topCount.auditCount
									+ "个";
							totalTextView.setText(total);
						}
						// On a refresh, the old items are dropped only at this point, after a
						// successful response, so a failed pull-down leaves the previous list on
						// screen.
						if (isRefresh) {
							beans.clear();
							adapter.notifyDataSetChanged();
						}
						if (bean.quesList != null) {
							ArrayList<MeMyInviteObjBean> datas = bean.quesList;
							beans.addAll(datas);
							adapter.notifyDataSetChanged();
							// A page with fewer than 10 items is treated as the last one, and
							// pull-up is turned off. For example, if page 3 returns 4 items, only
							// pull-down remains. Pull-down, search and a returned result turn
							// pull-up back on.
							if (datas.size() < 10) {
								solicitationOfVoteListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}else {
						// The floor of 1 keeps a failed first page at 1 rather than 0.
						pageNum = Math.max(1, pageNum - 1);
						CommonUtils.makeCustomToast(MySolicitationOfVoteActivity.this, "未找到数据", Toast.LENGTH_SHORT);
					}
				}else {
					pageNum = Math.max(1, pageNum - 1);
					CommonUtils.makeCustomToast(MySolicitationOfVoteActivity.this, "网络异常，请稍后再试！", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backTextView:
			onBackPressed();
			break;
		case R.id.back_and_search_titlebar_search:// 搜索键
			backTextView.setVisibility(View.GONE);
			titleSearchEdit.setVisibility(View.VISIBLE);
			titleSearchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) titleSearchEdit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Focus is moved to the search field before the keyboard is toggled, so the typing
			// goes into it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			search.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter position is one ahead of beans, so row position 1 reads beans.get(0). Type 1
		// opens the questionnaire results with its id; any other type opens the detail screen,
		// with the whole bean passed as an extra.
		if (beans.get(position - 1).type==1) {
			System.out.println("我的投票");
			Intent intent = new Intent(this, MyQuestionResultActivity.class);
			intent.putExtra("questionnaireId", beans.get(position-1).questionnaireId);
			startActivityForResult(intent, 5);
		}else {
			Intent intent = new Intent(this, MySolicitationOfVoteInfoActivity.class);
			intent.putExtra("MeMyInviteObjBean", beans.get(position - 1));
			startActivityForResult(intent, 5);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 9 from a screen opened with request code 5 triggers a reload, which
		// rebuilds the list from page 1 with both pull directions enabled.
		if (requestCode == 5 && resultCode == 9) {
			solicitationOfVoteListView.setMode(PullToRefreshBase.Mode.BOTH);
			isRefresh = true;
			pageNum = 1;
			getData();
		}
	}
}
