// Stand-in for the Easemob chat SDK (com.easemob.chat): login, conversations and sending.
// The stand-in does the chat server's work in process: each IM user's conversations are kept
// apart, a one-to-one message reaches its receiver's conversation with the sender, and a group
// message stays with its sender (no group members are known); callbacks run on the calling thread.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** Each IM user's conversations by IM user name or group id. */
	private final Map<String, Hashtable<String, EMConversation>> users = new HashMap<String, Hashtable<String, EMConversation>>();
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

	/** Forgets who is logged in; the users' conversations stay. */
	public void logout() {
		currentUser = null;
	}

	public void logout(EMCallBack callback) {
		logout();
		callback.onSuccess();
	}

	/** The logged-in IM user name, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** The logged-in user's conversation with an IM user or group id, created empty on first use. */
	public EMConversation getConversation(String id) {
		return conversation(currentUser, id);
	}

	private EMConversation conversation(String user, String id) {
		Hashtable<String, EMConversation> conversations = getConversations(user);
		synchronized (conversations) {
			EMConversation conversation = conversations.get(id);
			if (conversation == null) {
				conversation = new EMConversation(id);
				conversations.put(id, conversation);
			}
			return conversation;
		}
	}

	/** The logged-in user's live table of conversations by id; lock it while iterating. */
	public Hashtable<String, EMConversation> getAllConversations() {
		return getConversations(currentUser);
	}

	private synchronized Hashtable<String, EMConversation> getConversations(String user) {
		Hashtable<String, EMConversation> conversations = users.get(user);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			users.put(user, conversations);
		}
		return conversations;
	}

	/**
	 * Files the message (once) in the sender's conversation with its receiver; a one-to-one
	 * message also goes, received and unread, into the receiver's conversation with the sender.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (message.getTo() == null) {
			callback.onError(-1, "no receiver");
			return;
		}
		conversation(message.getFrom(), message.getTo()).addMessage(message);
		if (message.getChatType() == EMMessage.ChatType.Chat) {
			conversation(message.getTo(), message.getFrom()).addMessage(message.receivedCopy());
		}
		callback.onSuccess();
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions chatOptions) {
		this.chatOptions = chatOptions;
	}
}
