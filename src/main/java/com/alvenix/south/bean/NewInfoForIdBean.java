/*
 * Wraps one MessageMeettingBean in news, beside retCode and retMsg.
 */
package com.alvenix.south.bean;

public class NewInfoForIdBean {

	public int retCode;
	public String retMsg;
	public MessageMeettingBean news;
}
