/*
 * A process-wide settings singleton. The first getInstance reads the stored values through
 * YiPrefsKeeper from the "yiim_config" preferences, and save and restore map the exited flag to
 * the "exited" key.
 */
package com.belnevia.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnevia.util.YiPrefsKeeper;

/**
 * App-wide settings kept in preferences (written with YiPrefsKeeper.write).
 */
public class YiIMConfig implements YiPrefsKeeper.YiPrefsKeepable {
	private static YiIMConfig instance;
	/** the user logged out (or never logged in) */
	private boolean exited = true;

	public static synchronized YiIMConfig getInstance(Context context) {
		if (instance == null) {
			instance = new YiIMConfig();
			YiPrefsKeeper.read(context, instance);
		}
		return instance;
	}

	public boolean isExited() {
		return exited;
	}

	public void setExited(boolean exited) {
		this.exited = exited;
	}

	@Override
	public String getPrefsName() {
		return "yiim_config";
	}

	@Override
	public void save(SharedPreferences.Editor editor) {
		editor.putBoolean("exited", exited);
	}

	@Override
	public void restore(SharedPreferences prefs) {
		// Defaults to true when nothing is stored, matching the field's initial value.
		exited = prefs.getBoolean("exited", true);
	}
}
