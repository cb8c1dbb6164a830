/*
 * Exposes the XMPP operations of YiXmppService to bound callers and reports each outcome to a
 * YiXmppListener as an XmppResult. Most operations queue a Runnable through execute, call the
 * static IMCore on the worker, and turn its int or boolean status into an XmppError. Status codes
 * are converted with XmppError.eval. Room operations change the conference bookmarks only after
 * IMCore returns 0. Every reply path skips the callback when the listener is null.
 */
package com.belnevia.sdk.service;

import android.net.Uri;

import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.api.XmppResult.XmppCmd;
import com.belnevia.sdk.api.XmppResult.XmppError;
import com.belnevia.sdk.api.YiXmppListener;
import com.belnevia.sdk.api.YiXmppRoomInfo;
import com.belnevia.sdk.api.YiXmppConstant;
import com.belnevia.sdk.api.YiXmppVCard;
import com.belnevia.sdk.core.IMCore;
import com.belnevia.sdk.util.YiParamsExt;
import com.belnevia.service.YiLocalService;
import com.belnevia.service.YiLocalService.YiLocalServiceBinder;

public class YiXmppBinder extends YiLocalServiceBinder {

	public YiXmppBinder(YiLocalService service) {
		super(service);
		// initListeners is public and non-final, so a subclass override runs here, before that
		// subclass's own fields are initialised.
		initListeners();
	}

	/**
	 * Runs a connect or disconnect on the worker and answers the listener.
	 */
	protected void execute(final XmppCmd cmd, final YiXmppListener listener) {
		execute(new Runnable() {
			@Override
			public void run() {
				// A disconnect is always reported as a success; for a connect, only a start result
				// of 0 counts as success.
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
		// The cast throws ClassCastException if the service held by mServiceHandler is not a
		// YiXmppService.
		return (YiXmppService)mServiceHandler.get();
	}
	
	public boolean isStarted() {
		return IMCore.connected();
	}
	
	public boolean isAuthed() {
		return IMCore.authed();
	}

	/**
	 * Only what and error are set; obj stays unset.
	 */
	public void response(XmppCmd cmd, YiXmppListener listener, XmppError error) {
		if (listener != null) {
			XmppResult result = new XmppResult();
			result.what = cmd;
			result.error = error;
			listener.onXmppResonpse(result);
		}
	}
	
	/**
	 * The exception's message goes in obj, and error is not set, so listeners must check obj to
	 * tell this reply apart.
	 */
	protected void responseException(XmppCmd cmd, YiXmppListener listener, Exception e) {
		if (listener != null) {
			XmppResult result = new XmppResult();
			result.what = cmd;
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
		// A connection that is up but not yet authenticated is answered as a connect success at
		// once, on the calling thread, without queuing a start.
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
		// Compression is set only before a new connection; an existing connection keeps its
		// setting.
		if (!IMCore.connected()) {
			IMCore.setCompression(isCompressionEnabled);
			if (IMCore.start() != 0) {
				response(XmppCmd.XMPP_LOGIN, listener, XmppError.XMPP_ERR_SERVER_NOT_CONNECTED);
				return;
			}
		}
		// Any false from IMCore.login is reported as an illegal password, whatever the real cause.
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
				// A null vCard sends null extra parameters instead of converted vCard fields.
				int ret = IMCore.register(username, password,
						vCard == null ? null : vCard.converToParamsExt());
				response(XmppCmd.XMPP_REGISTER, listener, XmppError.eval(ret));
			}
		});
	}
	
	public void scheduleAutoLogin() {
	}
	
	public void sendFile(String chatWith, Uri fileUri, int maxSizeType, int fileType) {
	}
	
	public void resend(String recordId, String msgId) {
	}
	
	public void updateNotification() {
	}
	
	/** IMSDK.updateAllLBS hands the longitude first, then the latitude. */
	public void updateLBS(final double longitude, final double latitude) {
		execute(new Runnable() {
			@Override
			public void run() {
				// The coordinates are sent as decimal strings for the current user's jid, so 116.4
				// becomes "116.4".
				IMCore.updateLBS(IMSDK.getInstance().getCurrentUserJid(), String.valueOf(longitude),
						String.valueOf(latitude));
			}
		});
	}
	
	/**
	 * Creates the room (its jid, or a new one when unset) named and described by roomInfo, owned by
	 * the current user, and bookmarks it; the result's obj is the room jid.
	 */
	public void createRoom(final YiXmppRoomInfo roomInfo, final YiXmppListener listener) {
		execute(new Runnable() {
			@Override
			public void run() {
				// Without a jid, the name is "room" plus the digits of a fresh message id; for
				// example, an id of "ab12-3" gives "room123".
				String room = IMCore.roomJid(roomInfo.getJid() != null ? roomInfo.getJid() : "room" + IMCore.getMsgId().replaceAll("\\D", ""));
				int ret = IMCore.createRoom(IMCore.getCurrentUserName(), room, null, roomInfo.getName());
				if (ret == 0) {
					// The jid and owner affiliation are set before toJsonString, so the stored
					// room description includes them.
					roomInfo.setJid(room);
					roomInfo.setAffiliation(YiXmppConstant.AFFILIATION_OWNER);
					ret = IMCore.configRoom("muc#roomconfig_roomdesc", room, roomInfo.toJsonString());
				}
				// Bookmarking needs both the create and the config call to have returned 0.
				if (ret == 0) {
					IMCore.addConferenceItem(roomInfo);
				}
				roomResponse(XmppCmd.XMPP_CREATE_ROOM, listener, ret, room);
			}
		});
	}
	
	public void joinRoom(final YiXmppRoomInfo roomInfo, final YiXmppListener listener) {
		execute(new Runnable() {
			@Override
			public void run() {
				int ret = IMCore.joinRoom(roomInfo.getJid(), IMCore.getCurrentUserName(), null);
				if (ret == 0) {
					IMCore.addConferenceItem(roomInfo);
				}
				// The room jid is returned even when the join fails, so listeners must check error
				// first.
				roomResponse(XmppCmd.XMPP_JOIN_ROOM, listener, ret, IMCore.roomJid(roomInfo.getJid()));
			}
		});
	}
	
	public void destroyRoom(final String roomId, final YiXmppListener listener) {
		execute(new Runnable() {
			@Override
			public void run() {
				int ret = IMCore.destroyRoom(roomId);
				if (ret == 0) {
					// Bookmarks are removed by matching the "jid" parameter against the room id.
					YiParamsExt params = new YiParamsExt();
					params.addParam("jid", roomId);
					IMCore.removeConferenceItem(params);
				}
				roomResponse(XmppCmd.XMPP_DESTROY_ROOM, listener, ret, IMCore.roomJid(roomId));
			}
		});
	}

	/**
	 * Both error and obj are set; obj holds the room jid even for a non-zero ret.
	 */
	private void roomResponse(XmppCmd cmd, YiXmppListener listener, int ret, String room) {
		if (listener != null) {
			XmppResult result = new XmppResult();
			result.what = cmd;
			result.error = XmppError.eval(ret);
			result.obj = room;
			listener.onXmppResonpse(result);
		}
	}
}
