/*
 * Wraps a single MeMyInviteObjBean in resultQuestion with a retCode; unlike MeMyInviteBean, it is
 * not Serializable.
 */
package com.alvenix.south.bean;

public class MeMyInviteItemBean {
	public int retCode;
	public MeMyInviteObjBean resultQuestion;
	@Override
	public String toString() {
		return "MeMyInviteItemBean [retCode=" + retCode + ", resultQuestion=" + resultQuestion + "]";
	}
	
}
