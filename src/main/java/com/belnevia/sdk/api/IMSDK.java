/*
 * Acts as a process-wide front for an XMPP chat client. Connection settings, login, roster, rooms,
 * blocking, receipts and location calls pass straight to the static IMCore, while slow work is
 * handed to a YiXmppBinder that the host supplies through setBackgroundService. Conversation
 * unread counts and removal marks are kept directly in a SQLCipher database from DBManager. DEALT
 * holds a row's unread count. IS_DELETE is 0 on insert or updateDB, 1 after clearUnReadMsg, and 2
 * after removeConversation or delAllUnReadMsg.
 */
package com.belnevia.sdk.api;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.belnevia.app.AppData;
import com.belnevia.db.DBManager;
import com.belnevia.sdk.core.IMCore;
import com.belnevia.sdk.core.filter.IQFilter;
import com.belnevia.sdk.core.filter.MessageFilter;
import com.belnevia.sdk.core.filter.PresenceFilter;
import com.belnevia.sdk.core.listener.ConnectionListener;
import com.belnevia.sdk.core.listener.IQStanzaListener;
import com.belnevia.sdk.core.listener.MessageStanzaListener;
import com.belnevia.sdk.core.listener.PresenceStanzaListener;
import com.belnevia.sdk.core.service.IMService;
import com.belnevia.sdk.service.YiXmppBinder;
import com.belnevia.sdk.util.YiParamsExt;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class IMSDK {
	/**
	 * Created on the first getInstance call and then kept for the process; getInstance takes no
	 * lock around the check and the assignment.
	 */
	private static IMSDK mInstance = null;
	/**
	 * Only stored and returned here; nothing else in this class reads it.
	 */
	private String mActiveJid;
	/**
	 * Null until setBackgroundService runs. Methods that call checkXmppBinder then throw
	 * NullPointerException, while scheduleAutoLogin, sendFile, resend and updateNotification do
	 * nothing instead.
	 */
	private YiXmppBinder mXmppBinder = null;
	/**
	 * Defaults to true; this class only stores and returns it.
	 */
	private boolean mAutoJoinRoom = true;
	private YiConversationDelegate mConversationDelegate;
	private YiMessageDelegate mMessageDelegate;
	private YiConntectionDelegate mConntectionDelegate;
	/**
	 * The three stanza listeners start as fresh instances and can be swapped through their
	 * setters. installListeners registers whichever instances are current when it runs.
	 */
	private MessageStanzaListener messageListener = new MessageStanzaListener();
	private IQStanzaListener iqListener = new IQStanzaListener();
	private PresenceStanzaListener presenceListener = new PresenceStanzaListener();
	private ConnectionListener connectionListener = new ConnectionListener();
	/**
	 * Each filter is paired with the listener for the same stanza kind in installListeners, and
	 * none of them has a setter.
	 */
	private MessageFilter messageFilter = new MessageFilter();
	private IQFilter iqFilter = new IQFilter();
	private PresenceFilter presenceFilter = new PresenceFilter();

	private IMSDK() {
	}

	public static final IMSDK getInstance() {
		if (mInstance == null) {
			mInstance = new IMSDK();
		}

		return mInstance;
	}

	/**
	 * Another name for getInstance, returning the same shared object.
	 */
	public static final IMSDK defaultCore() {
		return IMSDK.getInstance();
	}

	public void login(final String userName, final String password,
			final boolean autoLogin, final YiXmppListener listener) {
		// Throws on the caller's thread if no binder is set. The login itself then runs on the
		// binder's worker and reads the compression flag when the task runs, not when login is
		// called.
		checkXmppBinder();
		getBackgroundService().execute(new Runnable() {

			@Override
			public void run() {
				mXmppBinder.login(userName, password, isCompression(), listener);
			}
		});
	}

	public void login() {

	}

	public boolean authed() {
		return IMCore.authed();
	}

	public String getHost() {
		return IMCore.getHost();
	}

	public String getServerName() {
		return IMCore.getServerName();
	}

	public int getPort() {
		return IMCore.getPort();
	}

	public void setLicense(String license) {

	}

	public String getResource() {
		return IMCore.getJidResource();
	}

	/**
	 * Connects and logs in on the binder's worker; the results reach IMService's listener.
	 */
	public void connect(final String username, final String password) {
		checkXmppBinder();
		mXmppBinder.execute(new Runnable() {

			@Override
			public void run() {
				IMService service = IMService.getInstance();
				// Any nonzero status from IMCore.start counts as a failed connection: XMPP_CONNECT
				// with XMPP_ERR_SERVER_NOT_CONNECTED is reported and login is not tried.
				if (IMCore.start() != 0) {
					mXmppBinder.response(XmppResult.XmppCmd.XMPP_CONNECT,
							service.getXmppListener(),
							XmppResult.XmppError.XMPP_ERR_SERVER_NOT_CONNECTED);
					return;
				}
				// IMService learns of the connection before login, so it has seen connected even
				// when the password is then refused.
				service.connected();
				if (IMCore.login(username, password)) {
					service.authenticated();
				} else {
					// Every false from IMCore.login is reported as XMPP_ERR_ILLEGAL_PASSWORD,
					// whatever made it fail.
					mXmppBinder.response(XmppResult.XmppCmd.XMPP_LOGIN,
							service.getXmppListener(),
							XmppResult.XmppError.XMPP_ERR_ILLEGAL_PASSWORD);
				}
			}
		});
	}

	public void disconect(YiXmppListener listener) {
		checkXmppBinder();
		mXmppBinder.stopXmppServer(listener);
	}

	public boolean connected() {
		return IMCore.connected();
	}

	/**
	 * Joins the stanza listeners with their filters, and the connection listeners, to the
	 * connection IMCore has just opened.
	 */
	public void installListeners() {
		IMCore.addPacketListener(messageListener, messageFilter);
		IMCore.addPacketListener(iqListener, iqFilter);
		IMCore.addPacketListener(presenceListener, presenceFilter);
		IMCore.addConnectionListener(connectionListener);
		// IMService itself is added as a second connection listener next to the SDK's own, so both
		// hear connection events.
		IMCore.addConnectionListener(IMService.getInstance());
	}

	public String getLicense() {
		return null;
	}

	public void setHost(String host) {
		IMCore.setHost(host);
	}

	public void setServerName(String serverName) {
		IMCore.setServerName(serverName);
	}

	public void setPort(int port) {
		IMCore.setPort(port);
	}

	public void setResource(String resource) {
		IMCore.setJidResource(resource);
	}

	/**
	 * login reads this flag again inside its queued task, so a change made before that task runs
	 * still applies to it.
	 */
	public void setCompression(boolean zip) {
		IMCore.setCompression(zip);
	}

	public boolean isCompression() {
		return IMCore.isCompression();
	}

	public void setMessageReceipt(boolean msgReceipt) {
		IMCore.setMsgReceipt(msgReceipt);
	}

	public boolean isMessageReceipt() {
		return IMCore.msgReceipt();
	}

	public void setMessageReceiptRequest(boolean msgReceiptReq) {
		IMCore.setMsgReceiptRequest(msgReceiptReq);
	}

	public boolean isMessageReceiptRequest() {
		return IMCore.msgReceiptRequest();
	}

	public void setMessageReceiptResponse(boolean msgReceiptRes) {
		IMCore.setMsgReceiptResponse(msgReceiptRes);
	}

	public boolean isMessageReceiptResponse() {
		return IMCore.msgReceiptResponse();
	}

	public String getPlatform() {
		return IMCore.getOS();
	}

	public void setCurrentUserName(String userName) {
		IMCore.setCurrentUserName(userName);
	}

	public String getCurrentUserName() {
		return IMCore.getCurrentUserName();
	}

	/**
	 * Joins user and server as user@server; for example, user "u1" and server "host" give
	 * "u1@host". A null user name gives "null@host" through string concatenation.
	 */
	public String getCurrentUserJid() {
		return getCurrentUserName() + "@" + getServerName();
	}

	public String getActiveJid() {
		return mActiveJid;
	}

	public void setActiveJid(String activeJid) {
		mActiveJid = activeJid;
	}

	public void setAutoJoinRoom(boolean autoJoin) {
		mAutoJoinRoom = autoJoin;
	}

	public boolean isAutoJoinRoom() {
		return mAutoJoinRoom;
	}

	public YiConversationDelegate getConversationDelegate() {
		return mConversationDelegate;
	}

	public void setConversationDelegate(YiConversationDelegate delegate) {
		mConversationDelegate = delegate;
	}

	public YiMessageDelegate getMessageDelegate() {
		return mMessageDelegate;
	}

	public void setMessageDelegate(YiMessageDelegate delegate) {
		mMessageDelegate = delegate;
	}

	public YiConntectionDelegate getConntectionDelegate() {
		return mConntectionDelegate;
	}

	public void setConntectionDelegate(YiConntectionDelegate delegate) {
		mConntectionDelegate = delegate;
	}

	public void setBackgroundService(IBinder binder) {
		// Throws ClassCastException for any IBinder that is not a YiXmppBinder; passing null puts
		// the field back to its unset state.
		this.mXmppBinder = (YiXmppBinder) binder;
	}

	public YiXmppBinder getBackgroundService() {
		return mXmppBinder;
	}

	protected void checkXmppBinder() {
		if (mXmppBinder == null) {
			throw new NullPointerException(
					"please set Background service first.");
		}
	}

	// 特殊的方法
	public void scheduleAutoLogin() {
		if (null != mXmppBinder) {
			mXmppBinder.scheduleAutoLogin();
		}
	}

	public void sendFile(String chatWith, Uri fileUri, int maxSizeType,
			int fileType) {
		if (null != mXmppBinder) {
			mXmppBinder.sendFile(chatWith, fileUri, maxSizeType, fileType);
		}
	}

	public void resend(String recordId, String msgId) {
		if (null != mXmppBinder) {
			mXmppBinder.resend(recordId, msgId);
		}
	}

	public void updateNotification() {
		if (null != mXmppBinder) {
			mXmppBinder.updateNotification();
		}
	}

	public void registerUser(String userName, String password,
			YiXmppVCard card, YiXmppListener listener) {
		checkXmppBinder();
		mXmppBinder.registerUser(userName, password, card, listener);
	}

	public void reLogin(boolean forcerefresh) {
		IMCore.reLogin(forcerefresh);
	}

	/**
	 * Reads column PRESENCE of the cursor's current row, so the caller must position the cursor
	 * first. Values below 5 count as online. A null cursor gives false.
	 */
	public boolean isOnlineByRoster(Cursor rosterCursor) {
		if (rosterCursor != null) {
			int presence = rosterCursor.getInt(rosterCursor
					.getColumnIndex("PRESENCE"));
			return presence < 5;
		}
		return false;
	}

	/**
	 * Check whether the user is online.
	 * 
	 * @param jid
	 */
	public boolean isOnlineByJid(String jid) {

		return IMCore.online(jid);
	}

	public Cursor getRoster() {

		// Returns every row and column of ROSTER, unordered, and the caller must close the cursor.
		// If DBManager returns no database, this throws NullPointerException.
		net.sqlcipher.database.SQLiteDatabase sqLiteDatabase = DBManager
				.getDb();
		return sqLiteDatabase.query("ROSTER", null,
				null, null, null, null, null);
	}

	/** The group names of the ROSTER table. The caller must close the cursor. */
	public Cursor getRosterGroups() {
		// The leading true asks for DISTINCT, so each group name comes back once, in ascending
		// order.
		return DBManager.getDb().query(true, "ROSTER", new String[] { "GROUP_NAME" }, null, null, null,
				null, "GROUP_NAME ASC", null);
	}

	public void addFriend(String friendJid, String addMsg, String nickName) {
		IMCore.addFriend(friendJid, nickName, null);
	}

	public void reRequestAuthorization(String friendJid) {
		// reRequestAuthorization, agreeAddFriend and disAgreeAddFriend differ only in the code
		// passed to sendSubscription: 0, 1 and 3.
		IMCore.sendSubscription(friendJid, 0);
	}

	public void removeFriend(final String friendJid) {
		// The removal runs on the binder's worker after this returns. With no binder set, the
		// execute call throws NullPointerException.
		mXmppBinder.execute(new Runnable() {

			@Override
			public final void run() {
				IMCore.removeFriend(friendJid);
			}
		});
	}

	public void agreeAddFriend(final String jid, String addMsg, String nickName) {
		// the roster before the answer: the host adds him to it for the answer, maybe before the check
		boolean inRoster = IMCore.getRosterItem(jid) != null;
		IMCore.sendSubscription(jid, 1);

		// Only a jid that was missing before the answer is added as a friend, so an existing
		// roster item is not added twice.
		if (!inRoster) {
			addFriend(jid, addMsg, nickName);
		}
	}

	public void disAgreeAddFriend(String friendJid) {
		IMCore.sendSubscription(friendJid, 3);
	}

	public void setMemo(String friendJid, String memo) {
		IMCore.setMemo(friendJid, memo);
	}

	public void addGroup(String group) {

	}

	public void moveFriend(String friendJid, String destGroup) {
		IMCore.moveToGroup(friendJid, destGroup);
	}

	public void removeGroup(String group) {
		IMCore.removeGroup(group);

	}

	public void renameGroup(String group, String newName) {
		IMCore.renameGroup(group, newName);
	}

	public void registerInRoom(String room) {
		IMCore.registerInRoom(room);
	}

	public void agreeRegisterInRoom(String room, String friendJid) {
		IMCore.agreeRegisterRoom(room, friendJid);
	}

	public void disAgreeRegisterInRoom(String room, String friendJid) {
		IMCore.disAgreeRegisterRoom(room, friendJid);
	}

	public boolean roomJoinedByJid(String jid) {

		return IMCore.roomJoined(jid);
	}

	public boolean roomJoinedByName(String roomName) {
		return IMCore.roomJoined(roomName);
	}

	public void removeRoom(final String roomJid) {
		// The two local calls run at once on the caller's thread. Removing the bookmark and
		// leaving the room are queued on the binder and happen later.
		removeConversation(roomJid, 1);
		removeMessage(roomJid);
		mXmppBinder.execute(new Runnable() {

			@Override
			public final void run() {
				// The bookmark is named by a YiParamsExt holding the room jid under key "jid", the
				// same form that blockMessage and cancelBlockMessage build.
				YiParamsExt params = new YiParamsExt();
				params.addParam("jid", roomJid);
				IMCore.removeConferenceItem(params);
				// Runs after the bookmark removal in the same worker task, so the room is left
				// only once that call has returned.
				IMCore.leaveRoom(roomJid);
			}
		});
	}

	public void leaveRoom(String jid) {
		IMCore.leaveRoom(jid);
	}

	public void createRoom(YiXmppRoomInfo roomInfo, YiXmppListener listener) {
		mXmppBinder.createRoom(roomInfo, listener);
	}

	public void joinRoom(YiXmppRoomInfo roomInfo, YiXmppListener listener) {
		mXmppBinder.joinRoom(roomInfo, listener);
	}

	public boolean isRoomOwner(String roomName) {

		return IMCore.isOwnerInRoom(roomName);
	}

	public boolean isRoomAdmin(String roomName) {
		return false;
	}

	public void destroyRoom(String roomJid, YiXmppListener listener) {
		mXmppBinder.destroyRoom(roomJid, listener);
	}

	public void setAffiliation(String roomJid, String friendJid, String aff) {
		IMCore.setAffiliation(roomJid, friendJid, aff);
	}

	public void inviteRoomMember(String roomJid, String friendJid) {
		IMCore.invite(roomJid, friendJid);
	}

	public void deInvite(String roomJid, String friendJid) {
		IMCore.deInvite(roomJid, friendJid);
	}

	public void inviteRoomMemberByName(String nickName, String roomId) {

	}

	/** The ROOM table: the bookmarked rooms. The caller must close the cursor. */
	public Cursor getRooms() {
		return DBManager.getDb().query("ROOM", null, null, null, null, null, "JID ASC");
	}

	public Cursor getRoomGroups() {

		// DISTINCT over GROUP_NAME in ROOM, ascending. SQLite folds all null group names into a
		// single row. The caller must close the cursor.
		return DBManager.getDb().query(true, "ROOM", new String[] { "GROUP_NAME" }, null, null, null,
				null, "GROUP_NAME ASC", null);
	}

	public List<String> getOnlineRoomMembers(String roomJid) {
		return IMCore.getOnlineMember(roomJid);
	}

	public List<YiParamsExt> getRoomMembers(String roomJid) {

		return IMCore.getRoomMember(roomJid);
	}

	public boolean roomAutoJoin(String roomJid) {

		return IMCore.isAutoJoin(roomJid);
	}

	public void setRoomAutoJoin(boolean auto, String roomJid) {
		IMCore.setAutoJoin(roomJid, auto);
	}

	public void addRoomGroup(String group) {

	}

	public void moveRoom(String roomJid, String destGroup) {
		// The argument order flips here: IMCore.moveRoomToGroup takes the group first, then the
		// room jid.
		IMCore.moveRoomToGroup(destGroup, roomJid);
	}

	public void removeRoomGroup(String group) {
		IMCore.removeRoomGroup(group);
	}

	public void renameRoomGroup(String oldName, String newName) {
		IMCore.renameRoomGroup(oldName, newName);
	}

	public Cursor getConversations(String OwerId) {

		SQLiteDatabase sqLiteDatabase = DBManager.getDb();
		net.sqlcipher.Cursor cursor = null;
		// Returns null when DBManager has no database. Otherwise it returns the owner's rows with
		// IS_DELETE 0 or 1, oldest C_TIME first, so rows marked 2 are left out. The caller must
		// close the cursor.
		if (sqLiteDatabase == null) {

			return null;

		} else {
			cursor = sqLiteDatabase.query("CONVERSATION", null,
					"OWNER = ? and (IS_DELETE = ? or IS_DELETE = ?)",
					new String[] { OwerId, "0", "1" }, null, null,
					"C_TIME ASC");
		}
		return cursor;
	}

	public Cursor getConversations1(String OwerId, String nomall) {

		SQLiteDatabase sqLiteDatabase = DBManager.getDb();
		Cursor cursor = null;
		if (sqLiteDatabase != null) {

			// Matches CHAT_TYPE "1" or "0" in any OWNER and any IS_DELETE state, oldest first. The
			// result is null when there is no database.
			cursor = sqLiteDatabase.query("CONVERSATION", null,
					"CHAT_TYPE = ? OR CHAT_TYPE = ?", new String[] { "1", "0" },
					null, null, "C_TIME ASC");
		}
		return cursor;

	}

	public Cursor getConversationsByType(int type) {
		return null;
	}

	public void setConversationDealt(int dealt, int type, String jid) {

	}

	public void clearUnReadMsg(String jid) {

		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		values.put("DEALT", 0);
		// Clears the count for the jid in every owner's rows and sets IS_DELETE to 1. A row marked
		// 2 moves back to 1 and so shows again in getConversations.
		values.put("IS_DELETE", 1);
		// SQLite matches table names without regard to case, so Conversation and CONVERSATION are
		// the same table throughout.
		db.update("Conversation", values, "JID = ? ", new String[] { jid });
	}

	public void clearAllUnReadMsg(String OwerId) {

		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		values.put("DEALT", 0);
		// Only live rows (IS_DELETE 0) are zeroed; rows at 1 or 2 keep their DEALT value.
		db.update("Conversation", values, "OWNER = ? and IS_DELETE = ?",
				new String[] { OwerId, "0" });

	}

	public void delAllUnReadMsg(String OwerId) {

		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		values.put("DEALT", 0);
		values.put("IS_DELETE", 2);
		// Marks every row of the owner as 2 with a zero count. counts is the number of rows
		// changed and is only logged.
		int counts = db.update("Conversation", values, "OWNER = ?",
				new String[] { OwerId });
		Log.e("删除记录", "=============================" + counts);

	}

	public int totalUnReadMsg(String OwerId) {
		net.sqlcipher.database.SQLiteDatabase db = DBManager.getDb();
		if (db == null) {
			Log.e("dbexception", "db is null ,unknown-error");
		} else {
			// Adds up DEALT over all of the owner's rows, whatever their IS_DELETE, and returns 0
			// with a log line when there is no database. For example, rows holding 2, 0 and 3 give
			// 5.
			net.sqlcipher.Cursor cursor = db.query("Conversation",
					new String[] { "DEALT" }, "OWNER = ?",
					new String[] { OwerId }, null, null, null);
			int total = 0;
			while (cursor.moveToNext()) {
				String dealt = cursor.getString(cursor.getColumnIndex("DEALT"));
				// DEALT is read as text and parsed, so a null or non-numeric value throws
				// NumberFormatException.
				total += Integer.parseInt(dealt);
			}
			cursor.close();
			return total;
		}
		return 0;
	}

	// 获得跟自己相关的消息
	public int totalUnReadMsg1(String OwerId) {
		net.sqlcipher.database.SQLiteDatabase db = DBManager.getDb();
		if (db == null) {
			Log.e("dbexception", "db is null ,unknown-error");
		} else {
			// Same sum as totalUnReadMsg, but only over live rows (IS_DELETE 0) whose CHAT_TYPE is
			// 0 or 1.
			net.sqlcipher.Cursor cursor = db.query("Conversation",
					new String[] { "DEALT" },
					"OWNER = ? and IS_DELETE = ? and  ( CHAT_TYPE = ? OR CHAT_TYPE = ? )",
					new String[] { OwerId, "0", "0", "1" }, null, null,
					null);
			int total = 0;
			while (cursor.moveToNext()) {
				String dealt = cursor.getString(cursor.getColumnIndex("DEALT"));
				total += Integer.parseInt(dealt);

			}
			cursor.close();
			return total;
		}
		return 0;
	}

	// 更新消息数量
	public void updateMsg(String jid, String OwerId) {

		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		values.put("DEALT", 0);
		// Zeroes only this owner's live row for the jid. updateDBConversationCount does the same
		// for every row with that jid.
		db.update("Conversation", values, "JID = ? AND IS_DELETE = ? AND OWNER = ?",
				new String[] { jid, "0", OwerId });

	}

	public void clearUnReadMsgFor(String recordId) {

		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		values.put("RECORDID", recordId);
		values.put("DEALT", 0);
		// Keyed by RECORDID instead of JID and limited to live rows. RECORDID is written back with
		// the same value it was matched on, so it stays unchanged.
		db.update("Conversation", values, "RECORDID = ? AND IS_DELETE = ?",
				new String[] { recordId, "0" });

	}

	public int totalUnReadMsgFor(String OwerId) {

		SQLiteDatabase db = DBManager.getDb();
		// Adds up DEALT over the owner's live rows of any CHAT_TYPE. Unlike the other totals,
		// there is no null check, so a missing database throws here.
		Cursor cursor = db.query("Conversation", new String[] { "DEALT" },
				"OWNER = ? and IS_DELETE = ?", new String[] { OwerId, "0" },
				null, null, null);
		int total = 0;
		while (cursor.moveToNext()) {

			String dealt = cursor.getString(cursor.getColumnIndex("DEALT"));
			total += Integer.parseInt(dealt);
		}
		cursor.close();
		db.close();
		return total;
	}

	public int totalUnReadByType(int type) {

		return 0;
	}

	public int totalUnReadRoomMsgExcept(List<String> excepts) {
		return 0;
	}

	public int totalUnReadRosterMsgExcept(List<String> excepts) {
		return 0;
	}

	/**
	 * 逻辑是这样的，还是恢复默认数量。但删除，但有消息进来依旧显示红点
	 * 
	 * @param jid
	 */
	public void removeConversation(String jid) {

		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		values.put("DEALT", 0);
		values.put("IS_DELETE", 2);
		// Zeroes DEALT and sets IS_DELETE to 2 for every row with the jid, which hides it from
		// getConversations. updateDB sets IS_DELETE back to 0, so the next message stored through
		// it brings the row back.
		db.update("Conversation", values, "JID = ? ", new String[] { jid });

	}

	public void removeConversation(String jid, int type) {

	}

	public void removeAllConversation() {

	}

	public boolean insertMessageToLocal(String jid, String flag, String message) {

		return true;
	}

	public String messageFromLocal(String jid) {

		return "";
	}

	public Cursor getIfAskerJId(String jid) {
		net.sqlcipher.database.SQLiteDatabase db = DBManager.getDb();
		// Returns every row for the jid across all owners; an empty cursor means none exists.
		// ifcunzaiJid runs the same query.
		return db.query("CONVERSATION", null,
				"JID = ? ", new String[] { jid }, null, null, null);
	}

	public void insertConversation(String jid, String OwerId, String subMsg,
			String recordId, String type, String userName, String babySex,
			String babyAge) {

		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		// Inserts a live row with a zero count. CHAT_TYPE is fixed to "1" and the type argument
		// goes only to MSG_TYPE, whereas insertNewConversation writes type to both.
		values.put("DEALT", 0);
		values.put("MSG_TYPE", type);
		values.put("JID", jid);
		values.put("OWNER", OwerId);
		values.put("SUB_MSG", subMsg);
		values.put("RECORDID", recordId);
		values.put("IS_DELETE", 0);
		values.put("IS_ROOMS", 0);
		// ROOM_JID repeats the jid, and IS_ROOMS is 0 for every row inserted here.
		values.put("ROOM_JID", jid);
		// Each timestamp comes from its own Date call, so the three values can differ by a few
		// milliseconds.
		values.put("FIRST_TIME", new java.util.Date().getTime());
		values.put("C_TIME", new java.util.Date().getTime());
		values.put("L_UTIME", new java.util.Date().getTime());
		values.put("CHAT_TYPE", "1");
		values.put("BABY_NAME", userName);
		values.put("BABY_SEX", babySex);
		values.put("BABY_AGE", babyAge);
		db.insert("Conversation", null, values);

	}

	public void insertConversation1(String jid, String OwerId, String subMsg,
			String recordId, String type, String userName, String babySex,
			String babyAge, String userlogo) {

		// Differs from insertConversation by starting DEALT at 1, storing USER_LOGO and using type
		// for CHAT_TYPE.
		insertNewConversation(jid, OwerId, subMsg, recordId, type, userName,
				babySex, babyAge, userlogo, 1);

	}

	public void insertNewConversation(String jid, String OwerId,
			String subMsg, String recordId, String type, String userName,
			String babySex, String babyAge, String userlogo, int count) {
		// Nothing checks for an existing row with this jid. Calling twice gives two rows unless
		// the schema forbids it, and the JID-keyed updates then change both.
		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		values.put("DEALT", count);
		values.put("MSG_TYPE", type);
		values.put("JID", jid);
		values.put("OWNER", OwerId);
		values.put("SUB_MSG", subMsg);
		values.put("RECORDID", recordId);
		values.put("IS_DELETE", 0);
		values.put("IS_ROOMS", 0);
		values.put("ROOM_JID", jid);
		values.put("FIRST_TIME", new java.util.Date().getTime());
		values.put("C_TIME", new java.util.Date().getTime());
		values.put("L_UTIME", new java.util.Date().getTime());
		values.put("CHAT_TYPE", type);
		values.put("BABY_NAME", userName);
		values.put("BABY_SEX", babySex);
		values.put("BABY_AGE", babyAge);
		values.put("USER_LOGO", userlogo);
		db.insert("Conversation", null, values);
	}

	public Cursor getAllConversation() {

		SQLiteDatabase db = DBManager.getDb();
		// Every row of every owner and IS_DELETE state, unordered; the caller must close the
		// cursor.
		return db.query("Conversation", null, null,
				null, null, null, null);
	}

	// 更新数据库中是消息数量 最后的消息
	public void updateDB(String jid, String msgtype, int countsMsg,
			String msg, String id, String type) {

		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		// Setting IS_DELETE to 0 on every call brings back rows hidden by removeConversation or
		// delAllUnReadMsg.
		values.put("IS_DELETE", 0);
		values.put("SUB_MSG", msg);
		values.put("MSG_TYPE", msgtype);
		// A countsMsg of -1 leaves DEALT as it was, and any other value replaces it, 0 included.
		// For example, a stored count of 3 stays 3 with -1 and becomes 4 with 4.
		if (countsMsg != -1) {
			values.put("DEALT", countsMsg);
		}
		Log.i("ht", "消息数目countsMsg:" + countsMsg);
		values.put("RECORDID", id);
		values.put("L_UTIME", new java.util.Date().getTime());
		values.put("CHAT_TYPE", type);
		// Matches by jid alone, so every owner's row for that jid changes. When no row matches,
		// nothing is written, because this is an update and not an insert.
		db.update("Conversation", values, "JID = ?", new String[] { jid });
		Intent intent = new Intent();
		intent.putExtra("SENDER", jid);
		intent.setAction("Conversation_MESSAGE");
	}
	
	
	

	public void updateBabyInfo(String jid, String userName, String babySex,
			String babyAge, String type) {
		// Changes only the profile fields and CHAT_TYPE; DEALT, IS_DELETE and the preview text
		// stay as they were.
		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		values.put("BABY_NAME", userName);
		values.put("BABY_SEX", babySex);
		values.put("BABY_AGE", babyAge);
		values.put("CHAT_TYPE", type);
		db.update("Conversation", values, "JID = ?", new String[] { jid });
	}

	public void updateBabyInfoAndLogo(String jid, String userName,
			String babySex, String babyAge, String type, String Logo) {

		// Same as updateBabyInfo, and it also overwrites USER_LOGO.
		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		values.put("BABY_NAME", userName);
		values.put("BABY_SEX", babySex);
		values.put("BABY_AGE", babyAge);
		values.put("CHAT_TYPE", type);
		values.put("USER_LOGO", Logo);
		db.update("Conversation", values, "JID = ?", new String[] { jid });

	}

	public void deleteConversation(String jid) {
		SQLiteDatabase db = DBManager.getDb();
		// Deletes the rows outright, for every owner, where removeConversation only marks them
		// with 2.
		db.delete("CONVERSATION", "JID = ? ", new String[] { jid });
	}

	public void updateDBConversationCount(String jid) {

		SQLiteDatabase db = DBManager.getDb();
		ContentValues values = new ContentValues();
		values.put("DEALT", 0);
		db.update("Conversation", values, "JID = ?", new String[] { jid });
	}

	public boolean updateMessageToLocal(String jid, String message) {

		return false;
	}

	public boolean sendMessageFromLocal(String jid) {

		return false;
	}

	public Cursor msgRecordWithLimit(int page, String remoteJid, String recordId) {

		net.sqlcipher.database.SQLiteDatabase db = DBManager.getDb();
		// Matches both directions of a one-to-one chat: the local side is "huser" followed by the
		// app's user id, as sender or receiver against remoteJid. Results come newest MSG_ID first
		// with no LIMIT, so every matching row is returned.
		return db
				.query("MESSAGE",
						null,
						"(SENDER = ? and RECEIVER = ? ) or ( SENDER = ? and RECEIVER = ? )",
						new String[] {
								"huser" + AppData.getInstance().getUserId(),
								remoteJid,
								remoteJid,
								"huser" + AppData.getInstance().getUserId() },
						null, null, "MSG_ID DESC");

	}

	public Cursor msgAllRecord() {
		net.sqlcipher.database.SQLiteDatabase db = DBManager.getDb();
		return db.query("MESSAGE", null, null, null,
				null, null, null);

	}

	public Cursor msgRecordWithLimit_item(int page, String remoteJid,
			String recordId) {

		net.sqlcipher.database.SQLiteDatabase db = DBManager.getDb();
		// Selects by RECORD_ID alone, newest first. String.valueOf turns a null recordId into the
		// text "null".
		return db.query("MESSAGE", null,
				"RECORD_ID = ?", new String[] { String.valueOf(recordId) },
				null, null, "MSG_ID DESC");
	}

	// 最早的一条消息
	public Cursor msgRecordWithLimit_First(String remoteJid) {

		net.sqlcipher.database.SQLiteDatabase db = DBManager.getDb();
		// Uses the same pair match as msgRecordWithLimit, but in ascending order with limit "0,1"
		// (offset 0, count 1), so the cursor holds at most the oldest message.
		return db
				.query(false,
						"MESSAGE",
						null,
						"(SENDER = ? and RECEIVER = ? ) OR ( SENDER = ? AND RECEIVER = ? )",
						new String[] {
								"huser" + AppData.getInstance().getUserId(),
								remoteJid,
								remoteJid,
								"huser" + AppData.getInstance().getUserId() },
						null, null, "MSG_ID ASC", "0,1");

	}

	public int totalMessageOfJid(String jid) {

		return 0;
	}

	public Cursor msgRecordWithLimit(int skip, int limit, String jid) {

		return null;
	}

	public void removeMessage(String jid) {

	}

	public void removeAllMessage() {

	}

	public boolean blockMessage(String jid) {

		YiParamsExt params = new YiParamsExt();
		params.addParam("jid", jid);
		// Only a status of 0 from IMCore counts as success; any other value gives false.
		// cancelBlockMessage follows the same rule.
		return IMCore.addBlockingItem(params) == 0;
	}

	public boolean cancelBlockMessage(String jid) {

		YiParamsExt params = new YiParamsExt();
		params.addParam("jid", jid);
		return IMCore.removeBlockingItem(params) == 0;
	}

	public boolean isBlockedMessage(String jid) {
		return IMCore.isBlocked(jid);
	}

	public java.util.List<String> blockedList() {
		return IMCore.privacyList();
	}

	public void setMessageReceipt(String jid, boolean req, boolean res) {
		IMCore.setMessageReceipt(jid, req, res);
	}

	public boolean requestMessageReceipt(String jid) {
		return IMCore.isMessageReceiptRequest(jid);

	}

	public boolean responseMessageReceipt(String jid) {
		return IMCore.isMessageReceiptReceive(jid);
	}

	// 位置服务
	public void updateAllLBS(double longitude, double latitude) {
		// Goes through the binder, so setBackgroundService must come first. updateLBS calls IMCore
		// directly with the current user's jid.
		checkXmppBinder();
		mXmppBinder.updateLBS(longitude, latitude);
	}

	// 请求附近的人
	public List<YiParamsExt> requestNearBy(String longitude, String latitude,
			String radius, String sex, String page) {

		return IMCore.requestNearBy(longitude, latitude, radius, sex, page);
	}

	public void updateLBS(String longitude, String latitude) {
		// The jid is built by getCurrentUserJid when this is called, so it follows the current
		// user name and server name.
		IMCore.updateLBS(getCurrentUserJid(), longitude, latitude);
	}

	public void updateRoomLBS(String roomJid, String longitude, String latitude) {

	}

	public YiParamsExt getLBS(String jid) {
		return IMCore.getLBS(jid);
	}

	public PresenceStanzaListener getPresenceListener() {
		return presenceListener;
	}

	public void setPresenceListener(PresenceStanzaListener presenceListener) {
		// Only swaps the field; nothing here removes the listener already registered with IMCore,
		// and only a later installListeners call registers the new one. The message and IQ setters
		// behave the same way.
		this.presenceListener = presenceListener;
	}

	public MessageStanzaListener getMessageListener() {
		return messageListener;
	}

	public void setMessageListener(MessageStanzaListener messageListener) {
		this.messageListener = messageListener;
	}

	public IQStanzaListener getIqListener() {
		return iqListener;
	}

	public void setIqListener(IQStanzaListener iqListener) {
		this.iqListener = iqListener;
	}

	public Cursor ifcunzaiJid(String jid) {
		net.sqlcipher.database.SQLiteDatabase db = DBManager.getDb();
		// Checks whether a row exists for the jid, with the same query as getIfAskerJId; the
		// caller must close the cursor.
		return db.query("Conversation", null,
				"JID = ? ", new String[] { jid },
				null, null, null);
	}
}
