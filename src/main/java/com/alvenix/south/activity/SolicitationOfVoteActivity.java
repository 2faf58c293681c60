/*
 * Shows a paged, searchable list of vote invitations and questionnaires for the current user,
 * backed by a local cache. onCreate builds the views, fills the list from cached rows, then
 * fetches page 1. Pull-down, search and a result from a child screen all reset to page 1, while
 * pull-up asks for the next page. Each successful page is added to list_db, the list the adapter
 * draws, and each item's JSON is upserted into the cache. Tapping an item either opens its
 * questionnaire or toggles joining through a GET call, then updates that row locally.
 */
package com.alvenix.south.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.alvenix.data.SolicitationVoteData;
import com.alvenix.south.R;
import com.alvenix.south.adapter.InviteListViewAdapter;
import com.alvenix.south.adapter.InviteListViewAdapter.OnInviteListener;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.MainInviteItemBean;
import com.alvenix.south.bean.MySolicitationBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.view.TitleSearchEdit;
import com.alvenix.view.TitleSearchEdit.OnCancelClickListener;
import com.alvenix.view.TitleSearchEdit.OnSearchListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Handles clicks on the back label, the publish button and the search icon. pageNum, isPullDown
 * and searchContent together decide which page a fetch asks for and whether it replaces or extends
 * list_db.
 */
