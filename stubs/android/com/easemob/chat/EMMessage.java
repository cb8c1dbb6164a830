// Stand-in for the Easemob chat client: one chat message.
package com.easemob.chat;

/**
 * This stub's Type has only TXT and FILE, unlike the Easemob client, which also has image, voice,
 * video, location and command messages.
 */
public class EMMessage {
	public enum Type {
		TXT, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	Type type;
	MessageBody body;
	String from, to, msgId = String.valueOf(System.nanoTime());
	long msgTime = System.currentTimeMillis();

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public Type getType() {
		return type;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** The addressee. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
