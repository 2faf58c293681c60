// Stand-in for the Easemob chat SDK (com.easemob.chat): the text of a message.
// The stand-in keeps conversations in process; no chat server.
package com.easemob.chat;

public class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