public class SolicitationOfVoteActivity extends BaseActivity implements
		OnClickListener {
	private InviteListViewAdapter inviteAdapter;
	private ProgressDialog dialog;
	private PullToRefreshListView inviteList;
	private ListView myInviteList;
	/**
	 * Page last requested, starting at 1. It is moved before each fetch and stepped back on
	 * failure, so a retry asks for the same page.
	 */
	private int pageNum = 1;
	/**
	 * A page with fewer items than this is taken as the last one and turns off pull-up loading.
	 */
	int pageSize = 10;
	MyApplication app;
	/**
	 * True when the next successful fetch should replace list_db instead of appending to it.
	 * Pull-down and a child-screen result set it.
	 */
	boolean isPullDown = true;
	/**
	 * Shared with the adapter as its backing list, so it is changed in place and followed by
	 * notifyDataSetChanged rather than reassigned.
	 */
	List<MainInviteItemBean> list_db = new ArrayList<MainInviteItemBean>();
	TextView backTextView;
	TitleSearchEdit titleSearchEdit;
	View search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicitation_vote);
		app = (MyApplication)getApplication();
		initUIControl();
		// Must run after initUIControl because it notifies the adapter created there; cached items
		// appear before the network reply arrives.
		getLocalData();
		if (!NetThread.isConnect(this)) {
			NetThread.showConnectError(this);
		} else {
			// Dismissed in either callback of the fetch.
			dialog = ProgressDialog.show(SolicitationOfVoteActivity.this,
					"请稍等", "数据获取中。");
			initNetworkRequest();
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, hides the keyboard when the focused view is a text field and the touch falls
		// outside it. It then dispatches normally, so the tapped view still gets the event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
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
		// Reached only for non-press events that no view in the window handled.
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when v is an EditText and the touch lies strictly outside its window
	 * rectangle. Example: a field at (20,100) sized 300x50 spans x 20..320 and y 100..150, so a
	 * touch at (50,200) returns true; a touch exactly on x 20 also counts as outside because the
	 * bounds are exclusive.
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
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// A null or non-text focus never hides the keyboard.
		return false;
	}

	/**
	 * Search text sent with every list request; cancelling the search bar leaves it set.
	 */
	String searchContent = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backTextView:
				this.onBackPressed();
				break;
			case R.id.main_invite_submission://发布邀约
				Intent intent = new Intent(SolicitationOfVoteActivity.this,
						AddSolicitationOfVoteActivity.class);
				// Request code 5 is shared with the questionnaire screen; onActivityResult reloads
				// the list when either returns 11.
				SolicitationOfVoteActivity.this.startActivityForResult(intent,
						5);
				break;
			// Swaps the title for the search field, focuses it and opens the keyboard.
			case R.id.back_and_search_titlebar_search:
				backTextView.setVisibility(View.GONE);
				titleSearchEdit.setVisibility(View.VISIBLE);
				titleSearchEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) titleSearchEdit
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				search.setVisibility(View.GONE);
				break;
		}
	}

	public void initUIControl() {
		search = findViewById(R.id.back_and_search_titlebar_search);
		search.setOnClickListener(this);
		titleSearchEdit = (TitleSearchEdit) findViewById(R.id.InBack_title_search_edit);
		titleSearchEdit.setOnSearchListener(new OnSearchListener() {
			@Override
			public void search(String content) {
				// Clears list_db itself and resets to page 1, so the result lands on an empty list
				// whatever isPullDown holds.
				searchContent = content;
				// Re-enables pull-up in case a short page had switched it off.
				inviteList.setMode(Mode.BOTH);
				list_db.clear();
				inviteAdapter.notifyDataSetChanged();
				pageNum = 1;
				inviteNetworkRequest();
				dialog = ProgressDialog.show(SolicitationOfVoteActivity.this,
						"请稍等", "数据获取中。");
			}
		});
		titleSearchEdit.setOnCancelClickListener(new OnCancelClickListener() {
			@Override
			public void cancelClick() {
				titleSearchEdit.setVisibility(View.GONE);
				backTextView.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
			}
		});
		inviteList = (PullToRefreshListView) findViewById(R.id.main_invite_listview);
		inviteList.setMode(Mode.BOTH);
		myInviteList = inviteList.getRefreshableView();
		inviteList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDown = true;
				inviteList.setMode(Mode.BOTH);
				pageNum = 1;
				inviteNetworkRequest();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isPullDown = false;
				// Advances before the request; a failed or unsuccessful reply steps it back. For
				// example, moving from page 2 to 3 and failing leaves 2.
				pageNum = pageNum + 1;
				inviteNetworkRequest();
			}
		});
		inviteAdapter = new InviteListViewAdapter(this, list_db);
		myInviteList.setAdapter(inviteAdapter);
		inviteAdapter.setOnInviteListener(new OnInviteListener() {
			@Override
			public void onInvite(int position) {
				// Remembered so the asynchronous joinOrNot reply knows which row to update.
				InvitePosition = position;
				MainInviteItemBean bean = list_db.get(position);
				// Type 1 opens the questionnaire; every other type toggles participation in place.
				if (bean.getType() == 1) {// 问卷调查
					Intent intent = new Intent(SolicitationOfVoteActivity.this,
							QuestionListActivity.class);
					intent.putExtra("questionnaireId", bean.getQuestionnaireId());
					startActivityForResult(intent, 5);
				} else {
					dialog = ProgressDialog.show(SolicitationOfVoteActivity.this,
							"请稍等", "状态修改中。");
					// State "1" sends "2" and anything else sends "1", so each tap requests the
					// opposite of the row's current state.
					if(bean.getState().equals("1")){
						System.out.println("已参加");
						joinOrNot("2", bean.getQuestionnaireId());
					} else {
						System.out.println("未参加");
						joinOrNot("1", bean.getQuestionnaireId());
					}
				}
			}
		});
		myInviteList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
			}
		});
		myInviteList.setVerticalScrollBarEnabled(false);

		backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("邀约投票");
		backTextView.setOnClickListener(this);

		View inviteBtn = findViewById(R.id.main_invite_submission);
		inviteBtn.setOnClickListener(this);
	}
	/**
	 * Index into list_db of the last tapped item; read when joinOrNot replies.
	 */
	int InvitePosition = 0;
	/**
	 * 参加 或 不参加邀约
	 * @param status
	 * @param inviteId
	 */
	private void joinOrNot(String status, int inviteId){
		HttpUtils httpUtils = new HttpUtils();
		String url = URLS.joinOrNot(app.getCurrentUserId(), inviteId, status);
		System.out.println(url);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
				if (dialog != null) {
					dialog.dismiss();
				}
				CommonUtils.makeCustomToast(SolicitationOfVoteActivity.this,
						"状态修改失败。", Toast.LENGTH_SHORT);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getInt("retCode") == Const.RES_SUCCESS_CODE) {
						CommonUtils.makeCustomToast(SolicitationOfVoteActivity.this,
								jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
						String state = list_db.get(InvitePosition).getState();
						int num = list_db.get(InvitePosition).getNum();
						// Mirrors the toggle sent: a joined row (state "1") becomes "2" with one
						// fewer participant, so num 4 becomes 3. Any other state becomes "1" with
						// one more.
						if(state.equals("1")){
							list_db.get(InvitePosition).setState("2");
							list_db.get(InvitePosition).setNum(num - 1);
						} else {
							list_db.get(InvitePosition).setState("1");
							list_db.get(InvitePosition).setNum(num + 1);
						}
						System.out.println(list_db.get(InvitePosition).toString());
						inviteAdapter.notifyDataSetChanged();
					} else {
						CommonUtils.makeCustomToast(SolicitationOfVoteActivity.this,
								jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.makeCustomToast(SolicitationOfVoteActivity.this,
							"状态修改失败。", Toast.LENGTH_SHORT);
				}

			}
		});
	}
	/**
	 * Starts over from the first page; used on launch.
	 */
	public void initNetworkRequest() {
		pageNum = 1;
		inviteNetworkRequest();
	}

	public void inviteNetworkRequest() {
		String url = URLS.solicitationOfVoteList(app.getCurrentUserId(), searchContent, pageNum);
		System.out.println(url);
		HttpUtils http = new HttpUtils();
		// Limits how long xUtils may serve a cached GET reply to 1000 ms, so repeated refreshes
		// reach the server.
		http.configDefaultHttpCacheExpiry(1000);
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
							System.out.println("请求中...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// Ends the pull indicator in both callbacks, whether or not a pull started
						// the fetch.
						inviteList.onRefreshComplete();
						try {
							MySolicitationBean mySolicitationBean = gson.fromJson(responseInfo.result, MySolicitationBean.class);
							if (mySolicitationBean.getRetCode() == Const.RES_SUCCESS_CODE) {
								ArrayList<MainInviteItemBean> invites = mySolicitationBean.getQuesList();
								// Pull-down and child-screen reloads replace the list; pull-up
								// appends to it.
								if (isPullDown) {
									list_db.clear();
									inviteAdapter.notifyDataSetChanged();
								}
								list_db.addAll(invites);
								inviteAdapter.notifyDataSetChanged();
								// Fewer than 10 items, including zero, means there is no further
								// page. Only pull-down then stays enabled until a reload restores
								// BOTH.
								if (invites.size() < pageSize) {
									inviteList.setMode(Mode.PULL_FROM_START);
								}
								// Only successful replies reach the cache.
								saveLocalData(responseInfo.result);
							} else {
								// Steps back so the next pull-up asks for the same page again; it
								// never goes below 1.
								pageNum = Math.max(1, pageNum - 1);
								CommonUtils.makeCustomToast(SolicitationOfVoteActivity.this, "未找到数据", Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							pageNum = Math.max(1, pageNum - 1);
							CommonUtils.makeCustomToast(SolicitationOfVoteActivity.this, "返回数据异常，请稍后再试。", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onStart() {
							System.out.println("开始请求...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null) {
							dialog.dismiss();
						}
						inviteList.onRefreshComplete();
						pageNum = Math.max(1, pageNum - 1);
						ToastPrompt.Show(SolicitationOfVoteActivity.this, error, msg);
					}
					
				});
	}

	private void getLocalData() {
		// Newest questionnaire first. Each stored row holds one item's JSON as written by
		// saveLocalData.
		List<SolicitationVoteData> solicitationVoteDatas = DataSupport.order("questionnaireId desc").find(SolicitationVoteData.class);
		System.out.println("size = " +solicitationVoteDatas.size());
		for (SolicitationVoteData solicitationVoteData : solicitationVoteDatas) {
			MainInviteItemBean mBean = gson.fromJson(solicitationVoteData.getContent(), MainInviteItemBean.class);
			list_db.add(mBean);
		}
		inviteAdapter.notifyDataSetChanged();
	}
	/**
	 * Upserts every item of the reply's quesList, keyed by questionnaireId: an existing row gets
	 * the new JSON and a missing one is inserted. Any parse or database error stops the loop and
	 * is only printed, so rows written before it remain.
	 */
	private void saveLocalData(String result) {
		try {
			JSONArray jsonArray = new JSONObject(result).getJSONArray("quesList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				int questionnaireId=jObject.getInt("questionnaireId");
				List<SolicitationVoteData> solicitationVoteDatas = DataSupport
						.where("questionnaireId = ?", String.valueOf(questionnaireId))
						.find(SolicitationVoteData.class);
				if (solicitationVoteDatas.size() > 0) {
					System.out.println("更新");
					ContentValues values = new ContentValues();
					values.put("questionnaireId", questionnaireId);
					values.put("Content", jObject.toString());
					DataSupport.update(SolicitationVoteData.class, values, solicitationVoteDatas.get(0).getId());
				} else {
					System.out.println("插入");
					SolicitationVoteData solicitationVoteData = new SolicitationVoteData();
					solicitationVoteData.setQuestionnaireId(questionnaireId);
					solicitationVoteData.setContent(jObject.toString());
					solicitationVoteData.save();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Initialised with the instance, so it is ready before onCreate calls getLocalData.
	 */
	Gson gson = new Gson();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 子页面返回结果码11时重新加载列表
		if (requestCode == 5
				&& resultCode == 11) {
			System.out.println("刷新界面");
			// Same reset as a pull-down: the list is replaced from page 1 with pull-up enabled.
			isPullDown = true;
			inviteList.setMode(Mode.BOTH);
			pageNum = 1;
			inviteNetworkRequest();
		}
	}

}
