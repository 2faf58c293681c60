/*
 * Shows a bottom-anchored time picker in a PopupWindow and hands the chosen time to an
 * OnTimeClickListener. The constructor captures the current date and time once. Each showPop call
 * inflates choose_dialog, builds a WheelMain for the given type, starts it at that captured time
 * and opens the popup. The confirm button passes WheelMain's time text with the caller's index to
 * the listener and closes the popup; cancel only closes it.
 */
package com.alvenix.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alvenix.south.R;

import java.util.Calendar;

import tools.ScreenInfo;
import tools.WheelMain;

/**
 * @ClassName:TimePop.java
 * @Description: 时间选择器
 */
public class TimePop {
	WheelMain wheelMain;
	PopupWindow mPopupWindow;

	int year, month, day, hour, min; // 年，月，日，时，分

	public TimePop() {
		// 获取系统当前时间
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH); // 月份从0开始记数
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);

	}

	public void showPop(Activity mContext, View mView, final int index,
			int type) {
		View mInflate = LayoutInflater.from(mContext).inflate(
				R.layout.choose_dialog, null);
		ScreenInfo screenInfo = new ScreenInfo(mContext);
		wheelMain = new WheelMain(mInflate, type);
		wheelMain.screenheight = screenInfo.getHeight();

		// The values come from construction time, not show time, so a TimePop kept for an hour
		// still opens on the earlier minute.
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		mPopupWindow = new PopupWindow(mInflate,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Giving the popup a background drawable lets the focusable, outside-touchable popup close
		// when the user taps outside it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

		Button sureButton = (Button) mInflate.findViewById(R.id.sureButton);
		Button cancleButton = (Button) mInflate.findViewById(R.id.cancleButton);
		
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener field is read at click time, so setOnTimeClickListener may be
				// called before or after showPop; without a listener the popup just closes.
				if (onTimeClickListener != null) {
					onTimeClickListener.onTime(wheelMain.getTime(), index);
				}
				mPopupWindow.dismiss();
			}
		});
		
		cancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
	}
	
	OnTimeClickListener onTimeClickListener;
	
	public void setOnTimeClickListener(OnTimeClickListener onTimeClickListener){
		this.onTimeClickListener = onTimeClickListener;
	}

}
