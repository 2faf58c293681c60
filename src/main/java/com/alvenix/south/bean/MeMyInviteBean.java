/*
 * Serializable holder of a retCode, a MeMyInviteBeanTopCount and a quesList of MeMyInviteObjBean.
 */
package com.alvenix.south.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MeMyInviteBean implements Serializable{

	public int retCode;
	public MeMyInviteBeanTopCount topCount;
	public ArrayList<MeMyInviteObjBean> quesList;
}
