/*
 * Wraps one named private SharedPreferences file and keeps a single editor that every write method
 * reuses. saveString and clear commit immediately; saveSet only stages its value in that editor
 * until a later commit on it.
 */
package com.belnevia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedpreferenceUtil {

    public static String LOGINACCOUNT = "loginaccount";// 账号
    public static String AskID = "askid";
    Context context;
    SharedPreferences sp;
    SharedPreferences.Editor ep;

    public SharedpreferenceUtil(Context mcontext, String spname) {
        context = mcontext;
        // With a null context, sp and ep stay null, so any later call throws NullPointerException.
        if (context != null) {
            sp = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
            ep = sp.edit();
        }
    }

    public void clear() {
        ep.clear();
        ep.commit();
    }

    public void saveString(String key, String content) {
        ep.putString(key, content);
        ep.commit();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void saveSet(String key, HashSet content) {
        ep.putStringSet(key, content);
    }

    public Set getSet(String key, HashSet content) {
        return sp.getStringSet(key, content);
    }
}
