// Stand-in for the Easemob chat client: told of each message delivered to the logged-in user.
package com.easemob.chat;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
