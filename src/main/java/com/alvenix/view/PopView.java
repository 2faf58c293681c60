/*
 * A popup menu at the bottom of the window. initView inflates the layout and shows the popup.
 * setData then fills it with one text row per string. A click on a row reports that row's index to
 * the listener. setData uses itemLayout, which initView creates, so initView must run first. The
 * listener can be set at any time, since each click reads it when it happens.
 */
package com.alvenix.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvenix.south.R;

import java.util.List;

/**
 * 底部弹出菜单：每一项一行，点击时回调该项的位置
 */
public class PopView {
	Context context;
	PopupWindow mPopupWindow;
	LinearLayout itemLayout;
	OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void OnItemClick(int position);
	}

	public PopView(Context context) {
		this.context = context;
	}

	/** 在 anchor 所在窗口的底部弹出（菜单项由 setData 填入） */
	public void initView(View anchor) {
		View mInflate = LayoutInflater.from(context).inflate(R.layout.pop_view, null);
		itemLayout = (LinearLayout) mInflate.findViewById(R.id.popItemLayout);
		mPopupWindow = new PopupWindow(mInflate,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景时点击外部或返回键可关闭
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void setData(List<String> datas) {
		// Clearing first makes a second setData replace the rows instead of appending to them.
		itemLayout.removeAllViews();
		for (int i = 0; i < datas.size(); i++) {
			TextView item = (TextView) LayoutInflater.from(context).inflate(
					R.layout.item_pop_view, itemLayout, false);
			item.setText(datas.get(i));
			// A final copy of i gives each click handler its own index; for example, the third
			// string reports 2.
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.OnItemClick(position);
					}
				}
			});
			itemLayout.addView(item);
		}
	}

	public void SetOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void dismiss() {
		// Calling dismiss before initView does nothing.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
