// Stand-in for the Easemob chat SDK (com.easemob.chat): the messages exchanged with one IM user
// or group, with an unread count. The stand-in keeps conversations in process; no chat server.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat
	}

	private final String userName;
	private EMConversationType type = EMConversationType.Chat;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;
	private String extField;

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** The IM user name, or the group id of a group conversation. */
	public String getUserName() {
		return userName;
	}

	/** GroupChat once a group message has been added, Chat otherwise. */
	public EMConversationType getType() {
		return type;
	}

	/** Adds a message once; a received message counts as unread until markAllMessagesAsRead. */
	public synchronized void addMessage(EMMessage message) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		messages.add(message);
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			type = EMConversationType.GroupChat;
		}
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	/** The live list, oldest first. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	/** The newest message, or null when there is none. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void markAllMessagesAsRead() {
		unreadMsgCount = 0;
	}

	public void setExtField(String extField) {
		this.extField = extField;
	}

	public String getExtField() {
		return extField;
	}
}
