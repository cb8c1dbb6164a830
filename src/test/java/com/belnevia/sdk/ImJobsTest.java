/*
 * Drives the IM SDK under Robolectric against a live XMPP host. Each test binds the background
 * service by hand, then registers accounts, logs in and checks results that arrive asynchronously
 * through one shared listener. Results keeps every XmppResult, and take waits for one with the
 * wanted command and removes it, so several results of the same command are consumed in order of
 * arrival. Account ids come from a counter seeded with the clock, so repeated runs create fresh
 * user names. IMCore.stop runs before and after each test so that no session carries over, and
 * client gives tests a second, independent Smack connection.
 */
package com.belnevia.sdk;

import static com.belnevia.ui.ShellJobsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Looper;

import com.belnevia.app.AppData;
import com.belnevia.db.DBManager;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.api.YiXmppListener;
import com.belnevia.sdk.api.YiXmppVCard;
import com.belnevia.sdk.core.IMCore;
import com.belnevia.sdk.core.service.IMService;
import com.belnevia.sdk.service.YiXmppService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM core against the XMPP host: register, log in, receive, vCards. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
	/**
	 * The seed is ten times the millisecond remainder below 100000, for example 12345 gives
	 * 123450; each register adds one.
	 */
	static int next = (int) (System.currentTimeMillis() % 100000) * 10;
	final Results listener = new Results();

	/** The SDK's results as its listener hears them, each taken once. */
	static class Results implements YiXmppListener {
		final List<XmppResult> results = new CopyOnWriteArrayList<XmppResult>();

		public void onXmppResonpse(XmppResult r) {
			results.add(r);
		}

		XmppResult take(XmppResult.XmppCmd cmd) throws InterruptedException {
			// Polls through waitFor until any stored result has the command, then removes the
			// first match so that a later take gets the next one.
			waitFor(() -> results.stream().anyMatch(r -> r.what == cmd));
			XmppResult r = results.stream().filter(x -> x.what == cmd).findFirst().get();
			results.remove(r);
			return r;
		}
	}

	/** The bound service, held as the system holds it (its binder keeps only a weak reference). */
	static YiXmppService service;

	/** The system's part: the service the app binds is created and its binder handed over. */
	public static void bindXmppService() {
		Application app = RuntimeEnvironment.getApplication();
		// setupService runs the service's creation; idling the main looper lets queued start-up
		// work finish before binding.
		service = Robolectric.setupService(YiXmppService.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Hands the service's binder to every connection the app registered with bindService, as
		// the system would; the assertion then checks that the SDK picked it up.
		for (ServiceConnection conn : shadowOf(app).getBoundServiceConnections())
			conn.onServiceConnected(new ComponentName(app, YiXmppService.class), service.onBind(new Intent()));
		assertNotNull(IMSDK.getInstance().getBackgroundService());
	}

	/** A user registered on the host through the SDK, id returned. */
	String register(String pw, YiXmppVCard card) throws InterruptedException {
		// Pre-increment gives each call a new id, used as "huser" + id.
		String id = String.valueOf(++next);
		IMSDK.getInstance().registerUser("huser" + id, pw, card, listener);
		XmppResult r = listener.take(XmppResult.XmppCmd.XMPP_REGISTER);
		assertTrue(r.success());
		return id;
	}

	/** Another user's client, as a patient's app would be, with a new account when asked. */
	public static XMPPConnection client(String user, String pw, boolean newAccount) throws Exception {
		ConnectionConfiguration c = new ConnectionConfiguration(IMCore.getHost(), IMCore.getPort(), IMCore.getServerName());
		// Uses the JVM's configured trust store so the TLS connection to the host can be checked.
		c.setTruststorePath(System.getProperty("javax.net.ssl.trustStore"));
		XMPPConnection conn = new XMPPConnection(c);
		conn.connect();
		if (newAccount)
			new AccountManager(conn).createAccount(user, pw);
		conn.login(user, pw);
		return conn;
	}

	@Before
	public void setUp() {
		bindXmppService();
		// Stopping right after binding starts each test with no session.
		IMCore.stop();
	}

	@After
	public void tearDown() {
		IMCore.stop();
	}

	@Test
	public void registerThenLoginAndNameTaken() throws Exception {
		assertEquals("im.health.example", IMCore.getHost());
		String id = register("pw1", null);
		// Each step starts from a stopped core.
		IMCore.stop();
		IMService.getInstance().login("huser" + id, "pw1", true, listener);
		assertTrue(listener.take(XmppResult.XmppCmd.XMPP_LOGIN).success());
		assertTrue(IMSDK.getInstance().authed());
		// The full jid is the user name at the host's domain.
		assertEquals("huser" + id + "@im.health.example", IMSDK.getInstance().getCurrentUserJid());
		// the same name again is refused
		IMCore.stop();
		IMSDK.getInstance().registerUser("huser" + id, "x", null, listener);
		// Registering an existing name yields a failed XMPP_REGISTER result.
		assertFalse(listener.take(XmppResult.XmppCmd.XMPP_REGISTER).success());
	}

	@Test
	public void incomingMessageReachesStoreAndBroadcasts() throws Exception {
		String doctor = register("pw", null);
		String patient = register("pp", null);
		IMCore.stop();
		AppData.getInstance().setUserId(doctor);
		// The doctor's store is set up before connecting, so incoming messages have a database to
		// go into.
		DBManager.setupDB(doctor);
		IMService.getInstance().connect("huser" + doctor, "pw", true, listener);
		assertTrue(listener.take(XmppResult.XmppCmd.XMPP_LOGIN).success());

		XMPPConnection other = client("huser" + patient, "pp", false);
		// each message of the open consultation counts one more unread, and it stays a consultation patient
		// (the host may hand them over in any order)
		for (String day : new String[] { "monday", "tuesday", "friday" }) {
			Message m = new Message("huser" + doctor + "@im.health.example", Message.Type.chat);
			// The body uses the app's JSON message format with a feedback status and a record id.
			m.setBody("{\"type\":\"plantext\",\"body\":\"fever since " + day + "\",\"feedbackstatus\":\"0\",\"recordid\":\"r7\"}");
			other.sendPacket(m);
		}
		// Polls the doctor's store until all three messages are saved with the patient as sender.
		waitFor(() -> count("MESSAGE", "SENDER = ?", "huser" + patient) == 3);
		Cursor c = IMSDK.getInstance().getConversations("huser" + doctor);
		assertTrue(c.moveToFirst());
		assertEquals("huser" + patient, c.getString(c.getColumnIndex("JID")));
		// DEALT reads "3" after three messages.
		assertEquals("3", c.getString(c.getColumnIndex("DEALT")));
		assertEquals("1", c.getString(c.getColumnIndex("CHAT_TYPE")));
		assertTrue(c.getString(c.getColumnIndex("SUB_MSG")).contains("fever since"));
		c.close();
		// getConversations1 with a null second argument still finds the one conversation.
		c = IMSDK.getInstance().getConversations1("huser" + doctor, null);
		assertEquals(1, c.getCount());
		c.close();
		// Three messages must give six broadcasts in total across the two action names.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "MESSAGE_RECEIVE".equals(i.getAction()) || "Conversation_MESSAGE".equals(i.getAction()))
				.count() == 6);
		other.disconnect();
	}

	@Test
	public void vcardStoredIsLoadedAgain() throws Exception {
		YiXmppVCard card = new YiXmppVCard();
		card.setNickname("Dr. Lin");
		card.setGender("F");
		card.setAvatar(new byte[] { 1, 2, 3 });
		String id = register("pw", card);
		IMCore.stop();
		// A second, fresh user logs in, so the first user's card is read as someone else's.
		IMService.getInstance().login("huser" + register("pw2", null), "pw2", true, listener);
		assertTrue(listener.take(XmppResult.XmppCmd.XMPP_LOGIN).success());
		YiXmppVCard loaded = new YiXmppVCard();
		AtomicBoolean done = new AtomicBoolean();
		loaded.load(RuntimeEnvironment.getApplication(), "huser" + id, false, false, new YiXmppVCard.YiXmppVCardListener() {
			public void onSuccess() {
				done.set(true);
			}

			public void onFailed() {
			}
		});
		// onFailed does nothing, so a failed load leaves done false and this wait never sees
		// success.
		waitFor(done::get);
		assertEquals("Dr. Lin", loaded.displayName());
		assertEquals("F", loaded.getGender());
		// The avatar bytes come back unchanged.
		assertArrayEquals(new byte[] { 1, 2, 3 }, loaded.getAvatar());
	}

	static int count(String table, String where, String arg) {
		// Counts the rows that match one bound argument and closes the cursor before returning.
		Cursor c = DBManager.getDb().query(table, null, where, new String[] { arg }, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
