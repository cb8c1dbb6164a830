/*
 * Callback that hands a received chat message object to its implementer.
 */
package com.belnevia.ui.Lisitener;

import com.belnevia.db.bean.YiMessage;

public interface MessageListener {
	public void receiveMessaged(YiMessage msgObj);
}
