/*
 * A grid for a list row that grows to fit all its rows instead of scrolling.
 */
package com.alvenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表行里的图片九宫格：不自己滚动，按全部格子的高度测量。
 */
public class CompanyTrendsItemGridView extends GridView {

	public CompanyTrendsItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST limit lets the grid take the height of all its rows; shifting right by 2
		// keeps the value clear of the MeasureSpec mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
