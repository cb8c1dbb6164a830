/*
 * Persists and reloads objects that describe themselves. Each object names its own private
 * preferences file and writes or reads its own values. write commits synchronously, and read hands
 * the stored values back to the object.
 */
package com.belnevia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps settings objects in SharedPreferences, each in its own file.
 */
public class YiPrefsKeeper {
	public interface YiPrefsKeepable {
		String getPrefsName();

		void save(SharedPreferences.Editor editor);

		void restore(SharedPreferences prefs);
	}

	public static void write(Context context, YiPrefsKeepable keepable) {
		SharedPreferences.Editor editor = prefs(context, keepable).edit();
		keepable.save(editor);
		// commit finishes writing before it returns, so a read right after it sees the new values.
		editor.commit();
	}

	public static void read(Context context, YiPrefsKeepable keepable) {
		keepable.restore(prefs(context, keepable));
	}

	private static SharedPreferences prefs(Context context, YiPrefsKeepable keepable) {
		return context.getSharedPreferences(keepable.getPrefsName(), Context.MODE_PRIVATE);
	}
}
