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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.belnevia.app.AppConstant;
import com.belnevia.app.YiApplication;
import com.belnevia.db.DBManager;
import com.belnevia.sdk.api.YiXmppConstant;

import net.sqlcipher.database.SQLiteDatabase;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.PrivacyItem;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.bookmark.BookmarkManager;
import org.jivesoftware.smackx.bookmark.BookmarkedConference;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.xmlpull.v1.XmlPullParser;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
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
	private static YiRosterListener sRosterListener;
	private static YiMUCInvitationListener sInvitationListener;
	private static YiMucRosterListener sMucRosterListener;
	/** joined or used rooms of the current connection, by room jid */
	private static final Map<String, MultiUserChat> sRooms = new HashMap<String, MultiUserChat>();
	/** per-jid receipt settings: request, answer */
	private static final Map<String, boolean[]> sReceipts = new HashMap<String, boolean[]>();
	/** the privacy list that holds the blocked users */
	static final String BLOCK_LIST = "blocked";
	/** the host's location service */
	static final String NS_LBS = "urn:belnevia:lbs";
	static final String NS_RECEIPTS = "urn:xmpp:receipts";
	/** a request to join a room, or its owner's answer, between users */
	static final String NS_ROOM_REGISTER = "urn:yiim:muc#register";

	static {
		// subscription requests are answered by the user (IMSDK.agreeAddFriend / disAgreeAddFriend)
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		ProviderManager.getInstance().addIQProvider("query", NS_LBS, new IQProvider() {
			@Override
			public IQ parseIQ(XmlPullParser parser) throws Exception {
				LbsIQ iq = new LbsIQ("");
				while (!(parser.next() == XmlPullParser.END_TAG && "query".equals(parser.getName()))) {
					if (parser.getEventType() == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
						YiParamsExt item = new YiParamsExt();
						item.addParam("jid", parser.getAttributeValue("", "jid"));
						item.addParam("longitude", parser.getAttributeValue("", "lng"));
						item.addParam("latitude", parser.getAttributeValue("", "lat"));
						item.addParam("gender", parser.getAttributeValue("", "gender"));
						item.addParam("distance", parser.getAttributeValue("", "distance"));
						iq.items.add(item);
					}
				}
				return iq;
			}
		});
		PacketExtensionProvider receipt = new PacketExtensionProvider() {
			@Override
			public DefaultPacketExtension parseExtension(XmlPullParser parser) throws Exception {
				DefaultPacketExtension ext = new DefaultPacketExtension(parser.getName(), parser.getNamespace());
				for (int i = 0; i < parser.getAttributeCount(); i++)
					ext.setValue(parser.getAttributeName(i), parser.getAttributeValue(i));
				while (parser.next() != XmlPullParser.END_TAG) {
				}
				return ext;
			}
		};
		ProviderManager.getInstance().addExtensionProvider("request", NS_RECEIPTS, receipt);
		ProviderManager.getInstance().addExtensionProvider("received", NS_RECEIPTS, receipt);
		ProviderManager.getInstance().addExtensionProvider("x", NS_ROOM_REGISTER, receipt);
	}

	/** A location request or answer of the host's location service. */
	static class LbsIQ extends IQ {
		final String xml;
		final List<YiParamsExt> items = new ArrayList<YiParamsExt>();

		LbsIQ(String xml) {
			this.xml = xml;
		}

		@Override
		public String getChildElementXML() {
			return "<query xmlns='" + NS_LBS + "'>" + xml + "</query>";
		}
	}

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
	 * Sends a chat message with the given id to a user ("huser1" or a full jid), or into a joined
	 * room by its jid; returns the id, or null when not logged in.
	 */
	public static String sendMessage(String to, String body, String msgId) {
		if (!authed())
			return null;
		Message msg = new Message(fullJid(to), com.belnevia.util.StringUtils.isRoomJid(to) ? Message.Type.groupchat
				: Message.Type.chat);
		msg.setPacketID(msgId);
		msg.setBody(body);
		if (msgReceipt() && isMessageReceiptRequest(msg.getTo()))
			msg.addExtension(new DefaultPacketExtension("request", NS_RECEIPTS));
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
		// presence goes out after login, once the listeners can hear the offline messages it brings
		config.setSendPresence(false);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
		} catch (XMPPException e) {
			Log.w(TAG, "connect " + sHost + ":" + sPort + " failed", e);
			return XmppError.XMPP_ERR_SERVER_NOT_CONNECTED.intValue();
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
		try {
			sConnection.login(username, password, sResource);
			setCurrentUserName(username);
			listenAfterLogin(sConnection);
			// the roster loaded at login came before its listener
			storeRoster();
			sConnection.sendPacket(new Presence(Presence.Type.available));
			synchronizePrivateXml();
			return true;
		} catch (Exception e) {
			Log.w(TAG, "login " + username + " failed: " + e.getMessage());
			return false;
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
			new AccountManager(sConnection).createAccount(username, password);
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
	/** Adds the user to the roster (in the group, if any) and asks for his presence. */
	public static void addFriend(String jid, String nickname, String group) {
		if (!authed())
			return;
		try {
			sConnection.getRoster().createEntry(fullJid(jid), nickname, group == null ? null : new String[] { group });
		} catch (XMPPException e) {
			Log.w(TAG, "add friend " + jid + " failed", e);
		}
	}

	public static void removeFriend(String jid) {
		RosterEntry entry = authed() ? sConnection.getRoster().getEntry(fullJid(jid)) : null;
		if (entry == null)
			return;
		try {
			sConnection.getRoster().removeEntry(entry);
		} catch (XMPPException e) {
			Log.w(TAG, "remove friend " + jid + " failed", e);
		}
	}

	/** The roster item (jid, name, type, group) or null when the user is not in the roster. */
	public static YiParamsExt getRosterItem(String jid) {
		RosterEntry entry = authed() ? sConnection.getRoster().getEntry(fullJid(jid)) : null;
		if (entry == null)
			return null;
		YiParamsExt params = new YiParamsExt();
		params.addParam("jid", entry.getUser());
		params.addParam("name", entry.getName());
		params.addParam("type", entry.getType().name());
		List<String> groups = groupsOf(entry);
		params.addParam("group", groups.isEmpty() ? "" : groups.get(0));
		return params;
	}

	public static void setMemo(String jid, String memo) {
		RosterEntry entry = authed() ? sConnection.getRoster().getEntry(fullJid(jid)) : null;
		if (entry != null)
			setRosterItem(entry.getUser(), memo, groupsOf(entry));
	}

	public static void moveToGroup(String jid, String groupName) {
		RosterEntry entry = authed() ? sConnection.getRoster().getEntry(fullJid(jid)) : null;
		if (entry != null)
			setRosterItem(entry.getUser(), entry.getName(), java.util.Collections.singletonList(groupName));
	}

	public static void removeGroup(String groupName) {
		renameGroup(groupName, null);
	}

	/** Each member of the group is moved to the new name (or out of the group when it is null). */
	public static void renameGroup(String groupName, String newGroupName) {
		RosterGroup group = authed() ? sConnection.getRoster().getGroup(groupName) : null;
		if (group == null)
			return;
		for (RosterEntry entry : group.getEntries()) {
			List<String> groups = groupsOf(entry);
			groups.remove(groupName);
			if (newGroupName != null)
				groups.add(newGroupName);
			setRosterItem(entry.getUser(), entry.getName(), groups);
		}
	}

	private static List<String> groupsOf(RosterEntry entry) {
		List<String> groups = new ArrayList<String>();
		for (RosterGroup g : entry.getGroups())
			groups.add(g.getName());
		return groups;
	}

	/** Sets a roster item's name and groups on the host and waits for its answer. */
	private static void setRosterItem(String jid, String name, Collection<String> groups) {
		RosterPacket packet = new RosterPacket();
		packet.setType(IQ.Type.SET);
		RosterPacket.Item item = new RosterPacket.Item(jid, name);
		for (String g : groups)
			item.addGroupName(g);
		packet.addRosterItem(item);
		try {
			request(packet);
			// the host's roster push may follow its answer: a next change starts from this one
			for (int i = 0; i < 100; i++) {
				RosterEntry entry = sConnection.getRoster().getEntry(jid);
				if (entry == null || (String.valueOf(name).equals(String.valueOf(entry.getName()))
						&& groupsOf(entry).containsAll(groups) && groups.containsAll(groupsOf(entry))))
					break;
				Thread.sleep(20);
			}
		} catch (XMPPException e) {
			Log.w(TAG, "roster set " + jid + " failed", e);
		} catch (InterruptedException e) {
			Log.w(TAG, "roster set " + jid + " interrupted", e);
		}
	}

	/** Sends the IQ and returns its answer; an error answer or none throws. */
	static IQ request(IQ iq) throws XMPPException {
		if (!authed())
			throw new XMPPException("not authed");
		PacketCollector collector = sConnection.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		sConnection.sendPacket(iq);
		IQ answer = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		if (answer == null)
			throw new XMPPException("no answer from the host");
		if (answer.getType() == IQ.Type.ERROR)
			throw new XMPPException(answer.getError());
		return answer;
	}

	/**
	 * Answers or asks a subscription: 0 asks again, 1 agrees, 2 cancels ours, 3 refuses. 0 when
	 * sent, else an XmppError value.
	 */
	public static int sendSubscription(String username, int type) {
		if (!authed())
			return XmppError.XMPP_ERR_NOT_AUTHED.intValue();
		Presence.Type[] types = { Presence.Type.subscribe, Presence.Type.subscribed, Presence.Type.unsubscribe,
				Presence.Type.unsubscribed };
		Presence presence = new Presence(types[type]);
		presence.setTo(fullJid(username));
		sConnection.sendPacket(presence);
		return 0;
	}

	/**
	 * Sends a presence to the user (to all when null): 0 to 4 are the available modes (chat,
	 * available, away, xa, dnd), 5 and above unavailable, as the ROSTER table's PRESENCE keeps them.
	 */
	public static int sendPresence(String username, int presence) {
		if (!authed())
			return XmppError.XMPP_ERR_NOT_AUTHED.intValue();
		Presence p = presence >= 5 ? new Presence(Presence.Type.unavailable)
				: new Presence(Presence.Type.available, null, 0, Presence.Mode.values()[presence]);
		if (username != null)
			p.setTo(fullJid(username));
		sConnection.sendPacket(p);
		return 0;
	}

	private static int presenceCode(Presence p) {
		if (p == null || !p.isAvailable())
			return 5;
		return p.getMode() == null ? Presence.Mode.available.ordinal() : p.getMode().ordinal();
	}

	/** Writes the roster into the local ROSTER table and tells the app it changed. */
	static synchronized void storeRoster() {
		SQLiteDatabase db = DBManager.getDb();
		if (db == null || !authed())
			return;
		Roster roster = sConnection.getRoster();
		long now = System.currentTimeMillis();
		db.delete("ROSTER", null, null);
		for (RosterEntry old : roster.getEntries()) {
			// the entries of a group may be the ones before the last change; the roster's own is not
			RosterEntry e = roster.getEntry(old.getUser());
			ContentValues values = new ContentValues();
			List<String> groups = groupsOf(e);
			values.put("JID", StringUtils.parseName(e.getUser()));
			values.put("MEMO", e.getName());
			values.put("TYPE", e.getType().name());
			values.put("GROUP_NAME", groups.isEmpty() ? "" : groups.get(0));
			values.put("PRESENCE", presenceCode(roster.getPresence(e.getUser())));
			values.put("OWNER", getCurrentUserName());
			values.put("C_TIME", now);
			values.put("L_UTIME", now);
			db.insert("ROSTER", null, values);
		}
		YiApplication.getInstance().sendBroadcast(new Intent(YiXmppConstant.NOTIFICATION_ON_ROSTER_UPDATED));
	}

	/**
	 * After login: roster changes and presences reach the ROSTER table and the roster listener,
	 * subscription requests the listener (a user we asked ourselves is agreed at once), room
	 * invitations the invitation listener, and receipts are asked for and answered.
	 */
	static void listenAfterLogin(final XMPPConnection conn) {
		synchronized (sRooms) {
			sRooms.clear();
		}
		conn.getRoster().addRosterListener(new RosterListener() {
			@Override
			public void entriesAdded(Collection<String> items) {
				storeRoster();
				for (String jid : items)
					if (sRosterListener != null)
						sRosterListener.handleItemAdded(jid);
			}

			@Override
			public void entriesUpdated(Collection<String> items) {
				storeRoster();
				for (String jid : items)
					if (sRosterListener != null)
						sRosterListener.handleItemUpdated(jid);
			}

			@Override
			public void entriesDeleted(Collection<String> items) {
				storeRoster();
				for (String jid : items)
					if (sRosterListener != null)
						sRosterListener.handleItemRemoved(jid);
			}

			@Override
			public void presenceChanged(Presence presence) {
				storeRoster();
				if (sRosterListener != null) {
					YiParamsExt params = new YiParamsExt();
					params.addParam("jid", StringUtils.parseBareAddress(presence.getFrom()));
					params.addParam("presence", String.valueOf(presenceCode(presence)));
					params.addParam("status", presence.getStatus());
					sRosterListener.handleRosterPresence(presence.isAvailable() ? params : null,
							presence.isAvailable() ? null : params);
				}
			}
		});
		conn.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				Presence p = (Presence) packet;
				String from = StringUtils.parseBareAddress(p.getFrom());
				if (p.getType() == Presence.Type.subscribe) {
					if (conn.getRoster().getEntry(from) != null)
						sendSubscription(from, 1);
					else if (sRosterListener != null)
						sRosterListener.handleSubscriptionRequest(from, p.getType().name());
				} else if (sRosterListener == null) {
					return;
				} else if (p.getType() == Presence.Type.subscribed) {
					sRosterListener.handleItemSubscribed(from);
				} else if (p.getType() == Presence.Type.unsubscribed) {
					sRosterListener.handleItemUnsubscribed(from);
				} else if (p.getType() == Presence.Type.unsubscribe) {
					sRosterListener.handleUnsubscriptionRequest(from, p.getType().name());
				}
			}
		}, new PacketTypeFilter(Presence.class));
		MultiUserChat.addInvitationListener(conn, new InvitationListener() {
			@Override
			public void invitationReceived(org.jivesoftware.smack.Connection c, String room, String inviter,
					String reason, String password, Message message) {
				if (sInvitationListener != null) {
					YiParamsExt params = new YiParamsExt();
					params.addParam("room", room);
					params.addParam("from", inviter);
					params.addParam("reason", reason);
					params.addParam("password", password);
					sInvitationListener.handleMUCInvitation(params);
				}
			}
		});
		conn.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				DefaultPacketExtension received = (DefaultPacketExtension) packet.getExtension("received", NS_RECEIPTS);
				DefaultPacketExtension notice = (DefaultPacketExtension) packet.getExtension("x", NS_ROOM_REGISTER);
				if (notice != null && sInvitationListener != null) {
					YiParamsExt params = new YiParamsExt();
					params.addParam("room", notice.getValue("room"));
					params.addParam("from", StringUtils.parseBareAddress(packet.getFrom()));
					if ("register".equals(notice.getValue("action")))
						sInvitationListener.handleMUCRegister(params);
					else if ("agree".equals(notice.getValue("action")))
						sInvitationListener.handleMUCAgree(params);
					else
						sInvitationListener.handleMUCDisagree(params);
				}
				if (packet.getExtension("request", NS_RECEIPTS) != null && msgReceipt()
						&& isMessageReceiptReceive(packet.getFrom())) {
					Message answer = new Message(packet.getFrom(), Message.Type.chat);
					DefaultPacketExtension ext = new DefaultPacketExtension("received", NS_RECEIPTS) {
						@Override
						public String toXML() {
							return "<received xmlns='" + NS_RECEIPTS + "' id='" + getValue("id") + "'/>";
						}
					};
					ext.setValue("id", packet.getPacketID());
					answer.addExtension(ext);
					conn.sendPacket(answer);
				}
				if (received != null && received.getValue("id") != null) {
					SQLiteDatabase db = DBManager.getDb();
					if (db != null) {
						ContentValues values = new ContentValues();
						values.put("RECEIPT", YiXmppConstant.MSG_STATUS_RECEIVED);
						db.update("MESSAGE", values, "MSG_ID = ?", new String[] { received.getValue("id") });
					}
					if (sMessageListener != null) {
						YiParamsExt params = new YiParamsExt();
						params.addParam("from", packet.getFrom());
						params.addParam("id", received.getValue("id"));
						sMessageListener.handleMessageReceipt(params);
					}
				}
			}
		}, new PacketTypeFilter(Message.class));
	}

	public static void setRosterListener(YiRosterListener rosterListener) {
		sRosterListener = rosterListener;
	}

	public static void setMessageListener(YiMessageListener messageListener) {
		sMessageListener = messageListener;
	}

	public static void setMucInvitationListener(
			YiMUCInvitationListener invitationListener) {
		sInvitationListener = invitationListener;
	}

	public static void setMucRosterListener(YiMucRosterListener rosterListener) {
		sMucRosterListener = rosterListener;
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
	/** "room1" gives "room1@group-chat.server"; a jid with a domain stays. */
	public static String roomJid(String room) {
		return room.contains("@") ? room : room + "@" + AppConstant.IM_GROUP_ROOM + "." + sServerName;
	}

	/** The room's chat on the current connection, made on first use. */
	private static MultiUserChat muc(String room) {
		synchronized (sRooms) {
			MultiUserChat chat = sRooms.get(roomJid(room));
			if (chat == null) {
				chat = new MultiUserChat(sConnection, roomJid(room));
				final String jid = roomJid(room);
				chat.addParticipantStatusListener(new org.jivesoftware.smackx.muc.DefaultParticipantStatusListener() {
					@Override
					public void joined(String participant) {
						if (sMucRosterListener != null)
							sMucRosterListener.handleMucRosterUpdated(member(jid, participant));
					}

					@Override
					public void left(String participant) {
						if (sMucRosterListener != null)
							sMucRosterListener.handleMucRosterRemoved(member(jid, participant));
					}
				});
				chat.addParticipantListener(new PacketListener() {
					@Override
					public void processPacket(Packet packet) {
						org.jivesoftware.smackx.packet.MUCUser user = (org.jivesoftware.smackx.packet.MUCUser) packet
								.getExtension("x", "http://jabber.org/protocol/muc#user");
						if (user == null || user.getDestroy() == null)
							return;
						synchronized (sRooms) {
							sRooms.remove(jid);
						}
						if (sCoreListener != null)
							sCoreListener.handleMUCRoomDestroyed(jid);
					}
				});
				sRooms.put(roomJid(room), chat);
			}
			return chat;
		}
	}

	private static YiParamsExt member(String room, String participant) {
		YiParamsExt params = new YiParamsExt();
		params.addParam("room", room);
		params.addParam("nick", StringUtils.parseResource(participant));
		Occupant o = sRooms.containsKey(room) ? sRooms.get(room).getOccupant(participant) : null;
		if (o != null) {
			params.addParam("jid", o.getJid() == null ? null : StringUtils.parseBareAddress(o.getJid()));
			params.addParam("affiliation", o.getAffiliation());
			params.addParam("role", o.getRole());
		}
		return params;
	}

	/** The XmppError value of a failed request. */
	private static int errorOf(XMPPException e) {
		XMPPError err = e.getXMPPError();
		if (err == null)
			return XmppError.XMPP_ERR_UNKNOWN.intValue();
		if ("item-not-found".equals(err.getCondition()))
			return XmppError.XMPP_ERR_ITEM_NOT_FOUND.intValue();
		if ("conflict".equals(err.getCondition()))
			return XmppError.XMPP_ERR_CONFLICT.intValue();
		return XmppError.XMPP_ERR_UNKNOWN.intValue();
	}

	/** The room's jid, name and description (its configuration form), or null. */
	public static YiParamsExt loadRoomInfo(String roomIdentifer) {
		if (!authed())
			return null;
		try {
			Form form = muc(roomIdentifer).getConfigurationForm();
			YiParamsExt params = new YiParamsExt();
			params.addParam("jid", roomJid(roomIdentifer));
			params.addParam("name", value(form, "muc#roomconfig_roomname"));
			params.addParam("desc", value(form, "muc#roomconfig_roomdesc"));
			return params;
		} catch (XMPPException e) {
			return null;
		}
	}

	private static String value(Form form, String var) {
		FormField f = form.getField(var);
		Iterator<String> values = f == null ? null : f.getValues();
		return values != null && values.hasNext() ? values.next() : null;
	}

	/** Enters the room under the nick; 0 when in, else an XmppError value. */
	public static int joinRoom(String roomIdentifer, String userName,
			String password) {
		if (!authed())
			return XmppError.XMPP_ERR_NOT_AUTHED.intValue();
		try {
			MultiUserChat chat = muc(roomIdentifer);
			if (!chat.isJoined())
				chat.join(userName, password);
			// the room's answer reaches its occupant list on Smack's listener thread
			for (int i = 0; i < 250 && chat.getOccupant(chat.getRoom() + "/" + userName) == null; i++)
				Thread.sleep(20);
			return 0;
		} catch (XMPPException e) {
			return errorOf(e);
		} catch (InterruptedException e) {
			return XmppError.XMPP_ERR_UNKNOWN.intValue();
		}
	}

	/**
	 * Creates the room roomName (a name or a room jid), entering it as userName, and sets its
	 * natural name and password; 0 when made, else an XmppError value (ITEM_ALREADY_EXIST when
	 * it was there).
	 */
	public static int createRoom(String userName, String roomName,
			String password, String name) {
		if (!authed())
			return XmppError.XMPP_ERR_NOT_AUTHED.intValue();
		try {
			// an existing room tells its identity; entering one that is not there makes it, ours
			if (org.jivesoftware.smackx.ServiceDiscoveryManager.getInstanceFor(sConnection)
					.discoverInfo(roomJid(roomName)).getIdentities().hasNext())
				return XmppError.XMPP_ERR_ITEM_ALREADY_EXIST.intValue();
		} catch (XMPPException e) {
			// no such room yet
		}
		int ret = joinRoom(roomName, userName, password);
		if (ret != 0)
			return ret;
		if (!isOwnerInRoom(roomName)) {
			leaveRoom(roomName);
			return XmppError.XMPP_ERR_ITEM_ALREADY_EXIST.intValue();
		}
		ret = configRoom("muc#roomconfig_roomname", roomName, name);
		// a room the user keeps (bookmarks) outlives his leaving it
		if (ret == 0)
			ret = configRoom("muc#roomconfig_persistentroom", roomName, "1");
		if (ret == 0 && password != null)
			ret = configRoom("muc#roomconfig_roomsecret", roomName, password);
		return ret;
	}

	/** Sets one field of the room's configuration form, keeping the others. */
	public static int configRoom(String field, String roomIdentifer,
			String submitValue) {
		if (!authed())
			return XmppError.XMPP_ERR_NOT_AUTHED.intValue();
		try {
			MultiUserChat chat = muc(roomIdentifer);
			Form form = chat.getConfigurationForm();
			Form answer = form.createAnswerForm();
			for (Iterator<FormField> it = form.getFields(); it.hasNext();) {
				FormField f = it.next();
				String v = value(form, f.getVariable());
				if (answer.getField(f.getVariable()) != null && v != null)
					answer.setAnswer(f.getVariable(), v);
			}
			answer.setAnswer(field, submitValue);
			chat.sendConfigurationForm(answer);
			return 0;
		} catch (XMPPException e) {
			return errorOf(e);
		}
	}

	public static int destroyRoom(String roomIdentifer) {
		if (!authed())
			return XmppError.XMPP_ERR_NOT_AUTHED.intValue();
		try {
			muc(roomIdentifer).destroy(null, null);
			synchronized (sRooms) {
				sRooms.remove(roomJid(roomIdentifer));
			}
			return 0;
		} catch (XMPPException e) {
			return errorOf(e);
		}
	}

	/** owner, admin or member; anything else takes the user's affiliation away. */
	public static void setAffiliation(String roomIdentifer, String userName,
			String affiliation) {
		if (!authed())
			return;
		MultiUserChat chat = muc(roomIdentifer);
		String jid = fullJid(userName);
		// the host takes affiliation changes from those in the room
		if (!chat.isJoined())
			joinRoom(roomIdentifer, getCurrentUserName(), null);
		try {
			if (YiXmppConstant.AFFILIATION_OWNER.equals(affiliation))
				chat.grantOwnership(jid);
			else if (YiXmppConstant.AFFILIATION_ADMIN.equals(affiliation))
				chat.grantAdmin(jid);
			else if (YiXmppConstant.AFFILIATION_MEMBER.equals(affiliation))
				chat.grantMembership(jid);
			else
				chat.revokeMembership(jid);
		} catch (XMPPException e) {
			Log.w(TAG, "affiliation " + affiliation + " for " + userName + " failed", e);
		}
	}

	public static void leaveRoom(String roomIdentifer) {
		MultiUserChat chat;
		synchronized (sRooms) {
			chat = sRooms.remove(roomJid(roomIdentifer));
		}
		if (chat != null && chat.isJoined() && authed())
			chat.leave();
	}

	/** Asks the room's owners (its form names them) to let the user in; they hear handleMUCRegister. */
	public static void registerInRoom(String roomIdentifer) {
		if (!authed())
			return;
		try {
			String owners = value(muc(roomIdentifer).getConfigurationForm(), "muc#roomconfig_roomowners");
			for (String owner : owners == null ? new String[0] : owners.split(","))
				if (owner.length() > 0)
					roomNotice(owner, roomIdentifer, "register");
		} catch (XMPPException e) {
			Log.w(TAG, "register in " + roomIdentifer + " failed", e);
		}
	}

	/** Makes the user a member and tells him (handleMUCAgree). */
	public static void agreeRegisterRoom(String roomIdentifer, String username) {
		setAffiliation(roomIdentifer, username, YiXmppConstant.AFFILIATION_MEMBER);
		roomNotice(username, roomIdentifer, "agree");
	}

	public static void disAgreeRegisterRoom(String roomIdentifer,
			String username) {
		roomNotice(username, roomIdentifer, "disagree");
	}

	private static void roomNotice(String to, String room, final String action) {
		if (!authed())
			return;
		final String jid = roomJid(room);
		Message m = new Message(fullJid(to), Message.Type.normal);
		m.addExtension(new DefaultPacketExtension("x", NS_ROOM_REGISTER) {
			@Override
			public String toXML() {
				return "<x xmlns='" + NS_ROOM_REGISTER + "' room='" + StringUtils.escapeForXML(jid) + "' action='"
						+ action + "'/>";
			}
		});
		sConnection.sendPacket(m);
	}

	public static void invite(String roomIdentifer, String username) {
		if (authed())
			muc(roomIdentifer).invite(fullJid(username), "");
	}

	/** Declines userName's invitation into the room. */
	public static void deInvite(String roomIdentifer, String userName) {
		if (authed())
			MultiUserChat.decline(sConnection, roomJid(roomIdentifer), fullJid(userName), "");
	}

	/** Whether the current user is the owner of the room (named by its identifier). */
	public static boolean isOwnerInRoom(String roomIdentifer) {
		MultiUserChat chat;
		synchronized (sRooms) {
			chat = sRooms.get(roomJid(roomIdentifer));
		}
		if (chat == null || !chat.isJoined())
			return false;
		Occupant me = chat.getOccupant(chat.getRoom() + "/" + chat.getNickname());
		return me != null && YiXmppConstant.AFFILIATION_OWNER.equals(me.getAffiliation());
	}

	/** Room groups live in the local ROOM table only. */
	public static void moveRoomToGroup(String groupName, String roomIdentifer) {
		updateRooms("JID = ?", roomJid(roomIdentifer), groupName);
	}

	public static void removeRoomGroup(String groupName) {
		updateRooms("GROUP_NAME = ?", groupName, "");
	}

	public static void renameRoomGroup(String groupName, String newGroupName) {
		updateRooms("GROUP_NAME = ?", groupName, newGroupName);
	}

	private static void updateRooms(String where, String arg, String groupName) {
		SQLiteDatabase db = DBManager.getDb();
		if (db == null)
			return;
		ContentValues values = new ContentValues();
		values.put("GROUP_NAME", groupName);
		values.put("L_UTIME", System.currentTimeMillis());
		db.update("ROOM", values, where, new String[] { arg });
		YiApplication.getInstance().sendBroadcast(new Intent(YiXmppConstant.NOTIFICATION_ON_ROOM_UPDATED));
	}

	/** The occupants in the room now, as room@service/nick. */
	public static List<String> getOnlineMember(String roomIdentifer) {
		List<String> members = new ArrayList<String>();
		if (!authed())
			return members;
		for (Iterator<String> it = muc(roomIdentifer).getOccupants(); it.hasNext();)
			members.add(it.next());
		return members;
	}

	/** The occupants with their nick, jid, affiliation and role. */
	public static List<YiParamsExt> getRoomMember(String roomIdentifer) {
		List<YiParamsExt> members = new ArrayList<YiParamsExt>();
		for (String occupant : getOnlineMember(roomIdentifer))
			members.add(member(roomJid(roomIdentifer), occupant));
		return members;
	}

	public static boolean online(String jid) {
		return authed() && sConnection.getRoster().getPresence(fullJid(jid)).isAvailable();
	}

	public static boolean roomJoined(String jid) {
		synchronized (sRooms) {
			MultiUserChat chat = sRooms.get(roomJid(jid));
			return chat != null && chat.isJoined();
		}
	}

	/**
	 * Bookmarks the room (params jid, name, autojoin, and affiliation, group and sysgrp kept
	 * locally) on the host and in the ROOM table.
	 */
	public static void addConferenceItem(YiParamsExt conference) {
		String jid = roomJid(conference.getParam("jid"));
		boolean autoJoin = conference.getBooleanParam("autojoin");
		if (authed()) {
			try {
				BookmarkManager bm = BookmarkManager.getBookmarkManager(sConnection);
				bm.removeBookmarkedConference(jid);
				bm.addBookmarkedConference(conference.getParam("name"), jid, autoJoin, getCurrentUserName(), null);
			} catch (XMPPException e) {
				Log.w(TAG, "bookmark " + jid + " failed", e);
			}
		}
		storeRoom(jid, autoJoin, conference.getParam("affiliation"), conference.getParam("group"),
				conference.getParam("sysgrp"));
		YiApplication.getInstance().sendBroadcast(new Intent(YiXmppConstant.NOTIFICATION_ON_ROOM_UPDATED));
	}

	private static void storeRoom(String jid, boolean autoJoin, String affiliation, String group, String sysgrp) {
		SQLiteDatabase db = DBManager.getDb();
		if (db == null)
			return;
		ContentValues values = new ContentValues();
		values.put("JID", jid);
		values.put("AUTO_JOIN", autoJoin ? 1 : 0);
		if (affiliation != null)
			values.put("AFFILIATION", affiliation);
		if (group != null)
			values.put("GROUP_NAME", group);
		if (sysgrp != null)
			values.put("SYSGRP", sysgrp);
		values.put("NICK", getCurrentUserName());
		values.put("OWNER", getCurrentUserName());
		values.put("L_UTIME", System.currentTimeMillis());
		if (db.update("ROOM", values, "JID = ?", new String[] { jid }) == 0) {
			values.put("C_TIME", System.currentTimeMillis());
			db.insert("ROOM", null, values);
		}
	}

	public static void removeConferenceItem(YiParamsExt conference) {
		String jid = roomJid(conference.getParam("jid"));
		if (authed()) {
			try {
				BookmarkManager.getBookmarkManager(sConnection).removeBookmarkedConference(jid);
			} catch (XMPPException e) {
				Log.w(TAG, "remove bookmark " + jid + " failed", e);
			}
		}
		SQLiteDatabase db = DBManager.getDb();
		if (db != null)
			db.delete("ROOM", "JID = ?", new String[] { jid });
		YiApplication.getInstance().sendBroadcast(new Intent(YiXmppConstant.NOTIFICATION_ON_ROOM_UPDATED));
	}

	public static boolean isAutoJoin(String roomIdentifer) {
		SQLiteDatabase db = DBManager.getDb();
		if (db == null)
			return false;
		Cursor c = db.query("ROOM", new String[] { "AUTO_JOIN" }, "JID = ?",
				new String[] { roomJid(roomIdentifer) }, null, null, null);
		boolean auto = c.moveToFirst() && c.getInt(0) == 1;
		c.close();
		return auto;
	}

	/** Changes the room's bookmark, keeping its local group and affiliation. */
	public static void setAutoJoin(String roomIdentifer, boolean autoJoin) {
		YiParamsExt conference = new YiParamsExt();
		conference.addParam("jid", roomJid(roomIdentifer));
		conference.addParam("autojoin", autoJoin);
		if (authed()) {
			try {
				for (BookmarkedConference b : BookmarkManager.getBookmarkManager(sConnection).getBookmarkedConferences())
					if (b.getJid().equals(roomJid(roomIdentifer)))
						conference.addParam("name", b.getName());
			} catch (XMPPException e) {
				Log.w(TAG, "bookmarks failed", e);
			}
		}
		addConferenceItem(conference);
	}

	/**************************** 黑名单 ****************************/

	/** The items of the block list on the host (none when it has no such list). */
	private static List<PrivacyItem> blockItems() throws XMPPException {
		try {
			return new ArrayList<PrivacyItem>(PrivacyListManager.getInstanceFor(sConnection)
					.getPrivacyList(BLOCK_LIST).getItems());
		} catch (XMPPException e) {
			if (errorOf(e) == XmppError.XMPP_ERR_ITEM_NOT_FOUND.intValue())
				return new ArrayList<PrivacyItem>();
			throw e;
		}
	}

	/** Writes the block list and puts it in force; 0 when done, else an XmppError value. */
	private static int storeBlockItems(List<PrivacyItem> items) {
		try {
			PrivacyListManager manager = PrivacyListManager.getInstanceFor(sConnection);
			manager.updatePrivacyList(BLOCK_LIST, items);
			if (!items.isEmpty()) {
				manager.setActiveListName(BLOCK_LIST);
				manager.setDefaultListName(BLOCK_LIST);
			}
			return 0;
		} catch (XMPPException e) {
			return errorOf(e);
		}
	}

	/** Blocks the user of item's "jid": the host no longer delivers his messages. */
	public static int addBlockingItem(YiParamsExt item) {
		if (!authed())
			return XmppError.XMPP_ERR_NOT_AUTHED.intValue();
		String jid = fullJid(item.getParam("jid"));
		try {
			List<PrivacyItem> items = blockItems();
			for (PrivacyItem i : items)
				if (jid.equals(i.getValue()))
					return 0;
			PrivacyItem blocked = new PrivacyItem(PrivacyItem.Type.jid.name(), false, items.size() + 1);
			blocked.setValue(jid);
			items.add(blocked);
			return storeBlockItems(items);
		} catch (XMPPException e) {
			return errorOf(e);
		}
	}

	public static int removeBlockingItem(YiParamsExt item) {
		if (!authed())
			return XmppError.XMPP_ERR_NOT_AUTHED.intValue();
		String jid = fullJid(item.getParam("jid"));
		try {
			List<PrivacyItem> items = blockItems();
			for (Iterator<PrivacyItem> it = items.iterator(); it.hasNext();)
				if (jid.equals(it.next().getValue()))
					it.remove();
			return storeBlockItems(items);
		} catch (XMPPException e) {
			return errorOf(e);
		}
	}

	public static boolean isBlocked(String jid) {
		return authed() && privacyList().contains(fullJid(jid));
	}

	/** The blocked users' jids. */
	public static List<String> privacyList() {
		List<String> jids = new ArrayList<String>();
		if (!authed())
			return jids;
		try {
			for (PrivacyItem i : blockItems())
				jids.add(i.getValue());
		} catch (XMPPException e) {
			Log.w(TAG, "block list failed", e);
		}
		return jids;
	}

	/*********************************** 附近的人 ***************************/
	/**
	 * The users within radius metres of the position, nearest first (jid, longitude, latitude,
	 * gender, distance in metres); sex ("M"/"F", empty for all) and page (from 1) narrow it.
	 */
	public static List<YiParamsExt> requestNearBy(String longitude,
			String latitude, String radius, String sex, String page) {
		LbsIQ iq = new LbsIQ("<nearby lng='" + StringUtils.escapeForXML(longitude) + "' lat='"
				+ StringUtils.escapeForXML(latitude) + "' radius='" + StringUtils.escapeForXML(radius) + "'"
				+ (sex == null ? "" : " gender='" + StringUtils.escapeForXML(sex) + "'")
				+ (page == null ? "" : " page='" + StringUtils.escapeForXML(page) + "'") + "/>");
		try {
			return ((LbsIQ) request(iq)).items;
		} catch (XMPPException e) {
			Log.w(TAG, "nearby failed", e);
			return new ArrayList<YiParamsExt>();
		}
	}

	/** Keeps the current user's position (and his vCard's gender) on the host. */
	public static void updateLBS(String jid, String longitude, String latitude) {
		YiParamsExt card = loadVCard(null);
		String gender = card == null ? null : card.getParam("gender");
		LbsIQ iq = new LbsIQ("<location lng='" + StringUtils.escapeForXML(longitude) + "' lat='"
				+ StringUtils.escapeForXML(latitude) + "'"
				+ (gender == null ? "" : " gender='" + StringUtils.escapeForXML(gender) + "'") + "/>");
		iq.setType(IQ.Type.SET);
		try {
			request(iq);
		} catch (XMPPException e) {
			Log.w(TAG, "location update failed", e);
		}
	}

	/** A user's last position (jid, longitude, latitude), or null when he has none. */
	public static YiParamsExt getLBS(String jid) {
		LbsIQ iq = new LbsIQ("<location jid='" + StringUtils.escapeForXML(fullJid(jid)) + "'/>");
		try {
			List<YiParamsExt> items = ((LbsIQ) request(iq)).items;
			return items.isEmpty() ? null : items.get(0);
		} catch (XMPPException e) {
			return null;
		}
	}

	/** Whether messages to the user ask for a receipt, and whether his requests are answered. */
	public static void setMessageReceipt(String jid, boolean supportsReceipt,
			boolean autoReceipt) {
		synchronized (sReceipts) {
			sReceipts.put(fullJid(StringUtils.parseBareAddress(jid)), new boolean[] { supportsReceipt, autoReceipt });
		}
	}

	/** The user's own setting, else the general one. */
	public static boolean isMessageReceiptRequest(String jid) {
		synchronized (sReceipts) {
			boolean[] r = sReceipts.get(fullJid(StringUtils.parseBareAddress(jid)));
			return r == null ? msgReceiptRequest() : r[0];
		}
	}

	public static boolean isMessageReceiptReceive(String jid) {
		synchronized (sReceipts) {
			boolean[] r = sReceipts.get(fullJid(StringUtils.parseBareAddress(jid)));
			return r == null ? msgReceiptResponse() : r[1];
		}
	}

	/**
	 * Reads the room bookmarks from the host's private storage into the ROOM table (keeping
	 * local groups) and, when auto-join is on, enters the rooms marked so.
	 */
	public static void synchronizePrivateXml() {
		if (!authed())
			return;
		try {
			Collection<BookmarkedConference> rooms = BookmarkManager.getBookmarkManager(sConnection)
					.getBookmarkedConferences();
			SQLiteDatabase db = DBManager.getDb();
			List<String> jids = new ArrayList<String>();
			for (BookmarkedConference b : rooms) {
				jids.add(b.getJid());
				storeRoom(b.getJid(), b.isAutoJoin(), null, null, null);
				if (b.isAutoJoin() && IMSDK.getInstance().isAutoJoinRoom())
					joinRoom(b.getJid(), getCurrentUserName(), b.getPassword());
			}
			Cursor c = db == null ? null : db.query("ROOM", new String[] { "JID" }, null, null, null, null, null);
			while (c != null && c.moveToNext())
				if (!jids.contains(c.getString(0)))
					db.delete("ROOM", "JID = ?", new String[] { c.getString(0) });
			if (c != null)
				c.close();
			YiApplication.getInstance().sendBroadcast(new Intent(YiXmppConstant.NOTIFICATION_ON_ROOM_UPDATED));
		} catch (XMPPException e) {
			Log.w(TAG, "bookmarks failed", e);
		}
	}

}
