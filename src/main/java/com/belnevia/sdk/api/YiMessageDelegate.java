/*
 * Callbacks that prepare inserting or removing a message, given the jid, the sender and the data.
 */
package com.belnevia.sdk.api;

public interface YiMessageDelegate {
	public String prepareInsertMessage(String jid, String from, String data);
	public void prepareRemoveMessage(String jid, String from, String data, String messageId);
}
