// Stand-in for the Easemob chat client's group manager: each user's groups, kept in this process.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, List<String>> userGroups = new HashMap<String, List<String>>();
	private List<String> groups = new ArrayList<String>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Opens the logged-in user's groups (the app makes none). */
	public synchronized void loadAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new IllegalStateException("not logged in");
		}
		if (!userGroups.containsKey(user)) {
			userGroups.put(user, new ArrayList<String>());
		}
		groups = userGroups.get(user);
	}
}
