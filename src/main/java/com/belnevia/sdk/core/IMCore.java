package com.belnevia.sdk.core;

import android.util.Base64;
import android.util.Log;

import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.api.XmppResult.XmppError;
import com.belnevia.sdk.core.listener.YiConnectionListener;
import com.belnevia.sdk.core.listener.YiCoreListener;
import com.belnevia.sdk.core.listener.YiMUCInvitationListener;
import com.belnevia.sdk.core.listener.YiMessageListener;
import com.belnevia.sdk.core.listener.YiMucRosterListener;
import com.belnevia.sdk.core.listener.YiRosterListener;
import com.belnevia.sdk.util.YiParamsExt;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.packet.VCard;

/**
 * Static entry point for connection, roster, room, block-list and nearby calls over one XMPP
 * connection (Smack). It keeps no instance state callers depend on.
 */
public class IMCore {
	private static final String TAG = "IMCore";
	/** vCard fields kept under their own names, as YiXmppVCard.converToParamsExt names them */
	private static final String[] VCARD_FIELDS = { "country", "province", "address", "gender",
			"sign", "birthday", "secondBirthday", "onlineTime", "realName", "bloodGroup", "phone",
			"occupation", "email", "homePageUrl", "json", "avatarUrl", "longitude", "latitude" };

	/* 是否已验证 */
	private boolean isAuthed = false;

	private static String sHost = "203.0.113.10";
	private static String sServerName = "203.0.113.10";
	private static int sPort = 5522;
	private static String sResource = "Android";
	private static String sUserName = "";
	private static boolean sCompression = false;
	private static boolean sReceipt, sReceiptRequest, sReceiptResponse;
	private static final boolean[] sLogLevels = new boolean[5];
	private static XMPPConnection sConnection;
	private static YiMessageListener sMessageListener;
	private static YiConnectionListener sConnectionListener;
	private static YiCoreListener sCoreListener;

	/**
	 * The host the connection goes to. The app sets it, with the server name and port, from its
	 * settings at start.
	 */
	public static String getHost() {
		return sHost;

	}

	public static String getServerName() {
		return sServerName;
	}

	public static String getJidResource() {
		return sResource;
	}

	public static String getOS() {
		return "";
	}

	public static String getCurrentUserName() {
		return sUserName;
	}

