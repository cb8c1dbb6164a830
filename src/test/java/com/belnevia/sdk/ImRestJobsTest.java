/*
 * Exercises the SDK's roster, multi-user rooms, block list, location lookup and delivery receipts
 * under Robolectric against the live XMPP host, reusing ImJobsTest's service binding, result
 * listener and second-client helper. Each test logs the app's user in with appLogin, which stops
 * any session, points AppData and the local store at that id and registers the account if it is
 * new. The other side is then played through separate Smack connections. Because the host delivers
 * asynchronously, the checks poll with waitFor against the local SQLite tables, SDK queries or UI
 * adapters, and results of SDK calls that take a listener are drawn from the shared Results. Ids
 * start far above ImJobsTest's range and grow by one for each account.
 */
package com.belnevia.sdk;

import static com.belnevia.ui.ShellJobsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belnevia.app.AppData;
import com.belnevia.db.DBManager;
import com.belnevia.db.bean.ContactsModel;
import com.belnevia.health.R;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.api.YiXmppConstant;
import com.belnevia.sdk.api.YiXmppRoomInfo;
import com.belnevia.sdk.core.IMCore;
import com.belnevia.sdk.core.listener.YiMUCInvitationListener;
import com.belnevia.sdk.core.listener.YiRosterListener;
import com.belnevia.sdk.util.YiParamsExt;
import com.belnevia.ui.ChatActivity;
import com.belnevia.ui.fragment.ConversationFragment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Roster, rooms, block list, location and receipts of the IM SDK against the XMPP host. */
@RunWith(RobolectricTestRunner.class)
public class ImRestJobsTest {
	// ids apart from the other IM tests' on the same host
	static int next = 900000000 + (int) (System.currentTimeMillis() % 1000000) * 10;
	/**
	 * Collects asynchronous SDK results; take consumes one per command.
	 */
	final ImJobsTest.Results listener = new ImJobsTest.Results();

	/** A new account's id; its user name is "huser" + the id. */
	static String newId() {
		// Pre-increment, so no two accounts in a run share an id.
		return String.valueOf(++next);
	}

	/** The app's user, with his account made the first time, logs in through the SDK, with his local store. */
	static void appLogin(String id) {
		// The core is stopped first, so appLogin can switch users in the middle of a test.
		IMCore.stop();
		AppData.getInstance().setUserId(id);
		// The local store is chosen per id, so each user's rows stay in that user's own database.
		DBManager.setupDB(id);
		int r = IMCore.register("huser" + id, "pw", null);
		// A conflict is accepted, so the same id can log in again later in a test.
		assertTrue(r == XmppResult.XmppError.XMPP_ERR_SUCCESS.intValue() || r == XmppResult.XmppError.XMPP_ERR_CONFLICT.intValue());
		// login answers synchronously with a boolean, so no listener is needed here.
		assertTrue(IMCore.login("huser" + id, "pw"));
	}

