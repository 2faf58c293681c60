// Stand-in for the PullToRefresh library: the loading-layout proxy that
// PullToRefreshBase.getLoadingLayoutProxy() returns; callers only set the
// "last updated" label shown under the loading text.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/**
	 * The library's interface also sets the pull, release and refreshing labels, drawable and
	 * typeface; this stub has only this method.
	 */
	void setLastUpdatedLabel(CharSequence label);
}
