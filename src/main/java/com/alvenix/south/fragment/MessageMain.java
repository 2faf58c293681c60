/*
 * Lists the chat manager's conversations that hold at least one message, newest first. Each
 * conversation's ext field is set to a display name taken from the cached contact or group data.
 * The list and its adapter are static, so the static refresh method, and the MyRefreshUiBroadcast
 * receiver that calls it, can reload rows without a fragment instance. When contact or group data
 * is missing, init loads it through GetDataAboutHistoryAndContact and builds the list once it
 * arrives; otherwise it builds the list at once. Tapping a row marks the conversation read and
 * opens ChatActivity with single or group chat extras.
 */
package com.alvenix.south.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.alvenix.south.R;
import com.alvenix.south.adapter.MessageMainListAdapter;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.ContactDepartment;
import com.alvenix.south.bean.GroupDetail;
import com.alvenix.south.consts.Const;
import com.alvenix.utils.GetDataAboutHistoryAndContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 聊天主页
 * 
 */
public class MessageMain extends Fragment {

	/**
	 * Static application reference set in onCreateView; while it is null, getUserName resolves
	 * every non-system name to an empty string.
	 */
	private static MyApplication app;
	private static MessageMainListAdapter listdapter; 
	ListView listView;
	/**
	 * Shared by every instance and by refresh; the adapter holds this same list object, so the
	 * list is cleared and refilled in place rather than replaced.
	 */
	private static List<EMConversation> nameList = new ArrayList<EMConversation>();
	private View messageView;
	private Intent intent;
	OnRefreshHistoryData refreshData;
	
	/**
	 * Conversation id of system notices, which get a fixed label instead of a looked-up name.
	 */
	private static final String admin = Const.SYSTEM_NUMBER;//管理员Id
	
	/**
	 * 构造方法
	 * @param refresh 刷新接口
	 */
	public MessageMain(OnRefreshHistoryData refresh) {
		super();
		refreshData = refresh;
	}

	/**
	 * Android recreates fragments through a public no-argument constructor; this one leaves
	 * refreshData null.
	 */
	public MessageMain() {
		super();
	}
	
	/**
	 * 更新界面
	 */
	public static void refresh() {
		// A refresh before any onCreateView still fills the list; the adapter is notified only
		// once it exists.
		nameList.clear();
		nameList.addAll(loadConversationsWithRecentChat());
		if(listdapter!=null){
			listdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		messageView = inflater.inflate(R.layout.talk_main, container, false);
		System.out.println("onCreateView");
		app = (MyApplication) this.getActivity().getApplication();
		init();
		return messageView;
	}

	private void init() {

		listView = (ListView) messageView.findViewById(R.id.list_talk_main);
		if(app!=null){
			//如果localBean和HistoryBean有一个为空，则从网络加载
			if(app.getGroupBean() ==null || app.getBean() ==null){//没有缓存以上数据
				GetDataAboutHistoryAndContact.getDataAboutHistoryAndContact(new GetDataAboutHistoryAndContact.OnLoadListener() {
					
					@Override
					public void OnLoad() {
						// A load for a list without an adapter (a first load, or one after a new
						// login) creates and attaches it. Later loads only redraw the rows already held.
						if(listView.getAdapter() == null){
							nameList.clear();
							nameList.addAll(loadConversationsWithRecentChat());
							listdapter = new MessageMainListAdapter(getActivity(), nameList);
							listView.setAdapter(listdapter);
						}else{
							listdapter.notifyDataSetChanged();
						}
						
					}
				});
			}else{//已缓存以上数据
				// Contact and group data are already cached, so names resolve at once and the
				// adapter is built without waiting.
				nameList.clear();
				nameList.addAll(loadConversationsWithRecentChat());
				listdapter = new MessageMainListAdapter(getActivity(), nameList);
				listView.setAdapter(listdapter);
			}
		}
		listView.setDividerHeight(10);
		listView.setOnItemClickListener(new MyClickListener());

	}
	
	/**
	 * 获取EMConversation集合
	 * @return
	 */
	private static List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Hashtable methods synchronize on the table itself, so holding its lock keeps other
		// threads from changing it while its values are walked.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Empty conversations are dropped, and each kept one is paired with its last
				// message time as the sort key.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting throws, the list keeps the table's iteration order instead of failing.
		try {
			//排序
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			//设置用户名
			sortItem.second.setExtField(getUserName(sortItem.second.getUserName(), sortItem.second.getType()));
			list.add(sortItem.second);
		}
		

		return list;
	}
	
