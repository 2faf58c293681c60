package com.alvenix.south.bean;

/**
 * A person to consult: a UserNameBean with a role type (0 HR, 1 administration, 2 other, else
 * management) and the chat account name.
 */
public class RoleUserNameBean extends UserNameBean {
	private int type;
	/**
	 * Chat account name, kept apart from the inherited display userName.
	 */
	private String webImName;

	public int getType() {
		return type;
	}
	public String getWebImName() {
		return webImName;
	}
}
