/*
 * Holds one chat line. messageType, date and message are fixed at construction, while the
 * forwarded-item fields are public and set afterwards.
 */
package com.alvenix.south.bean;

import android.graphics.Bitmap;

/**
 * 聊天界面的一条消息：类型（Const.MESSAGE_TYPE_*）、时间、文字或图片，以及转发条目的类型、id 和位置
 */
public class ChatMsgEntity {
	private int messageType;
	private String date;
	private String message;
	/**
	 * No setter or assignment exists, so getPictrue always returns null.
	 */
	private Bitmap pictrue;
	/** 转发的条目（CompanyNew、Meetings、Train、Personnel、Consult），普通消息为 null */
	public String itemType;
	public String itemId;
	public int itemPosition;

	public ChatMsgEntity(int messageType, String date, String message) {
		this.messageType = messageType;
		this.date = date;
		this.message = message;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

	public Bitmap getPictrue() {
		return pictrue;
	}

	@Override
	public String toString() {
		// The output leaves out the picture and itemPosition.
		return "ChatMsgEntity [messageType=" + messageType + ", date=" + date + ", message=" + message
				+ ", itemType=" + itemType + ", itemId=" + itemId + "]";
	}
}
