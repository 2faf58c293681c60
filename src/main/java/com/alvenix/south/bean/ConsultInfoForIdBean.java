/*
 * Wraps one ConsultInfoData in consult, beside a retCode and retMsg.
 */
package com.alvenix.south.bean;

public class ConsultInfoForIdBean {

	public int retCode;
	public String retMsg;
	public ConsultInfoData consult;
}
