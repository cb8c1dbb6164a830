// Stand-in for the Easemob chat client: the event a listener gets, carrying the new message.
package com.easemob.chat;

public class EMNotifierEvent {
	private final Object data;

	EMNotifierEvent(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
