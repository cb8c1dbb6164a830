/*
 * Callback contract for connecting, TLS connecting with parameters and a boolean reply, and
 * disconnecting with an int error code.
 */
package com.belnevia.sdk.core.listener;

import com.belnevia.sdk.util.YiParamsExt;

/**
 * @Title:YiConnectionListener
 */

public interface YiConnectionListener {
	public void onConnect();
	
	public boolean onTLSConnect(YiParamsExt params);
	
	public void onDisconnect(int error);
	
}
