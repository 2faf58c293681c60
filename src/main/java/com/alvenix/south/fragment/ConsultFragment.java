/*
 * Shows a paged, searchable list of consultations of one type, filled first from a local LitePal
 * table and then from the server. getData builds the request from type, pageNum and searchContent,
 * and its callback either replaces the list (isRefresh true) or appends a page, saving each
 * received row locally. Pull-down, Refresh and reload set isRefresh and reset pageNum to 1, while
 * pull-up clears isRefresh and advances pageNum. A reply shorter than ten rows switches the list
 * to pull-down only until the mode is set back to both directions. Tapping a row opens
 * ConsultInfoActivity with that row.
 */
package com.alvenix.south.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alvenix.data.ConsultData;
import com.alvenix.south.R;
import com.alvenix.south.activity.ConsultInfoActivity;
import com.alvenix.south.adapter.ConsultAdapter;
import com.alvenix.south.bean.ConsultInfoData;
import com.alvenix.south.bean.MainSubmissionFragmentMainObjectBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.ToastPrompt;
import com.alvenix.utils.URL2JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ConsultFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View view;
	private PullToRefreshListView consultListView;

	ListView listView;
	private ConsultAdapter consultAdapter;
	/**
	 * Backing list shared with consultAdapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	List<ConsultInfoData> consultInfoDatas = new ArrayList<ConsultInfoData>();

	private String searchContent = "";

	/**
	 * Resets to page 1 and fetches only when the search text actually changes. The same text
	 * leaves the list and its page as they are.
	 */
	public void Refresh(String content) {
		System.out.println("Refresh");
		// Setting BOTH here also brings back pull-up that a short last page turned off, even when
		// the text is unchanged and no request is sent.
		consultListView.setMode(PullToRefreshBase.Mode.BOTH);
		if (!content.equals(searchContent)) {
			isRefresh = true;
			pageNum = 1;
			searchContent = content;
			getData();
		}
	}

	/**
	 * Shows page 1 of the whole category again, also when no search was on (after a question is
	 * asked).
	 */
	public void reload() {
		// Null never equals a string, so the Refresh call below always fetches.
		searchContent = null;
		Refresh("");
	}

	/**
	 * Consultation category sent in every request and used to pick cached rows; the no-argument
	 * constructor leaves it 0 until onActivityCreated restores it.
	 */
	int type = 0;

	public ConsultFragment() {
	}

	public ConsultFragment(int type) {
		this.type = type;
	}

	private int pageNum = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_consult, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("onActivityCreated");
		// A fragment recreated by the system goes through the no-argument constructor, so type
		// comes back from the bundle written in onSaveInstanceState.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
		}

		init();
		getLocalData();
	}

	/**
	 * 初始化
	 */
	private void init() {

		consultListView = (PullToRefreshListView) view.findViewById(R.id.consultListView);
		consultListView.setMode(PullToRefreshBase.Mode.BOTH);
		consultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				consultListView.setMode(PullToRefreshBase.Mode.BOTH);

				isRefresh = true;
				pageNum = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isRefresh = false;
				// Increments before the request; onFailure rolls it back if the request fails.
				pageNum++;
				getData();
			}
		});
		consultAdapter = new ConsultAdapter(getActivity(), consultInfoDatas);

		listView = consultListView.getRefreshableView();

		listView.setAdapter(consultAdapter);
		listView.setOnItemClickListener(this);

		// Runs before getLocalData in onActivityCreated. Cached rows are added while the request
		// is in flight, and the first reply replaces them, as a refresh does.
		getData();
	}

	private boolean isRefresh = true;

	private void getData() {
		String url = URLS.getConsult(type, pageNum, searchContent);
		System.out.println(url);
		HttpUtils httpUtils = new HttpUtils();
		// xUtils keeps a cached GET reply for only 1000 ms, so repeated pulls reach the server.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				consultListView.onRefreshComplete();
				// A failed refresh keeps the current rows and pageNum; only a failed page load
				// steps pageNum back, e.g. from 3 to 2.
				if (!isRefresh) {
					pageNum--;
				}

				ToastPrompt.Show(getActivity(), error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				consultListView.onRefreshComplete();
				try {
					MainSubmissionFragmentMainObjectBean bean = URL2JsonUtils.toJsonFromGetConsult(responseInfo.result);
					// During a refresh an unparsed reply or a non-success retCode empties the
					// list; during a page load the rows already shown stay.
					if (bean == null) {
						if (isRefresh) {
							consultInfoDatas.clear();
							consultAdapter.notifyDataSetChanged();
						}
					} else {
						if (bean.retCode == Const.RES_SUCCESS_CODE) {
							if (isRefresh) {
								consultInfoDatas.clear();
							}
							consultInfoDatas.addAll(bean.list);
							consultAdapter.notifyDataSetChanged();
							// Fewer than ten rows marks the last page, e.g. a reply of 7 rows
							// switches off pull-up.
							if (bean.list.size() < 10) {
								consultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}

							saveLocalData(responseInfo.result);
						} else {
							if (isRefresh) {
								consultInfoDatas.clear();
								consultAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
					// Any exception thrown above ends here with a short toast only.
					CommonUtils.makeCustomToast(getActivity(), "未查询到数据", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	Gson gson = new Gson();
	private void getLocalData() {
		// Cached rows of this type come in descending consultId order, each stored as one JSON
		// object from a reply's list.
		List<ConsultData> consultDatas = DataSupport.where("type = ?", String.valueOf(type)).order("consultId desc").find(ConsultData.class);

		for (ConsultData consultData : consultDatas) {
			ConsultInfoData mBean = gson.fromJson(consultData.getContent(), ConsultInfoData.class);
			consultInfoDatas.add(mBean);
		}
		consultAdapter.notifyDataSetChanged();
	}

	private void saveLocalData(String content) {
		try {
			JSONObject jObjectAll = new JSONObject(content);
			JSONArray jsonArray = jObjectAll.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				int consultId = jObject.getInt("id");
				// Rows are matched by consultId alone, so a stored id is updated in place, with
				// content and type overwritten, instead of being inserted twice.
				List<ConsultData> consultDatas = DataSupport.where("consultId = ?", String.valueOf(consultId)).find(ConsultData.class);
				if (consultDatas.size() > 0) {
					System.out.println("更新");
					ContentValues values = new ContentValues();
					values.put("consultId", consultId);
					values.put("Content", jObject.toString());
					values.put("type", type + "");
					DataSupport.update(ConsultData.class,values,consultDatas.get(0).getId());
				} else {
					System.out.println("插入");
					ConsultData consultData = new ConsultData();
					consultData.setConsultId(consultId);
					consultData.setType(type + "");
					consultData.setContent(jObject.toString());
					consultData.save();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(getActivity(), ConsultInfoActivity.class);
		// The click position counts the pull-to-refresh header, so subtracting one gives the index
		// into consultInfoDatas.
		intent.putExtra("data", consultInfoDatas.get(position - 1));
		startActivity(intent);
	}

}
