/*
 * Callback contract that receives the Conversation of a clicked list item.
 */
package com.belnevia.ui.fragment;

import com.belnevia.db.dao.Conversation;

public interface ConversationListener{
	void clickConversationItem(Conversation conversation);
}