	/**
	 * Builds the id from the current time in seconds, with up to three fraction digits and
	 * trailing zeros dropped. For example, 1700000000123 ms gives "1700000000.123", 1700000000120
	 * ms gives "1700000000.12", and 1700000000000 ms gives "1700000000". Two calls in the same
	 * millisecond return the same string.
	 */
	public static String getMsgId() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss-SSS");
		// The pattern has no grouping separator, so the integer part is never split. The decimal
		// separator comes from the default locale, so it may be a comma rather than a dot.
		DecimalFormat df = new DecimalFormat("###.###");
		// Dividing by 1000.0 rather than 1000 keeps the milliseconds as the fraction. Integer
		// division would drop them.
		double curTime = new Date().getTime() / 1000.0;
		return df.format(curTime);
	}

	public static int getPort() {
		return sPort;

	}

	public static String getLicense() {
		return "licese";
	}

	/**
	 * Sends a chat message with the given id to a user ("huser1" or a full jid); returns the id,
	 * or null when not logged in.
	 */
	public static String sendMessage(String to, String body, String msgId) {
		if (!authed())
			return null;
		Message msg = new Message(fullJid(to), Message.Type.chat);
		msg.setPacketID(msgId);
		msg.setBody(body);
		sConnection.sendPacket(msg);
		return msgId;
	}

	public static void sendPresence() {

	}

	public static void setLicense(String newLicense) {

	}

	public static void setLogLevel(int level, boolean opened) {
		sLogLevels[level] = opened;
	}

	public static boolean isLogLevelOpened(int level) {

		return sLogLevels[level];
	}

	public static void setHost(String newHost) {
		sHost = newHost;
	}

	public static void setServerName(String newName) {
		sServerName = newName;
	}

	public static void setJidResource(String resource) {
		sResource = resource;
	}

	public static void setCurrentUserName(String userName) {
		sUserName = userName;
	}

	public static void setPort(int newPort) {
		sPort = newPort;
	}

	public static void setCompression(boolean newCompression) {
		sCompression = newCompression;
	}

	public static boolean isCompression() {

		return sCompression;
	}

	/**
	 * Connects to the host; 0 on success, else an XmppError value. The SDK's stanza and
	 * connection listeners are joined to each new connection.
	 */
	public static synchronized int start() {
		if (connected())
			return 0;
		// replies on a slow network may take longer than Smack's 5 s
		SmackConfiguration.setPacketReplyTimeout(10000);
		ConnectionConfiguration config = new ConnectionConfiguration(sHost, sPort, sServerName);
		// TLS checked against the trust store the platform names
		if (System.getProperty("javax.net.ssl.trustStore") != null) {
			config.setTruststorePath(System.getProperty("javax.net.ssl.trustStore"));
			config.setTruststorePassword(System.getProperty("javax.net.ssl.trustStorePassword"));
		}
		config.setCompressionEnabled(sCompression);
		config.setReconnectionAllowed(false);
		XMPPConnection conn = new XMPPConnection(config);
		// a second try when the stream breaks while TLS is set up
		for (int i = 0; !conn.isConnected(); i++) {
			try {
				conn.connect();
			} catch (XMPPException e) {
				Log.w(TAG, "connect " + sHost + ":" + sPort + " failed", e);
				if (i == 1)
					return XmppError.XMPP_ERR_SERVER_NOT_CONNECTED.intValue();
			}
		}
		sConnection = conn;
		conn.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				Message msg = (Message) packet;
				if (sMessageListener != null && msg.getBody() != null) {
					YiParamsExt params = new YiParamsExt();
					params.addParam("from", msg.getFrom());
					params.addParam("to", msg.getTo());
					params.addParam("id", msg.getPacketID());
					params.addParam("body", msg.getBody());
					sMessageListener.handleMessage(params);
				}
			}
		}, new PacketTypeFilter(Message.class));
		conn.addConnectionListener(new com.belnevia.sdk.core.listener.ConnectionListener() {
			@Override
			public void connectionClosed() {
				if (sConnectionListener != null)
					sConnectionListener.onDisconnect(0);
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				if (sCoreListener != null && e instanceof XMPPException
						&& ((XMPPException) e).getStreamError() != null
						&& "conflict".equals(((XMPPException) e).getStreamError().getCode()))
					sCoreListener.handleConflict();
				if (sConnectionListener != null)
					sConnectionListener.onDisconnect(1);
			}
		});
		IMSDK.getInstance().installListeners();
		if (sConnectionListener != null)
			sConnectionListener.onConnect();
		return 0;
	}

	public static void addPacketListener(PacketListener listener, PacketFilter filter) {
		if (sConnection != null)
			sConnection.addPacketListener(listener, filter);
	}

	public static void addConnectionListener(org.jivesoftware.smack.ConnectionListener listener) {
		if (sConnection != null)
			sConnection.addConnectionListener(listener);
	}

	public static synchronized void stop() {
		if (sConnection != null) {
			XMPPConnection conn = sConnection;
			sConnection = null;
			conn.disconnect();
		}
	}

	public static void restart() {
		stop();
		start();
	}

	public static boolean authed() {

		return sConnection != null && sConnection.isAuthenticated();
	}

	public static boolean connected() {
		return sConnection != null && sConnection.isConnected();
	}

	/**
	 * Logs in on the open connection; false when not connected or the host refuses the
	 * user name or password.
	 */
	public static boolean login(String username, String password) {
		if (!connected())
			return false;
		for (int i = 0;; i++) {
			try {
				sConnection.login(username, password, sResource);
				setCurrentUserName(username);
				return true;
			} catch (Exception e) {
				Log.w(TAG, "login " + username + " failed: " + e.getMessage());
				// a refusal keeps the stream; a lost stream gets one more try on a new one
				if (i > 0 || connected() || start() != 0)
					return false;
			}
		}
	}

	/**
	 * Creates the account and, given user info, logs in and stores it as the vCard; 0 on
	 * success, else an XmppError value.
	 */
	public static int register(String username, String password,
			YiParamsExt userInfo) {
		if (start() != 0)
			return XmppError.XMPP_ERR_SERVER_NOT_CONNECTED.intValue();
		try {
			try {
				new AccountManager(sConnection).createAccount(username, password);
			} catch (XMPPException e) {
				// a lost stream gets one more try on a new one
				if (connected() || start() != 0)
					throw e;
				new AccountManager(sConnection).createAccount(username, password);
			}
		} catch (XMPPException e) {
			XMPPError err = e.getXMPPError();
			int code = err == null ? 0 : err.getCode();
			if (code == 409)
				return XmppError.XMPP_ERR_CONFLICT.intValue();
			if (code == 406)
				return XmppError.XMPP_ERR_ILLEGAL_USERNAME.intValue();
			if (code == 500)
				return XmppError.XMPP_ERR_REGISTER_TOO_QUIKLY.intValue();
			return XmppError.XMPP_ERR_UNKNOWN.intValue();
		}
		if (userInfo != null && login(username, password))
			storeVCard(userInfo, null);
		return 0;
	}

	/*********************** 用户个人信息 *****************************/
	/**
	 * The vCard of a user ("huser1", a full jid, or null for one's own) as params; null when it
	 * can't be loaded.
	 */
	public static YiParamsExt loadVCard(String jid) {
		if (!authed())
			return null;
		VCard card = new VCard();
		try {
			if (jid == null)
				card.load(sConnection);
			else
				card.load(sConnection, fullJid(jid));
		} catch (XMPPException e) {
			return null;
		}
		YiParamsExt params = new YiParamsExt();
		params.addParam("nickname", card.getNickName());
		for (String f : VCARD_FIELDS)
			params.addParam(f, card.getField(f));
		if (card.getAvatar() != null)
			params.addParam("avatar", Base64.encodeToString(card.getAvatar(), Base64.DEFAULT));
		return params;
	}

	/**
	 * Stores the params as the logged-in user's vCard (the host keeps a user's own card only).
	 */
	public static void storeVCard(YiParamsExt vcard, String jid) {
		if (!authed())
			return;
		VCard card = new VCard();
		for (java.util.Map.Entry<String, String> e : vcard.getParams().entrySet()) {
			if (e.getValue() == null)
				continue;
			if (e.getKey().equals("nickname"))
				card.setNickName(e.getValue());
			else if (e.getKey().equals("avatar"))
				card.setAvatar(Base64.decode(e.getValue(), Base64.DEFAULT));
			else
				card.setField(e.getKey(), e.getValue());
		}
		try {
			card.save(sConnection);
		} catch (XMPPException e) {
			Log.w(TAG, "store vCard failed", e);
		}
	}

	/** "huser1" gives "huser1@server"; a jid with a domain stays. */
	public static String fullJid(String user) {
		return user.contains("@") ? user : user + "@" + sServerName;
	}

	/***************************** 好友相关 ****************************/
	public static void addFriend(String jid, String nickname, String group) {

	}

	public static void removeFriend(String jid) {

	}

	public static YiParamsExt getRosterItem(String jid) {

		return null;
	}

	public static void setMemo(String jid, String memo) {

	}

	public static void moveToGroup(String jid, String groupName) {

	}

	public static void removeGroup(String groupName) {

	}

	public static void renameGroup(String groupName, String newGroupName) {

	}

	public static int sendSubscription(String username, int type) {

		return 0;
	}

	public static int sendPresence(String username, int presence) {

		return 0;
	}

	public static void setRosterListener(YiRosterListener rosterListener) {

	}

	public static void setMessageListener(YiMessageListener messageListener) {
		sMessageListener = messageListener;
	}

	public static void setMucInvitationListener(
			YiMUCInvitationListener invitationListener) {

	}

	public static void setMucRosterListener(YiMucRosterListener rosterListener) {

	}

	public static void setConnectionListener(
			YiConnectionListener connectionListener) {
		sConnectionListener = connectionListener;
	}

	public static void setCoreListener(YiCoreListener coreListener) {
		sCoreListener = coreListener;
	}

	public static void setMsgReceipt(boolean receipt) {
		sReceipt = receipt;
	}

	public static void setMsgReceiptRequest(boolean receiptRequest) {
		sReceiptRequest = receiptRequest;
	}

	public static void setMsgReceiptResponse(boolean receiptResponse) {
		sReceiptResponse = receiptResponse;
	}

	public static boolean msgReceipt() {

		return sReceipt;
	}

	public static boolean msgReceiptRequest() {

		return sReceiptRequest;
	}

	public static boolean msgReceiptResponse() {

		return sReceiptResponse;
	}

	public static void reLogin(boolean reLogin) {

	}

	/**************************** 群组相关 ****************************/
	public static YiParamsExt loadRoomInfo(String roomIdentifer) {

		return null;
	}

	public static int joinRoom(String roomIdentifer, String userName,
			String password) {

		return 0;
	}

	public static int createRoom(String userName, String roomName,
			String password, String name) {

		return 0;
	}

	public static int configRoom(String configRoom, String roomIdentifer,
			String submitValue) {

		return 0;
	}

	public static int destroyRoom(String roomIdentifer) {

		return 0;
	}

	public static void setAffiliation(String roomIdentifer, String userName,
			String affiliation) {

	}

	public static void leaveRoom(String roomIdentifer) {

	}

	public static void registerInRoom(String roomIdentifer) {

	}

	public static void agreeRegisterRoom(String roomIdentifer, String username) {

	}

	public static void disAgreeRegisterRoom(String roomIdentifer,
			String username) {

	}

	public static void invite(String roomIdentifer, String username) {

	}

	public static void deInvite(String roomIdentifer, String userName) {

	}

	public static boolean isOwnerInRoom(String userName) {

		return false;
	}

	public static void moveRoomToGroup(String groupName, String roomIdentifer) {

	}

	public static void removeRoomGroup(String groupName) {

	}

	public static void renameRoomGroup(String groupName, String newGroupName) {

	}

	public static List<String> getOnlineMember(String roomIdentifer) {

		return null;
	}

	public static List<YiParamsExt> getRoomMember(String roomIdentifer) {

		return null;
	}

	public static boolean online(String subject) {

		return false;
	}

	public static boolean roomJoined(String jid) {

		return false;
	}

	public static void addConferenceItem(YiParamsExt conference) {

	}

	public static void removeConferenceItem(YiParamsExt conference) {

	}

	public static boolean isAutoJoin(String roomIdentifer) {

		return false;
	}

	public static void setAutoJoin(String roomIdentifer, boolean autoJoin) {

	}

	/**************************** 黑名单 ****************************/

	public static int addBlockingItem(YiParamsExt item) {

		return 0;
	}

	public static int removeBlockingItem(YiParamsExt item) {

		return 0;
	}

	public static boolean isBlocked(String jid) {

		return false;
	}

	public static List<String> privacyList() {

		return null;
	}

	/*********************************** 附近的人 ***************************/
	public static List<YiParamsExt> requestNearBy(String username,
			String lat, String lng, String radius, String distance) {

		return null;
	}

	public static void updateLBS(String gender, String city, String lat) {

	}

	public static YiParamsExt getLBS(String jid) {

		return null;
	}

	public static void setMessageReceipt(String jid, boolean supportsReceipt,
			boolean autoReceipt) {

	}

	public static boolean isMessageReceiptRequest(String jid) {

		return false;
	}

	public static boolean isMessageReceiptReceive(String jid) {

		return false;
	}

	public static void synchronizePrivateXml() {

	}

}
