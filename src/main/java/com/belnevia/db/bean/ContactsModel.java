package com.belnevia.db.bean;

/**
 * 联系人列表的一行: the friend's JID, the text shown (memo, else the JID) and whether he is online.
 */
public class ContactsModel {
	private String user;
	private String msg;
	private boolean online;

	public ContactsModel(String user, String msg, boolean online) {
		this.user = user;
		this.msg = msg;
		this.online = online;
	}

	public String getUser() {
		return user;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isOnline() {
		return online;
	}
}
