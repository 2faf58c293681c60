/*
 * Loads the answers to one survey question from the server and lists them. onCreate binds the
 * views and image options, then initValue sends a GET for the subjectId taken from the launching
 * intent. On a success retCode the question text replaces the title, and a new adapter over the
 * answer list is attached. Refreshing is disabled, so the list loads once each time the activity
 * is created.
 */
package com.alvenix.south.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alvenix.south.R;
import com.alvenix.south.bean.AnswearListBean;
import com.alvenix.south.bean.AnswerBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;

import java.util.ArrayList;

/**
 * 调查问卷答案
 */
public class AnswerResultActivity extends BaseActivity {

	private PullToRefreshListView answerListView;
	/**
	 * Set only in the success callback, just before the adapter that reads it is created.
	 */
	ArrayList<AnswearListBean> answearListBeans;
	DisplayImageOptions options;
	TextView backTextView;
	int subjectId;
	Gson gson = new Gson();
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_result);
		init();
		initValue();
	}

	private void init() {
		backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setOnClickListener(onClickListener);
		((Button) findViewById(R.id.back_and_search_titlebar_search))
				.setVisibility(View.GONE);
		// Shared by every row's avatar: one placeholder for loading, an empty URI and failure,
		// with memory and disk caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_unclick)
				.showImageForEmptyUri(R.drawable.picture_unclick)
				.showImageOnFail(R.drawable.picture_unclick).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true).build();
		answerListView = (PullToRefreshListView) findViewById(R.id.answerListView);
		// In DISABLED mode, pulls do not refresh, so the empty listener below has no effect.
		answerListView.setMode(PullToRefreshBase.Mode.DISABLED);
		answerListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

	}

	private void initValue() {
		Intent intent = getIntent();
		// Falls back to 0 when the extra is missing, and that 0 still goes into the request URL.
		subjectId = intent.getIntExtra("subjectId", 0);
		String url = URLS.answerResult(subjectId);
		System.out.println(url);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				// A parse error or other exception here is printed and leaves the title and list
				// unchanged.
				try {
					AnswerBean answerBean = gson.fromJson(responseInfo.result,
							AnswerBean.class);
					// Any other retCode leaves the screen as it was, with no message.
					if (answerBean.getRetCode() == Const.RES_SUCCESS_CODE) {
						backTextView.setText(answerBean.getQuestion());
						answearListBeans = answerBean.getWjAnswerList();
						AnswerResultAdapter answerResultAdapter = new AnswerResultAdapter();
						listView = answerListView.getRefreshableView();
						listView.setAdapter(answerResultAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backTextView:
				finish();
				break;
			}
		}
	};

	class AnswerResultAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public AnswerResultAdapter() {
			inflater = LayoutInflater.from(AnswerResultActivity.this);
		}

		@Override
		public int getCount() {
			return answearListBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from answearListBeans by position in getView, so getItem and
			// getItemId are not used for display.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated and their four child views cached in a ViewHolder tag.
			// Recycled rows reuse the holder, and all four fields are rewritten below, so no data
			// from an earlier row remains.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_answer_result, null);
				viewHolder.picImageView = (ImageView) convertView
						.findViewById(R.id.picImageView);
				viewHolder.userNameTextView = (TextView) convertView
						.findViewById(R.id.userNameTextView);
				viewHolder.valueTextView = (TextView) convertView
						.findViewById(R.id.valueTextView);
				viewHolder.createTimeTextView = (TextView) convertView
						.findViewById(R.id.createTimeTextView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			AnswearListBean bean = answearListBeans.get(position);
			viewHolder.userNameTextView.setText(bean.getUserName());
			viewHolder.valueTextView.setText(bean.getSeValue());
			viewHolder.createTimeTextView.setText(bean.getCreateTime());
			// The image loads asynchronously into the recycled ImageView using the shared options.
			ImageLoader.getInstance().displayImage(bean.getHeadImg(),
					viewHolder.picImageView, options);
			return convertView;
		}

		class ViewHolder {
			ImageView picImageView;
			TextView userNameTextView, valueTextView, createTimeTextView;
		}

	}
}
