/*
 * Holds one lazily created instance that starts connect and login through IMSDK and turns
 * connection callbacks into XmppResult messages for the listener set most recently. connect stores
 * the credentials. If IMSDK already reports a connection, connect sets isReconnection and
 * disconnects, and connectionClosed then reconnects with the stored credentials and clears the
 * flag. connected and authenticated pass a success result to the current listener, if one is set;
 * the other connection callbacks do nothing.
 */
package com.belnevia.sdk.core.service;

import android.content.Context;
import android.util.Log;

import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.api.YiXmppListener;
import com.belnevia.sdk.core.listener.ConnectionListener;

public class IMService extends ConnectionListener {
	private Context applicationContext;
	private static IMService mInstance = null;
	private YiXmppListener xmppListener = null;
	private String userName;
	private String password;
	/**
	 * Boxed flag that stays null until connect first finds a live connection, so readers must
	 * check for null before unboxing.
	 */
	private Boolean isReconnection;

	/**
	 * Instantiates a new IMService.
	 */
	private IMService() {

	}
	
	/**
	 * Gets the single instance of IMService.
	 * 
	 * @return single instance of IMService
	 */
	public final static IMService getInstance() {
		if (IMService.mInstance == null) {
			IMService.mInstance = new IMService();
		}
		return IMService.mInstance;
	}
	
	/**
	 * 连接服务器
	 * 
	 * @param userName
	 * @param password
	 * @param isAuto
	 * @param listener
	 */
	public void connect(String userName, String password, boolean isAuto, YiXmppListener listener) {
		Log.v("xmpp", "to connect");
		// Kept so that connectionClosed can reconnect with the same account after the disconnect
		// below completes.
		this.userName = userName;
		this.password = password;
		// Set before IMSDK is called so that a connected callback, even a quick one, reaches this
		// listener.
		setXmppListener(listener);
		// A live connection is not reused: it is closed first, and the new connect happens later
		// in connectionClosed, not here.
		if (IMSDK.getInstance().connected()) {
			isReconnection = true;
			IMSDK.getInstance().disconect(listener);
		} else {
			IMSDK.getInstance().connect(userName, password);
		}
	}
	
	/**
	 * Credentials passed here are not stored, so a later reconnect from connectionClosed uses the
	 * ones from the last connect call.
	 */
	public void login(String userName, String password, boolean isAuto, YiXmppListener listener) {
		Log.v("xmpp", "to login");
		setXmppListener(listener);
		IMSDK.getInstance().login(userName, password, isAuto, listener);
	}
	
	public void connected() {
		if (null != this.xmppListener) {
			XmppResult xmppResult = new XmppResult();
			xmppResult.what = XmppResult.XmppCmd.XMPP_CONNECT;
			xmppResult.error = XmppResult.XmppError.XMPP_ERR_SUCCESS;
			xmppResult.obj = "IM Connected";
			xmppListener.onXmppResonpse(xmppResult);
		}
	}

	public void authenticated() {
		if (null != this.xmppListener) {
			XmppResult xmppResult = new XmppResult();
			xmppResult.what = XmppResult.XmppCmd.XMPP_LOGIN;
			xmppResult.error = XmppResult.XmppError.XMPP_ERR_SUCCESS;
			xmppResult.obj = "IM Connected";
			xmppListener.onXmppResonpse(xmppResult);
		}
	}
	
	@Override
	public void connectionClosed() {
		// The null check avoids a NullPointerException from unboxing when a close arrives before
		// any connect has set the flag.
		if (isReconnection != null && isReconnection) {
			IMSDK.getInstance().connect(userName, password);
		}
		// Cleared on every close, so only the first close after connect reconnects; any later
		// close leaves the connection down.
		isReconnection = false;
	}

	@Override
	public void connectionClosedOnError(Exception e) {

	}

	@Override
	public void reconnectionSuccessful() {

	}

	@Override
	public void reconnectingIn(int seconds) {

	}

	@Override
	public void reconnectionFailed(Exception e) {

	}
	
	/**
	 * @return the xmppListener
	 */
	public YiXmppListener getXmppListener() {
		return xmppListener;
	}

	/**
	 * @param xmppListener
	 *            the xmppListener to set
	 */
	public void setXmppListener(YiXmppListener xmppListener) {
		this.xmppListener = xmppListener;
	}
	
	/**
	 * @return the applicationContext
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}
	
	/**
	 * @param applicationContext the applicationContext to set
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
}
