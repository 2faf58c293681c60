package com.alvenix.utils;

import android.os.Handler;
import android.os.Message;

import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.AddressUser;
import com.alvenix.south.bean.ContactSecondDepartment;
import com.alvenix.south.bean.ContactSecondDepartmentChild;
import com.alvenix.south.bean.ContactToChoiceBean;
import com.alvenix.south.bean.ContactToGroup;
import com.alvenix.south.bean.UserData;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取关于联系人和历史会话的信息
 */

public class GetDataAboutHistoryAndContact {

	/**
	 * Only one listener is held; a second call to getDataAboutHistoryAndContact replaces the first
	 * before either load finishes.
	 */
	static OnLoadListener onMyLoadListener;
	/**
	 * Set by each successful reply and reset when a new load starts, so OnLoad waits for both.
	 */
	static boolean isUser = false;
	static boolean isGroup = false;

	/**
	 * 成员和讨论组都加载完成后回调
	 */

	public interface OnLoadListener {
		public void OnLoad();
	}

	/**
	 * Replies from both request threads arrive here; the what code tells them apart,
	 * CONTACTMAINADDRESS for members and MESSAGE_MAIN_GROUP for discussion groups.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			String json = (String) msg.obj;
			// A null parse result leaves isUser false, so OnLoad does not fire for this reply.
			if (msg.what == Const.CONTACTMAINADDRESS) {
				ContactToChoiceBean chatBean = URL2JsonUtils.toJsonFromContactAddress(json);
				if (chatBean != null) {
					isUser = true;
					MyApplication.getInstance().setBean(chatBean);
					// The bean is stored before the user list is built, which each reply replaces.
					getUsers(chatBean);

					// OnLoad fires only from whichever of the two replies arrives second, since
					// their order is not fixed.
					if (isGroup && isUser) {
						if (onMyLoadListener != null) {
							onMyLoadListener.OnLoad();
						}
					}
				}
			} else if (msg.what == Const.MESSAGE_MAIN_GROUP) {
				// A reply that cannot be parsed gives null and is skipped.
				ContactToGroup groupBean = URL2JsonUtils.toJsonFromContactGroup(json);
				if (groupBean != null) {
					isGroup = true;
					MyApplication.getInstance().setGroupBean(groupBean);

					if (isGroup && isUser) {
						if (onMyLoadListener != null) {
							onMyLoadListener.OnLoad();
						}
					}
				}

			}

		}

	};

	/**
	 * 解析成员
	 */
	private static void getUsers(ContactToChoiceBean bean) {
		// Members are collected locally and put in the list in one step at the end.
		List<UserData> userDatas = new ArrayList<UserData>();
		// 解析后的数据

		if (bean.departList != null && bean.departList.size() != 0) {
			// An empty or null department list adds nothing but still reaches the replace below.
			for (int i = 0; i < bean.departList.size(); i++) {
				// 部门
				// 部门负责人
				// 部门员工
				ArrayList<ContactSecondDepartment> contactSecondDepartments = bean.departList
						.get(i).partDepartmentList;
				// Department managers and second-level managers get level 3; managers one level
				// deeper get level 4.
				ArrayList<AddressUser> managerList = bean.departList.get(i).managerList;
				for (AddressUser addressUser : managerList) {
					UserData contactUserData = new UserData();
					contactUserData.setExpansion(false);
					contactUserData.setPeople(true);
					contactUserData.setLevel(3);
					contactUserData.setName(addressUser.userName);
					contactUserData.setWebImUserName(addressUser.webImName);
					contactUserData.setHeadImg(addressUser.headImg);
					contactUserData.setId(addressUser.id);
					userDatas.add(contactUserData);
				}

				for (ContactSecondDepartment contactSecondDepartment : contactSecondDepartments) {

					for (AddressUser addressUser : contactSecondDepartment.managerList) {
						UserData contactUserData = new UserData();
						contactUserData.setExpansion(false);
						contactUserData.setPeople(true);
						contactUserData.setLevel(3);
						contactUserData.setName(addressUser.userName);
						contactUserData.setWebImUserName(addressUser.webImName);
						contactUserData.setHeadImg(addressUser.headImg);
						contactUserData.setId(addressUser.id);
						userDatas.add(contactUserData);

					}

					for (ContactSecondDepartmentChild contactSecondDepartmentChild : contactSecondDepartment.partDepartmentList) {

						for (AddressUser addressUser : contactSecondDepartmentChild.managerList) {

							UserData userData = new UserData();
							userData.setExpansion(false);
							userData.setPeople(true);
							userData.setLevel(4);
							userData.setName(addressUser.userName);
							userData.setWebImUserName(addressUser.webImName);
							userData.setHeadImg(addressUser.headImg);
							userData.setId(addressUser.id);
							userDatas.add(userData);
						}
					}

				}

			}
		}

		// Each load replaces the list, so a user stays in it once.
		MyApplication.getInstance().userDatas.clear();
		MyApplication.getInstance().userDatas.addAll(userDatas);

	}

	/**
	 * 请求通讯录成员和讨论组数据
	 */

	public static void getDataAboutHistoryAndContact(OnLoadListener onLoadListener) {

		// The listener is set before the threads start, so a reply cannot arrive before it is in
		// place.
		GetDataAboutHistoryAndContact.onMyLoadListener = onLoadListener;
		isUser = false;
		isGroup = false;

		// 成员
		new Thread(new NetThread.GetDataThread(handler,
				URLS.MainInviteDepartment(),
				Const.CONTACTMAINADDRESS)).start();

		// 讨论组
		new Thread(new NetThread.GetDataThread(handler, URLS.MessageMainGroup()
				+ "?userId=" + MyApplication.getInstance().getCurrentUserId(),
				Const.MESSAGE_MAIN_GROUP)).start();

	}

}
