/*
 * Carries only a retCode and retMsg pair.
 */
package com.alvenix.south.bean;

public class FindPasswordBean {

	public int retCode;
	public String retMsg;
	
	
	
}
