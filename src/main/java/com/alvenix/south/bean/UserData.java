package com.alvenix.south.bean;

/**
 * A person of the cached organisation tree: display name, chat account, avatar URL and user
 * id, with the tree flags (expansion, people, level) the tree lists use.
 */
public class UserData {
	/**
	 * These three flags have setters only; outside this class they are seen only through
	 * toString().
	 */
	private boolean expansion;
	private boolean people;
	private int level;
	private String name;
	private String webImUserName;
	private String headImg;
	/**
	 * Plain int, so an id that was never set reads as 0.
	 */
	private int id;

	public void setExpansion(boolean expansion) {
		this.expansion = expansion;
	}
	public void setPeople(boolean people) {
		this.people = people;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWebImUserName() {
		return webImUserName;
	}
	public void setWebImUserName(String webImUserName) {
		this.webImUserName = webImUserName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "UserData [expansion=" + expansion + ", people=" + people + ", level=" + level
				+ ", name=" + name + ", webImUserName=" + webImUserName + ", headImg=" + headImg
				+ ", id=" + id + "]";
	}
}
