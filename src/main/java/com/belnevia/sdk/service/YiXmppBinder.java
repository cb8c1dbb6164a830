package com.belnevia.sdk.service;

import android.net.Uri;

import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.api.XmppResult.XmppCmd;
import com.belnevia.sdk.api.XmppResult.XmppError;
import com.belnevia.sdk.api.YiXmppListener;
import com.belnevia.sdk.api.YiXmppRoomInfo;
import com.belnevia.sdk.api.YiXmppVCard;
import com.belnevia.service.YiLocalService;
import com.belnevia.service.YiLocalService.YiLocalServiceBinder;

/**
 * Binder returned by YiXmppService; results reach callers through the YiXmppListener they pass in.
 */
public class YiXmppBinder extends YiLocalServiceBinder {

	public YiXmppBinder(YiLocalService service) {
		super(service);
		// Runs from the constructor, so an override of initListeners runs before the subclass's
		// own fields are set.
		initListeners();
	}

	protected void execute(XmppCmd cmd, YiXmppListener listener) {
	}
	
	public YiXmppService getYiIMService() {
		// The cast holds only while this binder was built with a YiXmppService, as
		// YiXmppService.onCreate does.
		return (YiXmppService)mServiceHandler.get();
	}
	
	public boolean isStarted() {
		return true;
	}
	
	public boolean isAuthed() {
		return true;
	}
	
	protected void responseException(XmppCmd cmd, YiXmppListener listener, Exception e) {
		if (listener != null) {
			XmppResult result = new XmppResult();
			result.what = cmd;
			// The error field stays unset; the listener gets only the exception message, which may
			// be null.
			result.obj = e.getMessage();
			listener.onXmppResonpse(result);
		}
	}
	
	protected void responseSuccess(XmppCmd cmd, YiXmppListener listener) {
		if (listener != null) {
			XmppResult result = new XmppResult();
			result.what = cmd;
			result.error = XmppError.XMPP_ERR_SUCCESS;
			listener.onXmppResonpse(result);
		}
	}
	
	public void startXmppServer(YiXmppListener listener) {
		// Started but not yet authenticated counts as connected, so success is reported without a
		// new connect.
		if (isStarted() && !isAuthed()) {
            responseSuccess(XmppCmd.XMPP_CONNECT, listener);
            return;
		}
        execute(XmppCmd.XMPP_CONNECT, listener);
	}
	
	public void stopXmppServer(YiXmppListener listener) {
		execute(XmppCmd.XMPP_DISCONNECT, listener);
	}
	
	public void initListeners() {
	}
	
	public void login(String username, String password, boolean isCompressionEnabled, YiXmppListener listener) {
	}
	
	public void registerUser(String username, String password, YiXmppVCard vCard, YiXmppListener listener) {
	}
	
	public void scheduleAutoLogin() {
	}
	
	public void sendFile(String file, Uri destination, int waitLimit, int agentType) {
	}
	
	public void resend(String filePath, String toJid) {
	}
	
	public void updateNotification() {
	}
	
	public void updateLBS(double lat, double lon) {
	}
	
	public void createRoom(YiXmppRoomInfo roomInfo, YiXmppListener listener) {
	}
	
	public void joinRoom(YiXmppRoomInfo roomInfo, YiXmppListener listener) {
	}
	
	public void destroyRoom(String roomId, YiXmppListener listener) {
	}
}
