// Stand-in for the PullToRefresh library: PullToRefreshBase around a real
// ListView. The ListView carries a header row (always at position 0) and a
// footer row whose TextView shows the loading text while refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView headerText;
	private TextView footerText;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		headerText = newLoadingText(context);
		footerText = newLoadingText(context);
		listView.addHeaderView(wrap(context, headerText), null, false);
		listView.addFooterView(wrap(context, footerText), null, false);
		return listView;
	}

	/**
	 * Unlike the library, whose loading layouts hold an image and follow the pull as it happens,
	 * these rows are plain TextViews that stay hidden until refreshing starts.
	 */
	private static TextView newLoadingText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setVisibility(View.GONE);
		return text;
	}

	private static View wrap(Context context, TextView text) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getListPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int childCount = listView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom()
						<= listView.getHeight() - listView.getListPaddingBottom();
	}

	@Override
	protected void showLoadingText(boolean atStart, CharSequence text) {
		TextView shown = atStart ? headerText : footerText;
		TextView hidden = atStart ? footerText : headerText;
		hidden.setVisibility(View.GONE);
		if (text == null) {
			shown.setVisibility(View.GONE);
		} else {
			shown.setText(text);
			shown.setVisibility(View.VISIBLE);
		}
	}
}
