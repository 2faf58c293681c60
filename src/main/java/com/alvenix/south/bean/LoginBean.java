/*
 * Login result with retCode, retMsg, userId, imUsername, imPassword and a PrivilegesBean of flags.
 */
package com.alvenix.south.bean;

public class LoginBean {

	public int retCode;
	public String retMsg;
	public String userId;
	public String imUsername;
	public String imPassword;
	public PrivilegesBean privileges;
	
}
