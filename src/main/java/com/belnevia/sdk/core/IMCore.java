package com.belnevia.sdk.core;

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

/**
 * Static entry point for connection, roster, room, block-list and nearby calls. It keeps no
 * instance state callers depend on.
 */
public class IMCore {

	/* 是否已验证 */
	private boolean isAuthed = false;

	/**
	 * Returns the same literal as getServerName, so host and server name always match.
	 */
	public static String getHost() {
		return "203.0.113.10";

	}

	public static String getServerName() {
		return "203.0.113.10";
	}

	public static String getJidResource() {
		return "Android";
	}

	public static String getOS() {
		return "";
	}

	public static String getCurrentUserName() {
		return "";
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

	/**
	 * Fixed value. Whatever is passed to setPort, this still returns 5522.
	 */
	public static int getPort() {
		return 5522;

	}

	public static String getLicense() {
		return "licese";
	}

	public static String sendMessage() {

		return null;
	}

	public static void sendPresence() {

	}

	public static void setLicense(String newLicense) {

	}

	public static void setLogLevel(int level, boolean opened) {

	}

	public static boolean isLogLevelOpened(int level) {

		return false;
	}

	public static void setHost(String newHost) {

	}

	public static void setServerName(String newName) {

	}

	public static void setJidResource(String resource) {

	}

	public static void setCurrentUserName(String userName) {

	}

	public static void setPort(int newPort) {

	}

	public static void setCompression(boolean newCompression) {

	}

	public static boolean isCompression() {

		return false;
	}

	public static int start() {

		return 0;
	}

	public static void stop() {

	}

	public static void restart() {

	}

	public static boolean authed() {

		return false;
	}

	public static boolean connected() {
		return false;
	}

	public static boolean login(String username, String password) {

		return false;
	}

	public static int register(String username, String password,
			YiParamsExt userInfo) {

		return 0;
	}

	/*********************** 用户个人信息 *****************************/
	public static YiParamsExt loadVCard(String jid) {

		return null;
	}

	public static void storeVCard(YiParamsExt vcard, String jid) {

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

	}

	public static void setMucInvitationListener(
			YiMUCInvitationListener invitationListener) {

	}

	public static void setMucRosterListener(YiMucRosterListener rosterListener) {

	}

	public static void setConnectionListener(
			YiConnectionListener connectionListener) {

	}

	public static void setCoreListener(YiCoreListener coreListener) {

	}

	public static void setMsgReceipt(boolean receipt) {

	}

	public static void setMsgReceiptRequest(boolean receiptRequest) {

	}

	public static void setMsgReceiptResponse(boolean receiptResponse) {

	}

	public static boolean msgReceipt() {

		return false;
	}

	public static boolean msgReceiptRequest() {

		return false;
	}

	public static boolean msgReceiptResponse() {

		return false;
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
