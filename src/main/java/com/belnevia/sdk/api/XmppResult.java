/*
 * Carries the outcome of an XMPP command: which command it was, its error code, two int arguments
 * and an object payload. success() is true only when error is XMPP_ERR_SUCCESS, so a result left
 * at its defaults counts as a failure.
 */
package com.belnevia.sdk.api;

public class XmppResult {

	public enum XmppCmd {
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

		XmppCmd(int v) {
			this.value = v;
		}

		public final int intValue() {
			return value;
		}

		/**
		 * Scans the constants in order; any int without a match, such as 42, maps to XMPP_UNKNOWN
		 * rather than null.
		 */
		public static XmppCmd eval(int v) {
			for (XmppCmd t : XmppCmd.values()) {
				if (t.intValue() == v) {
					return t;
				}
			}
			return XMPP_UNKNOWN;
		}

		@Override
		public final String toString() {
			// Prints the simple class name and the number, for example XmppCmd#2 for XMPP_LOGIN.
			return XmppCmd.class.getSimpleName() + "#" + value;
		}
	}

	public enum XmppError {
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

		XmppError(int v) {
			this.value = v;
		}

		public final int intValue() {
			return value;
		}

		/**
		 * Works like XmppCmd.eval, and returns XMPP_ERR_UNKNOWN for any code without a match.
		 */
		public static XmppError eval(int v) {
			for (XmppError t : XmppError.values()) {
				if (t.intValue() == v) {
					return t;
				}
			}
			return XMPP_ERR_UNKNOWN;
		}

		@Override
		public final String toString() {
			return XmppError.class.getSimpleName() + "#" + value;
		}
	}

	public XmppCmd what = XmppCmd.XMPP_UNKNOWN;
	public XmppError error = XmppError.XMPP_ERR_UNKNOWN;
	public int arg0 = 0;
	public int arg1 = 0;
	public Object obj = null;
	public boolean success() {
		return this.error.equals(XmppError.XMPP_ERR_SUCCESS);
	}
}
