/*
 * A title bar view that inflates company_trends_title into itself, then styles its back icon,
 * search icon and title from TitleBar attributes set in layout XML. Only the two-argument
 * constructor exists, so the view is built from a layout, and the styling is read once there and
 * not updated later.
 */
package com.alvenix.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvenix.south.R;

/**
 * 自定义带有左右两个按钮的标题栏
 * 
 */
public class TitleBar extends RelativeLayout {

	private TextView titleTxt;
	private ImageView backImg;
	private ImageView searchImg;
	private Activity activity;

	public void setActivity(Activity a) {
		activity = a;
	}

	/**
	 * 初始化界面，为按钮和标题添加点击事件
	 * 
	 * @param context
	 * @param attrs
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.company_trends_title, this);

		backImg = (ImageView) findViewById(R.id.company_trends_title_backimg);
		searchImg = (ImageView) findViewById(R.id.company_trends_title_searchimg);
		titleTxt = (TextView) findViewById(R.id.company_trends_title_text);

		backImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		searchImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		/**
		 * 从布局xml传入对应属性值（按TitleBar属性的下标读取）
		 */
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar);
		// A missing image attribute yields 0, and setBackgroundResource(0) leaves that icon with
		// no background.
		int backImgId = a.getResourceId(R.styleable.TitleBar_barBackImg, 0);
		int searchImgId = a.getResourceId(R.styleable.TitleBar_barSearchImg, 0);
		String titleText = a.getString(R.styleable.TitleBar_barTitle);
		// getDimension returns pixels, so setTextSize below is given them in pixels.
		float titleSize = a.getDimension(R.styleable.TitleBar_barTitleSize, 0);
		// Without a color attribute the default 0 is fully transparent, so the title would not be
		// visible.
		int titleColor = a.getColor(R.styleable.TitleBar_barTitleTextColor, 0);
		// All values are read before recycle, because the TypedArray must not be used after it is
		// returned to the pool.
		a.recycle();

		backImg.setBackgroundResource(backImgId);
		searchImg.setBackgroundResource(searchImgId);
		titleTxt.setText(titleText);
		titleTxt.setTextColor(titleColor);
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

	}
}
