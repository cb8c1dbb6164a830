package com.belnevia.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnevia.util.YiPrefsKeeper;

/**
 * A user's account settings kept in preferences, one file per user; the active user is
 * remembered, so a later start knows who logged in last.
 */
public class YiUserInfo implements YiPrefsKeeper.YiPrefsKeepable {
	private static final String ACTIVE_PREFS = "yiim_active_user";

	private String mUserName;
	private String mPasswd; // SHA1 hex, as sent to the server
	private String mUserId;
	private String mAccessToken;
	private boolean autoJoin;
	private boolean rememberPasswd;
	private boolean autoLogin;

	/** The active user, or null when nobody has logged in. */
	public static YiUserInfo getUserInfo(Context context) {
		String name = context.getSharedPreferences(ACTIVE_PREFS, Context.MODE_PRIVATE).getString("userName", null);
		return name == null ? null : getUserInfo(context, name);
	}

	/** The kept settings of this user (fresh ones if none are kept). */
	public static YiUserInfo getUserInfo(Context context, String userName) {
		YiUserInfo info = new YiUserInfo();
		info.mUserName = userName;
		YiPrefsKeeper.read(context, info);
		return info;
	}

	/** Makes this user the active one. */
	public void active(Context context) {
		context.getSharedPreferences(ACTIVE_PREFS, Context.MODE_PRIVATE).edit().putString("userName", mUserName).commit();
	}

	public void persist(Context context) {
		YiPrefsKeeper.write(context, this);
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public void setPasswd(String passwd) {
		mPasswd = passwd;
	}

	public void setmUserId(String userId) {
		mUserId = userId;
	}

	public void setmAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public void enableAutoJoin(boolean enable) {
		autoJoin = enable;
	}

	public void enableRememberPasswd(boolean enable) {
		rememberPasswd = enable;
	}

	public void enableAutoLogin(boolean enable) {
		autoLogin = enable;
	}

	@Override
	public String getPrefsName() {
		return "yiim_user_" + mUserName;
	}

	@Override
	public void save(SharedPreferences.Editor editor) {
		editor.putString("userName", mUserName).putString("passwd", rememberPasswd ? mPasswd : null)
				.putString("userId", mUserId).putString("accessToken", mAccessToken)
				.putBoolean("autoJoin", autoJoin).putBoolean("rememberPasswd", rememberPasswd)
				.putBoolean("autoLogin", autoLogin);
	}

	@Override
	public void restore(SharedPreferences prefs) {
		mPasswd = prefs.getString("passwd", null);
		mUserId = prefs.getString("userId", null);
		mAccessToken = prefs.getString("accessToken", null);
		autoJoin = prefs.getBoolean("autoJoin", false);
		rememberPasswd = prefs.getBoolean("rememberPasswd", false);
		autoLogin = prefs.getBoolean("autoLogin", false);
	}
}
