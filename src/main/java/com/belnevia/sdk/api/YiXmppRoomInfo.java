/*
 * Room information kept as named params of YiParamsExt and readable as JSON. load merges the room
 * description, taken from the local ROOM_INFO table or else from IMCore, with the user's own ROOM
 * row. It can then call store, which writes all params as JSON into the DESC column of ROOM_INFO,
 * updating the row or inserting it. Callers learn the outcome through YiXmppRoomInfoListener, and
 * through isExist and isRoster after load returns.
 */
package com.belnevia.sdk.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belnevia.db.DBManager;
import com.belnevia.sdk.core.IMCore;
import com.belnevia.sdk.util.YiParamsExt;

import net.sqlcipher.database.SQLiteDatabase;

public class YiXmppRoomInfo extends YiParamsExt {

	public interface YiXmppRoomInfoListener {
		public void onSuccess();
		public void onFailed();
	}

	private boolean roster = false;
	private boolean exist = true;

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	/**
	 * load keeps these defaults when no ROOM row exists or when that row's AFFILIATION is null.
	 */
	public YiXmppRoomInfo() {
		setSystemGroupName(YiXmppConstant.SYSGRP_CONFERENCE);
		setAutojoin(true);
		setAffiliation(YiXmppConstant.AFFILIATION_MEMBER);
	}

	public String toJsonString() {
		// Any failure in paramsToJson gives an empty string, which store then writes as DESC.
		String json = "";

		try {
			json = this.paramsToJson();
		} catch (Exception e) {
		}

		return json;
	}

	public void addJsonData(String data) {
		try {
			this.paramsFromJson(data);
		} catch (Exception e) {
			// not JSON: keep the raw text as the description
			this.addParam("desc", data);
		}
	}

	public boolean isAutojoin() {
		return getBooleanParam("autojoin");
	}

	public void setAutojoin(boolean autojoin) {
		this.addParam("autojoin", autojoin);
	}

	public String getName() {
		return getParam("name");
	}

	public void setName(String name) {
		this.addParam("name", name);
	}

	public String getGroupName() {
		return getParam("group");
	}

	public void setGroupName(String group) {
		this.addParam("group", group);
	}

	public String getSystemGroupName() {
		return getParam("sysgrp");
	}

	public void setSystemGroupName(String sysgrp) {
		this.addParam("sysgrp", sysgrp);
	}

	public String getAffiliation() {
		return getParam("affiliation");
	}

	public void setAffiliation(String affiliation) {
		this.addParam("affiliation", affiliation);
	}

	public String getLastMsgTime() {
		return getParam("lastMsgTime");
	}

	public void setLastMsgTime(String lastMsgTime) {
		this.addParam("lastMsgTime", lastMsgTime);
	}

	public String getJid() {
		return getParam("jid");
	}

	public void setJid(String jid) {
		this.addParam("jid", jid);
	}

	public String getSign() {
		return getParam("desc");
	}

	public void setSign(String sign) {
		this.addParam("desc", sign);
	}

	public String getIcon() {
		return getParam("icon");
	}

	public void setIcon(String icon) {
		this.addParam("icon", icon);
	}

	public String getWelcome() {
		return getParam("welcome");
	}

	public void setWelcome(String welcome) {
		this.addParam("welcome", welcome);
	}

	public boolean isRoster() {
		return roster;
	}

	/**
	 * Fills this from the room's description (the local ROOM_INFO row when cache is set, else the
	 * host's) and from the user's own ROOM row (autojoin, affiliation, group; isRoster tells
	 * whether there is one); store keeps the description locally. The listener hears the outcome.
	 */
	public void load(Context context, String jid, boolean cache, boolean store,
			YiXmppRoomInfoListener listener) {
		Cursor infoCursor = null;
		Cursor roomCursor = null;
		// The jid passes through IMCore.roomJid here, and loadByName has already applied it once,
		// so a name reaches this point converted twice.
		jid = IMCore.roomJid(jid);
		setJid(jid);
		try {
			SQLiteDatabase db = DBManager.getDb();
			if (cache && db != null) {
				// With cache off or no database, infoCursor stays null, so the description comes
				// from IMCore.
				infoCursor = db.query("ROOM_INFO", new String[] { "DESC" }, "JID = ?", new String[] { jid }, null, null, null);
			}
			String desc = infoCursor != null && infoCursor.moveToFirst() ? infoCursor.getString(0) : null;
			// Only null leads to IMCore. A cached empty DESC, which store writes when toJsonString
			// fails, skips the host and the merge, and sets no name here.
			if (desc == null) {
				YiParamsExt info = IMCore.loadRoomInfo(jid);
				// A null answer from the host ends the load with exist set to false and onFailed
				// called; the finally block still closes infoCursor.
				if (info == null) {
					setExist(false);
					if (listener != null) {
						listener.onFailed();
					}
					return;
				}
				desc = info.getParam("desc");
				setName(info.getParam("name"));
			}
			if (desc != null && desc.length() > 0) {
				addJsonData(desc);
			}
			// Set again after the merge, so getJid, which store uses, holds the jid that was
			// looked up.
			setJid(jid);
			if (db != null) {
				roomCursor = db.query("ROOM", new String[] { "AUTO_JOIN", "AFFILIATION", "GROUP_NAME" }, "JID = ?",
						new String[] { jid }, null, null, null);
			}
			// roster is true only when a ROOM row exists. An AUTO_JOIN of 1 means true and any
			// other value means false, and a null AFFILIATION or GROUP_NAME keeps the current
			// value.
			roster = roomCursor != null && roomCursor.moveToFirst();
			if (roster) {
				setAutojoin(roomCursor.getInt(0) == 1);
				if (roomCursor.getString(1) != null) {
					setAffiliation(roomCursor.getString(1));
				}
				if (roomCursor.getString(2) != null) {
					setGroupName(roomCursor.getString(2));
				}
			}
			if (store) {
				// store gets a null listener, so if store fails, load still reports onSuccess.
				store(context, null);
			}
			if (listener != null) {
				listener.onSuccess();
			}
		} finally {
			// An exception from a query or from IMCore leaves the method after the cursors close,
			// and neither callback is called.
			if (null != infoCursor) {
				infoCursor.close();
			}
			if (null != roomCursor) {
				roomCursor.close();
			}
		}
	}

	public void loadByName(Context context, String name, boolean cache, boolean store,
			YiXmppRoomInfoListener listener) {
		load(context, IMCore.roomJid(name), cache, store, listener);
	}

	/** Keeps the description in the local ROOM_INFO table. */
	public void store(Context context, YiXmppRoomInfoListener listener) {
		SQLiteDatabase db = DBManager.getDb();
		if (db == null || getJid() == null) {
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}
		ContentValues values = new ContentValues();
		values.put("JID", getJid());
		values.put("DESC", toJsonString());
		values.put("L_UTIME", System.currentTimeMillis());
		// Tries an update first; only when no row matched is C_TIME added and a row inserted. So
		// C_TIME keeps the time of the first write, while L_UTIME changes on every store.
		if (db.update("ROOM_INFO", values, "JID = ?", new String[] { getJid() }) == 0) {
			values.put("C_TIME", System.currentTimeMillis());
			db.insert("ROOM_INFO", null, values);
		}
		if (listener != null) {
			listener.onSuccess();
		}
	}
}
