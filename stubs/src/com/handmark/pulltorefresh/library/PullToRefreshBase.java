// Stand-in for the PullToRefresh library: a vertical LinearLayout holding the
// refreshable view. A finger drag of at least PULL_THRESHOLD_DP, released while
// the view is at its top (pull down) or bottom (pull up) in an allowed Mode,
// starts refreshing: the loading text is shown and the OnRefreshListener2 is
// told. onRefreshComplete() hides the loading text again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int PULL_THRESHOLD_DP = 48;
	private static final String LOADING_TEXT = "正在加载…";

	/**
	 * This stub's Mode has only three values; the library's Mode also has PULL_FROM_END and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean refreshing;
	private boolean refreshingFromStart;
	private CharSequence lastUpdatedLabel;
	private boolean tracking;
	private float downY;

	private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
			updateLoadingViews();
		}
	};

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Shows the loading text at the start or end, or hides both when text is null. */
	protected abstract void showLoadingText(boolean atStart, CharSequence text);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		updateLoadingViews();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tracking = true;
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (tracking && !refreshing) {
				float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
				float dy = ev.getY() - downY;
				boolean fromStart = dy >= threshold && mode.allowsStart() && isReadyForPullStart();
				boolean fromEnd = -dy >= threshold && mode.allowsEnd() && isReadyForPullEnd();
				tracking = false;
				if (fromStart || fromEnd) {
					// the finger went up as a pull, so the list must not take it as a tap
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					startRefreshing(fromStart);
					return true;
				}
			}
			tracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefreshing(boolean fromStart) {
		refreshing = true;
		refreshingFromStart = fromStart;
		updateLoadingViews();
		if (onRefreshListener != null) {
			if (fromStart) {
				onRefreshListener.onPullDownToRefresh(this);
			} else {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void updateLoadingViews() {
		if (!refreshing) {
			showLoadingText(refreshingFromStart, null);
			return;
		}
		CharSequence text = lastUpdatedLabel == null ? LOADING_TEXT : LOADING_TEXT + "\n" + lastUpdatedLabel;
		showLoadingText(refreshingFromStart, text);
	}
}
