/*
 * Immutable row data: all three values are set once in the constructor and only read afterwards.
 */
package com.alvenix.south.bean;

/**
 * “我”界面的一行：图标、标题和点击时的动作代码
 */
public class MeBean {
	private int iconRes;
	private String title;
	private int position;

	public MeBean(int iconRes, String title, int position) {
		this.iconRes = iconRes;
		this.title = title;
		this.position = position;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	/** 动作代码，不是行号 */
	public int getPosition() {
		return position;
	}
}
