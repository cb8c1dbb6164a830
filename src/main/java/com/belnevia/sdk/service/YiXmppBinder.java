package com.belnevia.sdk.service;

import android.net.Uri;

import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.api.XmppResult.XmppCmd;
import com.belnevia.sdk.api.XmppResult.XmppError;
import com.belnevia.sdk.api.YiXmppListener;
import com.belnevia.sdk.api.YiXmppRoomInfo;
import com.belnevia.sdk.api.YiXmppVCard;
import com.belnevia.sdk.core.IMCore;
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

	/**
	 * Runs a connect or disconnect on the worker and answers the listener.
	 */
	protected void execute(final XmppCmd cmd, final YiXmppListener listener) {
		execute(new Runnable() {
			@Override
			public void run() {
				if (cmd == XmppCmd.XMPP_DISCONNECT) {
					IMCore.stop();
					responseSuccess(cmd, listener);
				} else if (IMCore.start() == 0) {
					responseSuccess(cmd, listener);
				} else {
					response(cmd, listener, XmppError.XMPP_ERR_SERVER_NOT_CONNECTED);
				}
			}
		});
	}
	
	public YiXmppService getYiIMService() {
		// The cast holds only while this binder was built with a YiXmppService, as
		// YiXmppService.onCreate does.
		return (YiXmppService)mServiceHandler.get();
	}
	
	public boolean isStarted() {
		return IMCore.connected();
	}
	
	public boolean isAuthed() {
		return IMCore.authed();
	}

	public void response(XmppCmd cmd, YiXmppListener listener, XmppError error) {
		if (listener != null) {
			XmppResult result = new XmppResult();
			result.what = cmd;
			result.error = error;
			listener.onXmppResonpse(result);
		}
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
	
	/**
	 * Connects if needed and logs in, on the calling thread (IMSDK.login runs it on the worker).
	 */
	public void login(String username, String password, boolean isCompressionEnabled, YiXmppListener listener) {
		if (!IMCore.connected()) {
			IMCore.setCompression(isCompressionEnabled);
			if (IMCore.start() != 0) {
				response(XmppCmd.XMPP_LOGIN, listener, XmppError.XMPP_ERR_SERVER_NOT_CONNECTED);
				return;
			}
		}
		if (IMCore.login(username, password)) {
			responseSuccess(XmppCmd.XMPP_LOGIN, listener);
		} else {
			response(XmppCmd.XMPP_LOGIN, listener, XmppError.XMPP_ERR_ILLEGAL_PASSWORD);
		}
	}
	
	public void registerUser(final String username, final String password, final YiXmppVCard vCard, final YiXmppListener listener) {
		execute(new Runnable() {
			@Override
			public void run() {
				int ret = IMCore.register(username, password,
						vCard == null ? null : vCard.converToParamsExt());
				response(XmppCmd.XMPP_REGISTER, listener, XmppError.eval(ret));
			}
		});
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
