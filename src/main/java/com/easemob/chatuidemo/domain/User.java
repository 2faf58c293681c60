package com.easemob.chatuidemo.domain;

/**
 * A chat contact: the chat account name and the nick shown for it.
 */
public class User {
	private String username;
	private String nick;

	/**
	 * The nick stays null until setNick is called; the constructor sets only the name.
	 */
	public User(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
