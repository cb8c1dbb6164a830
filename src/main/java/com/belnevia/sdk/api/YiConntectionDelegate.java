/*
 * Callbacks for when the connection opens, hits a conflict, or closes.
 */
package com.belnevia.sdk.api;

public interface YiConntectionDelegate {
	public void onConnect();
	public void onConflict();
	public void onDisconnect();
}
