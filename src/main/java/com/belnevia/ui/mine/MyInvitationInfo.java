/*
 * Holds one invited person built from a parsed JSON map. Each field is cast to String from the key
 * of the same name, so a missing key gives null and a non-string value throws ClassCastException.
 */
package com.belnevia.ui.mine;

import java.util.Map;

/**
 * 我邀请的一个人：手机号、姓名、状态和注册时间。
 */
class MyInvitationInfo {

	private String phone;
	private String name;
	private String status;
	private String time;

	MyInvitationInfo(Map<String, Object> jsonObject) {
		this.phone = (String) jsonObject.get("phone");
		this.name = (String) jsonObject.get("name");
		this.status = (String) jsonObject.get("status");
		this.time = (String) jsonObject.get("time");
	}

	public String getPhone() { return this.phone; }

	public String getName() { return this.name; }

	public String getStatus() { return this.status; }

	public String getTime() { return this.time; }
}