	/**
	 * 获取Name
	 * @param userName
	 * @param type
	 * @return
	 */
	private static String getUserName(String userName,
			EMConversation.EMConversationType type) {
		
		//如果是系统消息
		if(userName.equals(admin)){
			userName = "系统消息";
		//如是没数据
		}else if(app == null){
			userName = "";
		//如果是用户消息(非群组消息)
		}else if(EMConversation.EMConversationType.Chat == type){
			//如果没联系人数据
			if(app.getBean() == null){
				userName = "";
			//如果有联系人数据(这里有多中可能，空数据，有一级联系人数据，有二级联系人数据)
			}else{
				//如果有一级联系人
				if(app.getBean().departList!=null){
					// The search walks three levels (department managers, then sub-department
					// managers, then their sub-departments' managers) and returns the first
					// manager whose webImName equals the id; every nested list must be non-null.
					ArrayList<ContactDepartment> domainList = app.getBean().departList;
					for (int i = 0; i < domainList.size(); i++) {
						//一级查找Users
						for (int m = 0; m < domainList.get(i).managerList.size(); m++) {
							if(userName.equals(domainList.get(i).managerList.get(m).webImName)){
								userName = domainList.get(i).managerList.get(m).userName;
								return userName;
							}
						}
						//如果有二级联系人
						for (int g = 0; g < domainList.get(i).partDepartmentList.size(); g++) {
							//二级查找Users
							for (int mm = 0; mm < domainList.get(i).partDepartmentList.get(g).managerList.size(); mm++) {
								if(userName.equals(domainList.get(i).partDepartmentList.get(g).managerList.get(mm).webImName)){
									userName = domainList.get(i).partDepartmentList.get(g).managerList.get(mm).userName;
									return userName;
								}
							}
							//如果有三级联系人
							for (int gm = 0; gm < domainList.get(i).partDepartmentList.get(g).partDepartmentList.size(); gm++) {
								//三级查找Users
								for (int gma = 0; gma < domainList.get(i).partDepartmentList.get(g).partDepartmentList.get(gm).managerList.size(); gma++) {
									if(userName.equals(domainList.get(i).partDepartmentList.get(g).partDepartmentList.get(gm).managerList.get(gma).webImName)){
										userName = domainList.get(i).partDepartmentList.get(g).partDepartmentList.get(gm).managerList.get(gma).userName;
										return userName;
									}
								}
							}
						}
					}
					// No manager matched, so the IM id itself becomes the display name.
					return userName;
				//如果没有联系人
				}else{
					userName = "";
				}
			}
		//如果是群组消息
		}else{
			//如果没有群组数据
			if(app.getGroupBean()==null || app.getGroupBean().groupList == null){
				userName = "";
			//如果有群组数据
			}else{
				ArrayList<GroupDetail> groupList = app.getGroupBean().groupList;
				if(groupList!=null){
					for (int i = 0; i < groupList.size(); i++) {
						// Groups without an id are skipped rather than compared.
						if(groupList.get(i).groupId!=null){
							if(groupList.get(i).groupId.equals(userName)){
								userName = groupList.get(i).groupName;
								return userName;
							}
						}
					}
				}
				return userName;
			}
		}
		
		return userName;
	}

	/**
	 * 排序
	 * @param conversationList
	 */
	private static void sortConversationByLastChatTime(
		    List<Pair<Long, EMConversation>> conversationList) {
		  Collections.sort(conversationList,
		      new Comparator<Pair<Long, EMConversation>>() {
				@Override
				public int compare(Pair<Long, EMConversation> lhs,
						Pair<Long, EMConversation> rhs) {
					// Sorts by time, newest first: for times 100 and 200, compare returns 1, so
					// 200 comes first. Equal times return 0 and keep their order, since
					// Collections.sort is stable.
					return lhs.first.longValue() == rhs.first.longValue() ? 0
							: rhs.first.longValue() > lhs.first.longValue() ? 1 : -1;
				}
		      });
	}

	class MyClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes nameList directly; the adapter was built on this same list, so
			// rows and entries line up.
			EMConversation conversation = nameList.get(position);
			intent = new Intent(getActivity(), ChatActivity.class);
			// Anything other than a single chat opens as a group chat, with the ext field as the
			// group id.
			if (conversation.getType() != EMConversation.EMConversationType.Chat) {
				intent.putExtra("groupId", conversation.getExtField());
				intent.putExtra("chatType", Const.CHATTYPE_GROUP);
			} else {
				intent.putExtra("userId", conversation.getExtField());
				intent.putExtra("chatType", Const.CHATTYPE_SINGLE);
			}
			intent.putExtra("imUserName", conversation.getUserName());
			intent.putExtra("imPassWord", "");
			// 设置已读
			conversation.markAllMessagesAsRead();
			startActivity(intent);
		}

	}

	/**
	 * 刷新界面接口
	 *
	 */
	public interface OnRefreshHistoryData {
		 void onRefreshHistoryData();
	}
	


	/**
	 * Declared static so it can be created without a fragment; each broadcast rebuilds the shared
	 * list from the chat manager.
	 */
	public static class MyRefreshUiBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	}

}
