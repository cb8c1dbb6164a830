/*
 * Has the same shape as XmppResult but uses its own enums, YiXmppCmd and YiXmppError. Their
 * numbers match the XmppResult enums, yet the types differ, so a value must go through intValue
 * and eval to move between them. success() is true only when error is XMPP_ERR_SUCCESS.
 */
package com.belnevia.sdk.api;

public class YiXmppResult {

	public enum YiXmppCmd {
		XMPP_UNKNOWN(-1),
		XMPP_CONNECT(0),
		XMPP_DISCONNECT(1),
		XMPP_LOGIN(2),
		XMPP_REGISTER(3),
		XMPP_CREATE_ROOM(4),
		XMPP_JOIN_ROOM(5),
		XMPP_DESTROY_ROOM(6),
		;
		int value;

		YiXmppCmd(int v) {
			this.value = v;
		}

		public final int intValue() {
			return value;
		}

		/**
		 * Any int without a match falls back to XMPP_UNKNOWN; for example, eval(9) gives
		 * XMPP_UNKNOWN, while eval(6) gives XMPP_DESTROY_ROOM.
		 */
		public static YiXmppCmd eval(int v) {
			for (YiXmppCmd t : YiXmppCmd.values()) {
				if (t.intValue() == v) {
					return t;
				}
			}
			return XMPP_UNKNOWN;
		}

		@Override
		public final String toString() {
			return YiXmppCmd.class.getSimpleName() + "#" + value;
		}
	}

	public enum YiXmppError {
		XMPP_ERR_UNKNOWN(-1),
		XMPP_ERR_SUCCESS(0),
		XMPP_ERR_ILLEGAL_USERNAME(1),
		XMPP_ERR_ILLEGAL_PASSWORD(2),
		XMPP_ERR_SERVER_NOT_CONNECTED(3),
		XMPP_ERR_NOT_AUTHED(4),
		XMPP_ERR_REGISTER_TOO_QUIKLY(5),
		XMPP_ERR_CONFLICT(6),
		XMPP_ERR_ITEM_NOT_FOUND(7),
		XMPP_ERR_ITEM_ALREADY_EXIST(8),
		;
		int value;

		YiXmppError(int v) {
			this.value = v;
		}

		public final int intValue() {
			return value;
		}

		public static YiXmppError eval(int v) {
			for (YiXmppError t : YiXmppError.values()) {
				if (t.intValue() == v) {
					return t;
				}
			}
			return XMPP_ERR_UNKNOWN;
		}

		@Override
		public final String toString() {
			// Prints text such as YiXmppError#6 for XMPP_ERR_CONFLICT.
			return YiXmppError.class.getSimpleName() + "#" + value;
		}
	}

	/**
	 * These defaults mark a result that was never set as unknown and unsuccessful.
	 */
	public YiXmppCmd what = YiXmppCmd.XMPP_UNKNOWN;
	public YiXmppError error = YiXmppError.XMPP_ERR_UNKNOWN;
	public int arg0 = 0;
	public int arg1 = 0;
	public Object obj = null;

	public boolean success() {
		return this.error.equals(YiXmppError.XMPP_ERR_SUCCESS);
	}
}
