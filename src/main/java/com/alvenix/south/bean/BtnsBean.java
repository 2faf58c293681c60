/*
 * Describes one button by its BtnsName and an int BtnsImgRes, plus an unread message count that
 * starts at 0 and is set separately.
 */
package com.alvenix.south.bean;

public class BtnsBean {

	private int BtnsImgRes;
	private String BtnsName;
	private int unReadMsgCount;
	
	/**
	 * Takes the name first and BtnsImgRes second, the reverse of the field order.
	 */
	public BtnsBean(String BtnsName, int BtnsImgRes) {
		this.BtnsImgRes = BtnsImgRes;
		this.BtnsName = BtnsName;
	}

	public int getBtnsImgRes() {
		return BtnsImgRes;
	}

	public void setBtnsImgRes(int btnsImgRes) {
		BtnsImgRes = btnsImgRes;
	}

	public String getBtnsName() {
		return BtnsName;
	}

	public void setBtnsName(String btnsName) {
		BtnsName = btnsName;
	}

	public int getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(int unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}
	
}