	static int count(String table, String where, String arg) {
		Cursor c = DBManager.getDb().query(table, null, where, new String[] { arg }, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static String jid(String id) {
		// Full jid on the host's server name; SDK calls take the bare user name instead.
		return "huser" + id + "@" + IMCore.getServerName();
	}

	@Before
	public void setUp() {
		// No stop here, because appLogin stops the core itself.
		ImJobsTest.bindXmppService();
	}

	@After
	public void tearDown() {
		IMCore.stop();
	}

	@Test
	public void friendRequestAgreedShowsInRosterAndContactsThenRemoved() throws Exception {
		String doctor = newId(), patient = newId(), other = newId();
		appLogin(doctor);
		XMPPConnection p = ImJobsTest.client("huser" + patient, "pw", true);
		// accept_all makes the patient's client grant the doctor's return subscription request
		// without a prompt.
		p.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		final List<String> asked = new CopyOnWriteArrayList<String>();
		// A dynamic proxy stands in for the roster listener: it records the jid of each
		// subscription request, answers true to any method returning boolean, and answers null to
		// the rest.
		IMCore.setRosterListener((YiRosterListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { YiRosterListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("handleSubscriptionRequest"))
						asked.add((String) args[0]);
					return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
				}));
		// the patient asks; the doctor agrees and so asks back, which the patient's client grants
		p.getRoster().createEntry(jid(doctor), "doc", null);
		// Waits until the doctor's side has heard the patient's request.
		waitFor(() -> asked.contains(jid(patient)));
		IMSDK.getInstance().agreeAddFriend("huser" + patient, null, "pat");
		// TYPE 'both' means the subscription runs each way, which needs the patient's client to
		// accept the return request.
		waitFor(() -> count("ROSTER", "JID = ? AND TYPE = 'both'", "huser" + patient) == 1);
		waitFor(() -> IMSDK.getInstance().isOnlineByJid("huser" + patient));
		IMSDK.getInstance().setMemo("huser" + patient, "Mr Wang");
		IMSDK.getInstance().moveFriend("huser" + patient, "patients");
		// Waits until the memo, the group and the presence condition all hold on the patient's
		// roster row.
		waitFor(() -> count("ROSTER", "MEMO = 'Mr Wang' AND GROUP_NAME = 'patients' AND PRESENCE < 5 AND JID = ?",
				"huser" + patient) == 1);

		// the contacts list shows him in his group, online; a click opens the chat with him
		android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric
				.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		ConversationFragment.ContactFragment contacts = new ConversationFragment.ContactFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The list is taken as the first child of the fragment's view.
		ExpandableListView list = (ExpandableListView) ((android.view.ViewGroup) contacts.getView()).getChildAt(0);
		// The adapter fills asynchronously, so its group count is polled.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("patients", list.getExpandableListAdapter().getGroup(0));
		ContactsModel shown = (ContactsModel) list.getExpandableListAdapter().getChild(0, 0);
		assertEquals("huser" + patient, shown.getUser());
		// getMsg carries the memo set above.
		assertEquals("Mr Wang", shown.getMsg());
		assertTrue(shown.isOnline());
		// Clicking child 0 of group 0 starts an activity whose "to" extra is the patient's user
		// name.
		contacts.onChildClick(list, null, 0, 0, 0);
		Intent chat = shadowOf(host).getNextStartedActivity();
		assertEquals("huser" + patient, chat.getStringExtra("to"));

		// a refused request leaves no friend behind
		XMPPConnection o = ImJobsTest.client("huser" + other, "pw", true);
		o.getRoster().createEntry(jid(doctor), "doc", null);
		waitFor(() -> asked.contains(jid(other)));
		IMSDK.getInstance().disAgreeAddFriend("huser" + other);
		// Refusal clears the pending status on the other user's roster entry for the doctor.
		waitFor(() -> o.getRoster().getEntry(jid(doctor)).getStatus() == null);
		YiParamsExt refused = IMCore.getRosterItem("huser" + other);
		// Either no roster row or a row of type none counts as refused.
		assertTrue(refused == null || "none".equals(refused.getParam("type")));

		IMSDK.getInstance().removeFriend("huser" + patient);
		waitFor(() -> count("ROSTER", "JID = ?", "huser" + patient) == 0);
		// the roster broadcast reloads the list
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 0
				|| !"patients".equals(list.getExpandableListAdapter().getGroup(0)));
		// After removal, the roster table row is gone and so is IMCore's item.
		assertNull(IMCore.getRosterItem("huser" + patient));

		// a friend the doctor added on another device is in the table at his next login, the removed one is not
		String third = newId();
		IMCore.stop();
		// The doctor's account, used from a second connection, adds a roster entry the app never
		// saw.
		XMPPConnection elsewhere = ImJobsTest.client("huser" + doctor, "pw", false);
		elsewhere.getRoster().createEntry(jid(third), "third", null);
		elsewhere.disconnect();
		appLogin(doctor);
		// The login above reloads the roster from the host, bringing in the third user and leaving
		// out the removed patient.
		assertEquals(1, count("ROSTER", "JID = ?", "huser" + third));
		assertEquals(0, count("ROSTER", "JID = ?", "huser" + patient));
		assertNull(IMCore.getRosterItem("huser" + patient));
		p.disconnect();
		o.disconnect();
	}

