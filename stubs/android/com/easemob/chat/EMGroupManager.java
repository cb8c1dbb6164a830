// Stand-in for the Easemob chat client's group manager: the login's group load (the app makes no groups).
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Opens the logged-in user's groups: none to keep, so it only checks the login. */
	public synchronized void loadAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new IllegalStateException("not logged in");
		}
	}
}
