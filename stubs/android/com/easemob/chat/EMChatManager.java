// Stand-in for the Easemob chat client's manager: login state and each user's conversations, kept in this process; messages and files travel through the chat cloud stand-in (ChatRoutes).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.util.PathUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance. A login opens the user's own conversation store; logout closes it. The cloud is not
 * rebuilt: a login with a user name and a password is accepted, its callback runs on a worker thread.
 * A sent message is relayed to the chat cloud and delivered to the addressee's conversation.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private static final String CLOUD = "http://a1.easemob.com";
	private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
	/** user -> (peer -> conversation): what each user has talked about while the process lives */
	final Map<String, Map<String, EMConversation>> userConversations = new HashMap<String, Map<String, EMConversation>>();
	String currentUser;
	/** the logged-in user's conversations once loaded */
	Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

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
		conversations = new LinkedHashMap<String, EMConversation>();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Opens the logged-in user's conversations. */
	public synchronized void loadAllConversations() {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		Map<String, EMConversation> mine = userConversations.get(currentUser);
		if (mine == null) {
			mine = new LinkedHashMap<String, EMConversation>();
			userConversations.put(currentUser, mine);
		}
		conversations = mine;
	}

	public synchronized void deleteAllConversation() {
		conversations.clear();
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	/** The logged-in user's conversation with a peer, made on first use. */
	public synchronized EMConversation getConversation(String peer) {
		return conversation(conversations, peer);
	}

	private EMConversation conversation(Map<String, EMConversation> of, String peer) {
		EMConversation c = of.get(peer);
		if (c == null) {
			c = new EMConversation(peer);
			of.put(peer, c);
		}
		return c;
	}

	private synchronized Map<String, EMConversation> conversationsOf(String user) {
		if (user.equals(currentUser))
			return conversations;
		Map<String, EMConversation> of = userConversations.get(user);
		if (of == null) {
			of = new LinkedHashMap<String, EMConversation>();
			userConversations.put(user, of);
		}
		return of;
	}

	/** Puts a message from elsewhere (the app's own history) into the logged-in user's conversation. */
	public synchronized void importMessage(EMMessage msg, boolean unread) {
		getConversation(msg.direct == EMMessage.Direct.SEND ? msg.getTo() : msg.getFrom()).addMessage(msg);
	}

	/** The cloud's connection is not rebuilt: it never connects or drops, so no listener is told. */
	public void addConnectionListener(EMConnectionListener listener) {
	}

	public void removeConnectionListener(EMConnectionListener listener) {
	}

	public void registerEventListener(EMEventListener listener) {
		eventListeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	/**
	 * Sends on a worker thread: a file goes up to the cloud first, the message is relayed to the
	 * cloud, kept in the sender's conversation and delivered to the addressee's, whose listeners are
	 * told when the addressee is the logged-in user.
	 */
	public void sendMessage(final EMMessage msg, final EMCallBack callback) {
		if (msg.getFrom() == null)
			msg.setFrom(getCurrentUser());
		new Thread("EMChatManager-send") {
			@Override
			public void run() {
				try {
					String text;
					if (msg.getBody() instanceof FileMessageBody) {
						FileMessageBody file = (FileMessageBody) msg.getBody();
						JSONObject up = new JSONObject(post("/chatfiles", Files.readAllBytes(new File(file.localUrl).toPath()),
								"application/octet-stream")).getJSONObject("result");
						file.remoteUrl = CLOUD + "/chatfiles/" + up.getString("uuid");
						file.secret = up.getString("secret");
						text = file.remoteUrl;
					} else {
						text = ((TextMessageBody) msg.getBody()).getMessage();
					}
					post("/messages", ("from=" + enc(msg.getFrom()) + "&to=" + enc(msg.getTo()) + "&body=" + enc(text))
							.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
					EMMessage received = EMMessage.createReceiveMessage(msg.getType());
					if (msg.getBody() instanceof FileMessageBody) {
						FileMessageBody sent = (FileMessageBody) msg.getBody();
						FileMessageBody body = new FileMessageBody(PathUtil.getInstance().getFilePath() + "/" + sent.fileName);
						body.remoteUrl = sent.remoteUrl;
						body.secret = sent.secret;
						received.addBody(body);
					} else {
						received.addBody(msg.getBody());
					}
					received.setFrom(msg.getFrom());
					received.setTo(msg.getTo());
					received.setMsgId(msg.getMsgId());
					received.setMsgTime(msg.getMsgTime());
					boolean toMe;
					synchronized (EMChatManager.this) {
						conversation(conversationsOf(msg.getFrom()), msg.getTo()).addMessage(msg);
						conversation(conversationsOf(msg.getTo()), msg.getFrom()).addMessage(received);
						toMe = msg.getTo().equals(currentUser);
					}
					if (toMe)
						for (EMEventListener l : eventListeners)
							l.onEvent(new EMNotifierEvent(received));
					callback.onSuccess();
				} catch (Exception e) {
					callback.onError(-1, String.valueOf(e));
				}
			}
		}.start();
	}

	/** Downloads a file of the cloud to a local path on a worker thread, telling the progress. */
	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
			final EMCallBack callback) {
		new Thread("EMChatManager-download") {
			@Override
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(remoteUrl).openConnection();
					if (headers != null)
						for (Map.Entry<String, String> h : headers.entrySet())
							c.setRequestProperty(h.getKey(), h.getValue());
					if (c.getResponseCode() != 200) {
						callback.onError(c.getResponseCode(), "HTTP " + c.getResponseCode());
						return;
					}
					int total = c.getContentLength(), done = 0;
					File file = new File(localPath);
					file.getParentFile().mkdirs();
					try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
							done += n;
							callback.onProgress(total > 0 ? done * 100 / total : 0, null);
						}
					}
					callback.onSuccess();
				} catch (IOException e) {
					callback.onError(-1, String.valueOf(e));
				}
			}
		}.start();
	}

	private static String post(String path, byte[] data, String type) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(CLOUD + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			out.write(data);
		}
		if (c.getResponseCode() != 200)
			throw new IOException("chat cloud answered " + c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				all.write(buf, 0, n);
			return all.toString("UTF-8");
		}
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}
}
