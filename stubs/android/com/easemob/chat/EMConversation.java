// Stand-in for the Easemob chat client: the messages exchanged with one peer, kept in memory in time order.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** Adds the message once, in time order: one already held under its id is left as it is. */
	public synchronized void addMessage(EMMessage msg) {
		int at = messages.size();
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).getMsgId().equals(msg.getMsgId()))
				return;
			if (messages.get(i).getMsgTime() > msg.getMsgTime())
				at = i;
		}
		messages.add(at, msg);
	}
}