	@Test
	public void roomCreatedInviteeJoinsMembersListedLeftAndDestroyed() throws Exception {
		String doctor = newId(), patient = newId();
		appLogin(doctor);
		XMPPConnection p = ImJobsTest.client("huser" + patient, "pw", true);
		final List<String> invitedTo = new CopyOnWriteArrayList<String>();
		// Records the jid of each room the patient is invited to.
		MultiUserChat.addInvitationListener(p, (conn, room, inviter, reason, password, message) -> invitedTo.add(room));

		YiXmppRoomInfo info = new YiXmppRoomInfo();
		info.setName("Ward 3");
		info.setSign("night shift");
		IMSDK.getInstance().createRoom(info, listener);
		XmppResult created = listener.take(XmppResult.XmppCmd.XMPP_CREATE_ROOM);
		assertTrue(created.success());
		// The created result carries the room's jid in obj.
		final String room = (String) created.obj;
		assertTrue(IMSDK.getInstance().roomJoinedByJid(room));
		assertTrue(IMSDK.getInstance().isRoomOwner(room));
		// Creating the same room again through IMCore answers the already-exists code.
		assertEquals(XmppResult.XmppError.XMPP_ERR_ITEM_ALREADY_EXIST.intValue(),
				IMCore.createRoom("huser" + doctor, room, null, "again"));

		IMSDK.getInstance().inviteRoomMember(room, "huser" + patient);
		waitFor(() -> invitedTo.contains(room));
		MultiUserChat pm = new MultiUserChat(p, room);
		pm.join("huser" + patient);
		// Two members online: the doctor, who is in the room since creating it, and the patient.
		waitFor(() -> IMSDK.getInstance().getOnlineRoomMembers(room).size() == 2);
		boolean found = false;
		for (YiParamsExt m : IMSDK.getInstance().getRoomMembers(room))
			found |= jid(patient).equals(m.getParam("jid")) && "participant".equals(m.getParam("role"));
		assertTrue(found);
		// made admin, the patient is one when back in the room; the room keeps its details
		IMSDK.getInstance().setAffiliation(room, "huser" + patient, YiXmppConstant.AFFILIATION_ADMIN);
		// Leaving and joining again makes the host send fresh presence that carries the new admin
		// affiliation.
		pm.leave();
		pm.join("huser" + patient);
		waitFor(() -> IMSDK.getInstance().getRoomMembers(room).stream()
				.anyMatch(m -> jid(patient).equals(m.getParam("jid")) && "admin".equals(m.getParam("affiliation"))));

		// a chat opened with the room's jid sends into the room and shows what the room says
		ChatActivity chat = org.robolectric.Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("to", room).putExtra("chatType", "chating")).setup().get();
		((EditText) chat.findViewById(R.id.chat_input)).setText("rounds at nine");
		chat.findViewById(R.id.chat_send_btn).performClick();
		// Waits up to ten seconds for the room message that the chat sent.
		Message said = pm.nextMessage(10000);
		assertTrue(said != null && said.getBody().contains("rounds at nine"));
		pm.sendMessage("{\"type\":\"plantext\",\"body\":\"on my way\"}");
		ListView msgs = chat.findViewById(R.id.chat_list);
		// Two rows in the chat list: the doctor's sent line and the patient's reply.
		waitFor(() -> msgs.getAdapter().getCount() == 2);
		Cursor c = DBManager.getDb().query("MESSAGE", new String[] { "CONTENT" }, "SENDER = ?", new String[] { room },
				null, null, null);
		// Only the reply is stored with the room as sender, so exactly one row matches.
		assertEquals(1, c.getCount());
		assertTrue(c.moveToFirst() && c.getString(0).contains("on my way"));
		c.close();

		// the room's details load from the host and are kept locally
		final boolean[] loaded = new boolean[1];
		YiXmppRoomInfo again = new YiXmppRoomInfo();
		again.load(RuntimeEnvironment.getApplication(), room, false, true, new YiXmppRoomInfo.YiXmppRoomInfoListener() {
			public void onSuccess() {
				loaded[0] = true;
			}

			public void onFailed() {
			}
		});
		// loaded is checked as soon as load returns, so on this call path success is reported
		// before load returns.
		assertTrue(loaded[0]);
		assertEquals("Ward 3", again.getName());
		assertEquals("night shift", again.getSign());
		// isRoster is true for the room loaded here.
		assertTrue(again.isRoster());
		Cursor rooms = IMSDK.getInstance().getRooms();
		assertEquals(1, rooms.getCount());
		rooms.close();
		// The room is bookmarked to join automatically, which the login below relies on.
		assertTrue(IMSDK.getInstance().roomAutoJoin(room));
		// logged in again, the doctor is back in the room his bookmark auto-joins
		appLogin(doctor);
		waitFor(() -> IMSDK.getInstance().roomJoinedByJid(room));

