/*
 * A node of the contacts tree, holding a person's or a department's display data together with
 * parent and child links. Depth and leaf state are computed from those links.
 */
package com.alvenix.south.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录树的结点：部门（value "1"）或人员（value "0"），带聊天帐号、头像和用户 id
 */
public class Node {
	public String text;
	public String value;
	public String imUserName;
	public String imPassWord;
	public String headImg;
	public int id;
	public String userName;
	public boolean isExpanded = false;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(String text, String value, String imUserName, String imPassWord, String headImg, int id,
			String userName) {
		this.text = text;
		this.value = value;
		this.imUserName = imUserName;
		this.imPassWord = imPassWord;
		this.headImg = headImg;
		this.id = id;
		this.userName = userName;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	public String getImUserName() {
		return imUserName;
	}

	public String getImPassWord() {
		return imPassWord;
	}

	/**
	 * setParent and add are separate calls, so a caller linking a child must make both; add alone
	 * leaves the child's level at 0.
	 */
	public void setParent(Node parent) {
		this.parent = parent;
	}

	public void add(Node child) {
		children.add(child);
	}

	public List<Node> getChildren() {
		return children;
	}

	/**
	 * A department with no children also counts as a leaf.
	 */
	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** 层数：根为 0，一级部门为 1 */
	public int getLevel() {
		// Walks up the parent chain recursively, so the cost grows with depth; a node three links
		// below a parentless root returns 3.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}
