/*
 * One int messageCount tagged with an int type; both are 0 until set.
 */
package com.alvenix.south.bean;

public class NewMessageTipItemBean {

	public int messageCount;
	public int type;
	
	@Override
	public String toString() {
		return "NewMessageTipItemBean [messageCount=" + messageCount + ", type=" + type + "]";
	}
}