		pm.leave();
		// Waits until only the doctor is left online before destroying the room.
		waitFor(() -> IMSDK.getInstance().getOnlineRoomMembers(room).size() == 1);
		IMSDK.getInstance().destroyRoom(room, listener);
		assertTrue(listener.take(XmppResult.XmppCmd.XMPP_DESTROY_ROOM).success());
		// Destroying leaves the room and removes its row from the local ROOM table.
		assertFalse(IMSDK.getInstance().roomJoinedByJid(room));
		assertEquals(0, count("ROOM", "JID = ?", room));
		p.disconnect();
	}

	@Test
	public void joiningARoomIsAskedOfItsOwnerAndAgreed() throws Exception {
		String doctor = newId(), patient = newId();
		final List<String> heard = new CopyOnWriteArrayList<String>();
		// A proxy listener records each call as its method name plus the "from" param of its first
		// argument.
		IMCore.setMucInvitationListener((YiMUCInvitationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { YiMUCInvitationListener.class }, (proxy, method, args) -> {
					heard.add(method.getName() + " " + ((YiParamsExt) args[0]).getParam("from"));
					return null;
				}));
		// The patient logs in once first so that his account exists before the doctor's room is
		// made.
		appLogin(patient);
		appLogin(doctor);
		YiXmppRoomInfo info = new YiXmppRoomInfo();
		info.setName("Ward 5");
		IMSDK.getInstance().createRoom(info, listener);
		String room = (String) listener.take(XmppResult.XmppCmd.XMPP_CREATE_ROOM).obj;
		// the patient asks while the doctor is away; the doctor hears it when back, and agrees
		appLogin(patient);
		Thread.sleep(1000); // the host lets the doctor's closed session go, so the request waits offline
		IMSDK.getInstance().registerInRoom(room);
		assertNotNull(IMCore.loadRoomInfo(room)); // an answer after it: the request has gone out
		appLogin(doctor);
		// The doctor hears the request as handleMUCRegister from the patient's full jid.
		waitFor(() -> heard.contains("handleMUCRegister " + jid(patient)));
		IMSDK.getInstance().agreeRegisterInRoom(room, "huser" + patient);
		// As before the request, this round trip returns only after the agreement has gone out,
		// before the user is switched.
		assertNotNull(IMCore.loadRoomInfo(room));
		Thread.sleep(1000);
		appLogin(patient);
		// Back as the patient, handleMUCAgree arrives from the doctor's full jid.
		waitFor(() -> heard.contains("handleMUCAgree " + jid(doctor)));
	}

	@Test
	public void blockedUsersMessagesDoNotArriveUntilUnblocked() throws Exception {
		String doctor = newId(), patient = newId();
		appLogin(doctor);
		XMPPConnection p = ImJobsTest.client("huser" + patient, "pw", true);
		// Blocking answers true, and the patient then shows as blocked and is the one entry in the
		// list.
		assertTrue(IMSDK.getInstance().blockMessage("huser" + patient));
		assertTrue(IMSDK.getInstance().isBlockedMessage("huser" + patient));
		assertEquals(1, IMSDK.getInstance().blockedList().size());
		send(p, doctor, "blocked one");
		// a question after it comes back once the host has handled the message
		org.jivesoftware.smackx.ServiceDiscoveryManager.getInstanceFor(p).discoverInfo(IMCore.getServerName());
		// Unblocking also answers true and clears the blocked state.
		assertTrue(IMSDK.getInstance().cancelBlockMessage("huser" + patient));
		assertFalse(IMSDK.getInstance().isBlockedMessage("huser" + patient));
		send(p, doctor, "after unblocking");
		// Only the message sent after unblocking is stored, so one row matches.
		waitFor(() -> count("MESSAGE", "SENDER = ?", "huser" + patient) == 1);
		Cursor c = DBManager.getDb().query("MESSAGE", new String[] { "CONTENT" }, "SENDER = ?",
				new String[] { "huser" + patient }, null, null, null);
		assertTrue(c.moveToFirst());
		assertTrue(c.getString(0).contains("after unblocking"));
		c.close();
		p.disconnect();
	}

	static void send(XMPPConnection from, String to, String text) {
		Message m = new Message(jid(to), Message.Type.chat);
		// The text goes into the JSON unescaped, so callers pass text without quotes or
		// backslashes.
		m.setBody("{\"type\":\"plantext\",\"body\":\"" + text + "\",\"feedbackstatus\":\"0\",\"recordid\":\"r1\"}");
		from.sendPacket(m);
	}

	@Test
	public void nearbyAnswersWhoIsWithinTheRadius() throws Exception {
		String near = newId(), far = newId(), doctor = newId();
		appLogin(near);
		// IMSDK hands longitude, then latitude
		IMSDK.getInstance().updateLBS("116.4100", "39.9000");
		appLogin(far);
		// The far user is 0.5 degrees of longitude east, about 111.3 km × 0.5 × cos 39.9° ≈ 43 km
		// away.
		IMSDK.getInstance().updateLBS("116.9000", "39.9000");
		appLogin(doctor);
		// updateAllLBS takes doubles in the same longitude-then-latitude order.
		IMSDK.getInstance().updateAllLBS(116.4000, 39.9000);
		waitFor(() -> IMSDK.getInstance().getLBS("huser" + doctor) != null);
		// Latitude 39.9000 comes back as "39.9".
		assertEquals("39.9", IMSDK.getInstance().getLBS("huser" + doctor).getParam("latitude"));

		// The radius is in metres: 5000 takes in only the near user, and the doctor's own entry is
		// not listed.
		List<YiParamsExt> within5km = IMSDK.getInstance().requestNearBy("116.4000", "39.9000", "5000", "", "1");
		assertEquals(1, within5km.size());
		assertEquals(jid(near), within5km.get(0).getParam("jid"));
		int d = Integer.parseInt(within5km.get(0).getParam("distance"));
		// 0.01 degrees of longitude at latitude 39.9 is about 111.3 km × 0.01 × cos 39.9° ≈ 854 m,
		// which lies inside 800 to 900.
		assertTrue(String.valueOf(d), d > 800 && d < 900);
		List<YiParamsExt> within100km = IMSDK.getInstance().requestNearBy("116.4000", "39.9000", "100000", "", "1");
		assertEquals(2, within100km.size());
		// Results come nearest first, so the far user is second.
		assertEquals(jid(far), within100km.get(1).getParam("jid"));
	}

	@Test
	public void receiptRequestsAreAnsweredAndAskedFor() throws Exception {
		String doctor = newId(), patient = newId();
		appLogin(doctor);
		XMPPConnection p = ImJobsTest.client("huser" + patient, "pw", true);
		// Collects every message packet the patient's connection receives, including the receipts.
		PacketCollector got = p.createPacketCollector(new PacketTypeFilter(Message.class));
		IMSDK.getInstance().setMessageReceipt(true);
		IMSDK.getInstance().setMessageReceiptRequest(true);
		// All three receipt switches are turned on before any message flows.
		IMSDK.getInstance().setMessageReceiptResponse(true);

		// the patient asks for a receipt: the doctor's app answers with the message's id
		Message m = new Message(jid(doctor), Message.Type.chat);
		m.setBody("{\"type\":\"plantext\",\"body\":\"hello\",\"feedbackstatus\":\"0\",\"recordid\":\"r1\"}");
		// The request element in the urn:xmpp:receipts namespace asks the receiver for a receipt.
		m.addExtension(new DefaultPacketExtension("request", "urn:xmpp:receipts"));
		p.sendPacket(m);
		Packet answer = got.nextResult(5000);
		assertNotNull(answer);
		DefaultPacketExtension received = (DefaultPacketExtension) answer.getExtension("received", "urn:xmpp:receipts");
		// The receipt names the original packet's id.
		assertEquals(m.getPacketID(), received.getValue("id"));

		// the doctor's messages ask for one, except to a user set not to
		IMCore.sendMessage("huser" + patient, "{\"type\":\"plantext\",\"body\":\"hi\"}", "m1");
		Packet sent = got.nextResult(5000);
		// The id given to sendMessage becomes the packet id.
		assertEquals("m1", sent.getPacketID());
		assertNotNull(sent.getExtension("request", "urn:xmpp:receipts"));
		// The per-user setting with both flags false stops receipt requests to this patient.
		IMSDK.getInstance().setMessageReceipt("huser" + patient, false, false);
		assertFalse(IMSDK.getInstance().requestMessageReceipt("huser" + patient));
		IMCore.sendMessage("huser" + patient, "{\"type\":\"plantext\",\"body\":\"hi\"}", "m2");
		// The next message to the patient carries no request element.
		assertNull(got.nextResult(5000).getExtension("request", "urn:xmpp:receipts"));
		p.disconnect();
	}
}
