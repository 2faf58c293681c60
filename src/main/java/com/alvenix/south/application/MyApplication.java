/*
 * Process-wide holder for the logged-in session. onCreate stores the singleton, sets up the image
 * loader's disk cache and starts the chat SDK helper. Screens then set and read the user id, chat
 * credentials, and contact and group caches through the accessors. logout clears the session data
 * before signing out of chat.
 */
package com.alvenix.south.application;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Application;

import com.alvenix.south.bean.ContactToChoiceBean;
import com.alvenix.south.bean.ContactToGroup;
import com.alvenix.south.bean.PrivilegesBean;
import com.alvenix.south.bean.UserData;
import com.alvenix.utils.SDOperate;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局数据：登录用户、聊天帐号、权限及通讯录缓存
 */
public class MyApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static MyApplication instance;
	private String userId;
	private String myImUserName;
	private String myImUserPassWord;
	private ContactToChoiceBean bean;
	private ContactToGroup groupBean;
	/**
	 * Final and returned as it is, so callers change the shared map directly; logout clears it
	 * rather than replacing it.
	 */
	private final Map<String, User> contactList = new HashMap<String, User>();

	public PrivilegesBean privilegesBean;
	/** 通讯录中的人员（平铺） */
	public List<UserData> userDatas = new ArrayList<UserData>();
	public boolean isOpenMessageReceive = true;
	public boolean isOpenNotification = true;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 图片缓存目录即 uil-images，编辑已发布内容时按 Md5 文件名取回原图
		File cacheDir = new File(SDOperate.getDiskDir(this, "uil-images"));
		// The result of mkdirs is ignored; the cache setup below runs whether or not the directory
		// was made.
		cacheDir.mkdirs();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		try {
			// The disk cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes. If LruDiskCache
			// throws IOException, the error is printed and setup continues without this cache
			// setting.
			config.diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024));
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		// The loader must be initialised here, before any displayImage call elsewhere.
		ImageLoader.getInstance().init(config.build());
		new HXSDKHelper().onInit(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCurrentUserId() {
		return userId;
	}

	public void setMyImUserName(String myImUserName) {
		this.myImUserName = myImUserName;
	}

	public String getMyImUserName() {
		return myImUserName;
	}

	public void setMyImUserPassWord(String myImUserPassWord) {
		this.myImUserPassWord = myImUserPassWord;
	}

	public String getMyImUserPassWord() {
		return myImUserPassWord;
	}

	public ContactToChoiceBean getBean() {
		return bean;
	}

	public void setBean(ContactToChoiceBean bean) {
		this.bean = bean;
	}

	public ContactToGroup getGroupBean() {
		return groupBean;
	}

	public void setGroupBean(ContactToGroup groupBean) {
		this.groupBean = groupBean;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	/** 退出聊天系统并清除本次登录的缓存数据 */
	public void logout(EMCallBack callBack) {
		// Only session fields are reset; myImUserName, myImUserPassWord and the two flags keep
		// their values.
		userId = null;
		privilegesBean = null;
		bean = null;
		groupBean = null;
		userDatas.clear();
		contactList.clear();
		// Chat logout runs after the local state is cleared, so callBack fires with the caches
		// already empty.
		EMChatManager.getInstance().logout(callBack);
	}
}
