package com.alvenix.south.bean;

import java.util.ArrayList;

/**
 * The invitation and vote list reply (retCode, count, quesList), read through getters.
 */
public class MySolicitationBean extends MainInviteBean {

	public int getRetCode() {
		return retCode;
	}

	/**
	 * Returns the inherited list itself, so changes made through it change this bean.
	 */
	public ArrayList<MainInviteItemBean> getQuesList() {
		return quesList;
	}
}
