package com.alvenix.utils;

import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.ContactToGroup;
import com.alvenix.south.bean.GroupDetail;
import com.alvenix.south.bean.UserData;

import java.util.List;

/**
 * Looks people and group chats up in the cached organisation tree and group list. Each lookup
 * gives the first match, or null when there is none (or nothing is cached yet).
 */
public class CheckUserNameOrImidReturnSomething {

	/**
	 * The person whose display name is userName.
	 */
	public static UserData checkUserNameReturnDetail(String userName) {
		List<UserData> userDatas = MyApplication.getInstance().userDatas;
		// Linear scan where the first match wins, so duplicate names resolve to the earlier entry.
		for (UserData userData : userDatas) {
			// Entries without a name are skipped. A null userName matches nothing, since
			// equals(null) is false.
			if (userData.getName() != null && userData.getName().equals(userName)) {
				return userData;
			}
		}
		return null;
	}

	/**
	 * The person whose chat account is imUserName.
	 */
	public static UserData checkImidReturnDetail(String imUserName) {
		List<UserData> userDatas = MyApplication.getInstance().userDatas;
		for (UserData userData : userDatas) {
			// A null imUserName matches nothing, since equals(null) is false.
			if (userData.getWebImUserName() != null
					&& userData.getWebImUserName().equals(imUserName)) {
				return userData;
			}
		}
		return null;
	}

	/**
	 * The group chat whose chat group id is groupImId.
	 */
	public static GroupDetail checkImidReturnGroupDetail(String groupImId) {
		ContactToGroup groupBean = MyApplication.getInstance().getGroupBean();
		// If either is missing, no groups are cached yet and there is nothing to match.
		if (groupBean == null || groupBean.groupList == null) {
			return null;
		}
		for (GroupDetail groupDetail : groupBean.groupList) {
			if (groupDetail.groupId != null && groupDetail.groupId.equals(groupImId)) {
				return groupDetail;
			}
		}
		return null;
	}
}
