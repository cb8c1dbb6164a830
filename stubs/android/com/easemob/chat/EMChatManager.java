// Stand-in for the Easemob chat client's manager: login state and each user's conversations, kept in this process (no chat cloud here).
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One instance. A login opens the user's own conversation store; logout closes it. The cloud is not
 * rebuilt: a login with a user name and a password is accepted, its callback runs on a worker thread.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** user -> (peer -> conversation): what each user has talked about while the process lives */
	final Map<String, Map<String, Object>> userConversations = new HashMap<String, Map<String, Object>>();
	String currentUser;
	String currentUserNick;
	/** the logged-in user's conversations once loaded */
	Map<String, Object> conversations = new LinkedHashMap<String, Object>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String user, final String password, final EMCallBack callback) {
		new Thread("EMChatManager-login") {
			@Override
			public void run() {
				if (user == null || user.length() == 0 || password == null || password.length() == 0) {
					callback.onError(-1, "user name or password is empty");
					return;
				}
				synchronized (EMChatManager.this) {
					currentUser = user;
				}
				callback.onSuccess();
			}
		}.start();
	}

	public synchronized void logout() {
		currentUser = null;
		currentUserNick = null;
		conversations = new LinkedHashMap<String, Object>();
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Opens the logged-in user's conversations. */
	public synchronized void loadAllConversations() {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		Map<String, Object> mine = userConversations.get(currentUser);
		if (mine == null) {
			mine = new LinkedHashMap<String, Object>();
			userConversations.put(currentUser, mine);
		}
		conversations = mine;
	}

	public synchronized void deleteAllConversation() {
		conversations.clear();
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return currentUser != null;
	}
}
