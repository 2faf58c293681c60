// Stand-in for the Easemob chat SDK (com.easemob.chat): login, conversations and sending.
// The stand-in keeps conversations in process; no chat server: a sent message counts as
// delivered, and callbacks run on the calling thread.
package com.easemob.chat;

import java.util.Hashtable;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Any non-empty user name logs in; there is no server to check the password. */
	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.length() == 0) {
			callback.onError(-1, "empty user name");
			return;
		}
		currentUser = userName;
		callback.onSuccess();
	}

	/** Forgets the user and the conversations held for them. */
	public void logout() {
		currentUser = null;
		conversations.clear();
	}

	public void logout(EMCallBack callback) {
		logout();
		callback.onSuccess();
	}

	/** The logged-in IM user name, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** The conversation with an IM user or group id, created empty on first use. */
	public EMConversation getConversation(String id) {
		synchronized (conversations) {
			EMConversation conversation = conversations.get(id);
			if (conversation == null) {
				conversation = new EMConversation(id);
				conversations.put(id, conversation);
			}
			return conversation;
		}
	}

	/** The live table of conversations by id; lock it while iterating. */
	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** Files the message under its receiver's conversation (once) and reports it delivered. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (message.getTo() == null) {
			callback.onError(-1, "no receiver");
			return;
		}
		getConversation(message.getTo()).addMessage(message);
		callback.onSuccess();
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions chatOptions) {
		this.chatOptions = chatOptions;
	}
}
