/*
 * Only a retCode and retMsg, the same shape as FindPasswordBean.
 */
package com.alvenix.south.bean;

public class PublishSolicitationGetBean {
	public int retCode;
	public String retMsg;
}
