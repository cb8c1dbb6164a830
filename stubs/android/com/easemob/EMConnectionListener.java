// Stand-in for the Easemob chat client: the connection listener the screens register.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
