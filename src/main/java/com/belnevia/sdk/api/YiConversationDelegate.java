/*
 * Callback that returns a string when a conversation update is prepared.
 */
package com.belnevia.sdk.api;

public interface YiConversationDelegate {
	public String prepareUpdateConversation(String jid, int type, String msg);
}
