package com.belnevia.common.runnable;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.belnevia.db.bean.ContactsModel;
import com.belnevia.sdk.api.IMSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取本地好友表(ROSTER): fills the group names and, per group, its contacts, then sends
 * {@link #MSG_ROSTER_LOADED} to the fragment's handler at once (it runs on that handler's thread),
 * so the list hears of the change before its next layout.
 */
public class LocalGetRosterRunnable implements Runnable {
	public static final int MSG_ROSTER_LOADED = 0x0401;

	private final Context mContext;
	private final Handler mHandler;
	private final List<String> mGroups;
	private final List<List<ContactsModel>> mEntries;

	public LocalGetRosterRunnable(Context context, Handler handler, List<String> groups,
			List<List<ContactsModel>> entries) {
		mContext = context;
		mHandler = handler;
		mGroups = groups;
		mEntries = entries;
	}

	@Override
	public void run() {
		List<String> groups = new ArrayList<String>();
		List<List<ContactsModel>> entries = new ArrayList<List<ContactsModel>>();
		Cursor c = IMSDK.getInstance().getRoster();
		try {
			while (c != null && c.moveToNext()) {
				String group = c.getString(c.getColumnIndex("GROUP_NAME"));
				String jid = c.getString(c.getColumnIndex("JID"));
				String memo = c.getString(c.getColumnIndex("MEMO"));
				if (group == null) {
					group = "";
				}
				int i = groups.indexOf(group);
				if (i < 0) {
					groups.add(group);
					entries.add(new ArrayList<ContactsModel>());
					i = groups.size() - 1;
				}
				entries.get(i).add(new ContactsModel(jid, memo == null || memo.length() == 0 ? jid : memo,
						IMSDK.getInstance().isOnlineByRoster(c)));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		mGroups.clear();
		mGroups.addAll(groups);
		mEntries.clear();
		mEntries.addAll(entries);
		mHandler.dispatchMessage(mHandler.obtainMessage(MSG_ROSTER_LOADED));
	}
}
