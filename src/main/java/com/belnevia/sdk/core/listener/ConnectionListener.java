package com.belnevia.sdk.core.listener;

/**
 * @Title: ConnectionListener
 * Connection events of the XMPP connection; each does nothing until overridden.
 */
public class ConnectionListener implements org.jivesoftware.smack.ConnectionListener {

	public void connectionClosed() {
	}

	public void connectionClosedOnError(Exception e) {
	}

	public void reconnectingIn(int seconds) {
	}

	public void reconnectionSuccessful() {
	}

	public void reconnectionFailed(Exception e) {
	}
}
