/*
 * Exercises the IM chat screens against a live XMPP host through IMCore and IMService, with a
 * separate Smack connection playing the patient. user registers an account and stops IMCore around
 * it. fromPatient sends a chat Message to the doctor in the app's JSON body format. tearDown drops
 * the patient connection and stops IMCore, so each test begins without a session. The tests check
 * login success and a wrong-password tip, and opening a finished consultation from
 * ChatlistActivity. They also run a full cycle in which the doctor's replies and close message
 * reach the patient's PacketCollector.
 */
package com.belnevia.ui;

import static com.belnevia.ui.ShellJobsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.belnevia.app.AppData;
import com.belnevia.db.DBManager;
import com.belnevia.health.R;
import com.belnevia.sdk.ImJobsTest;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.core.IMCore;
import com.belnevia.sdk.core.service.IMService;
import com.belnevia.ui.base.AdvisoryChatActivity;
import com.belnevia.util.HuanXin_Login;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in to the XMPP host through the app; the IM chat screens with a patient: list, receive, send, end. */
@RunWith(RobolectricTestRunner.class)
public class ImChatScreensTest {
	/**
	 * Opened only by chatScreenReceivesSendsAndEnds and null in the other tests, hence the null
	 * check in tearDown.
	 */
	XMPPConnection patient;

	/** An IM account "huser" + id made on the host; the id comes back. */
	static String user(String id, String pw) {
		// IMCore is stopped before and after registering, so registration leaves no session behind
		// for the connect or login that follows.
		IMCore.stop();
		assertEquals(XmppResult.XmppError.XMPP_ERR_SUCCESS.intValue(), IMCore.register("huser" + id, pw, null));
		IMCore.stop();
		return id;
	}

	void fromPatient(String doctor, String text) {
		// The message is addressed to the doctor's "huser" + id at IMCore's server name, with a
		// packet id taken from IMCore.getMsgId.
		Message m = new Message("huser" + doctor + "@" + IMCore.getServerName(), Message.Type.chat);
		m.setPacketID(IMCore.getMsgId());
		// The "recordid" 9521 ties every patient message to consultation 9521, which the chat
		// screen later opens with the same recordId.
		m.setBody("{\"type\":\"plantext\",\"body\":\"" + text + "\",\"feedbackstatus\":\"0\",\"recordid\":\"9521\"}");
		patient.sendPacket(m);
	}

	@After
	public void tearDown() {
		if (patient != null)
			patient.disconnect();
		IMCore.stop();
	}

	@Test
	public void loginReachesImHostAndWrongPasswordGivesTip() throws Exception {
		// The XMPP service is bound before the login screen is built, so its login reaches
		// IMService.
		ImJobsTest.bindXmppService();
		IMCore.stop();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_edit)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_passwd_edit)).setText("123456");
		login.onLoginClick(null);
		// the SDK's login is through when the login screen clears the cache
		waitFor(() -> ShellJobsTest.app().getBroadcastIntents().stream().anyMatch(i -> "ClearCache".equals(i.getAction())));
		// Phone number 13800138000 logs in as IM user "huser1", doctor 1.
		assertTrue(IMSDK.getInstance().authed() && "huser1".equals(IMCore.getCurrentUserName()));

		IMCore.stop();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The wrong password goes straight through IMService, with the activity passed in to show
		// the error dialog, which must carry err_illegal_passwd.
		IMService.getInstance().login("huser1", "not-the-password", true, again);
		String tip = again.getString(R.string.err_illegal_passwd);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& tip.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(IMSDK.getInstance().authed());
	}

	@Test
	public void finishedConsultationOpensWithItsEvaluation() throws Exception {
		AppData.getInstance().setUserId("1");
		DBManager.setupDB("1");
		// Only the local store is used here, with no XMPP session: a conversation for consultation
		// 503 is inserted directly.
		IMSDK.getInstance().insertConversation1("huser102", "huser1", "{\"type\":\"plantext\",\"body\":\"ok\"}",
				"503", "plantext", "豆豆", "1", "2岁", "");
		ChatlistActivity list = Robolectric.buildActivity(ChatlistActivity.class,
				new Intent().putExtra("ActivType", "MsgType")).setup().get();
		ListView rows = list.findViewById(R.id.advisory_list);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// The click goes to the row view itself rather than through the ListView's item click.
		rows.getAdapter().getView(0, null, rows).performClick();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent next = shadowOf(list).getNextStartedActivity();
		// Opening the conversation clears its unread count to 0.
		assertEquals(0, IMSDK.getInstance().totalUnReadMsg("huser1"));
		assertTrue(ShellJobsTest.requested("/health/treat/treatpatients/get").startsWith("https://"));
		assertTrue(ShellJobsTest.requested("/health/treat/getTreatStatus").startsWith("https://"));
		assertEquals(AdvisoryChatActivity.class.getName(), next.getComponent().getClassName());
		// The started intent is fed into a new AdvisoryChatActivity. A finished consultation shows
		// its "4分" evaluation and comment panel and hides the status bar.
		AdvisoryChatActivity done = Robolectric.buildActivity(AdvisoryChatActivity.class, next).setup().get();
		assertEquals("4分", ((android.widget.TextView) done.findViewById(R.id.comment_star2)).getText().toString());
		assertEquals(android.view.View.VISIBLE, done.findViewById(R.id.chat_comment).getVisibility());
		assertEquals(android.view.View.GONE, done.findViewById(R.id.chat_status_bar).getVisibility());
	}

	@Test
	public void chatScreenReceivesSendsAndEnds() throws Exception {
		ImJobsTest.bindXmppService();
		// the doctor of consultation 9521
		String doctor = user("9521", "pw");
		// nanoTime modulo 100000000 gives a fresh account per run; for example, 123456789012
		// becomes 56789012.
		String patientId = user(String.valueOf(System.nanoTime() % 100000000), "pp");
		AppData.getInstance().setUserId(doctor);
		DBManager.setupDB(doctor);
		IMService.getInstance().connect("huser" + doctor, "pw", true, null);
		waitFor(IMSDK.getInstance()::authed);
		patient = ImJobsTest.client("huser" + patientId, "pp", false);
		// The collector is created before any message is sent, so no reply from the doctor is
		// missed.
		PacketCollector inbox = patient.createPacketCollector(new PacketTypeFilter(Message.class));
		fromPatient(doctor, "cough at night");
		// One row in the doctor's conversations means the first patient message has been received
		// and stored.
		waitFor(() -> IMSDK.getInstance().getConversations("huser" + doctor).getCount() == 1);

		// with the Easemob switch off the home screen's list is the IM one
		java.lang.reflect.Field tag = HuanXin_Login.class.getDeclaredField("HUANXINTAG");
		tag.setAccessible(true);
		tag.set(null, false);
		android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		HuanXin_Login.startHuanXinChatFromBelneViaDoctor(home, "MsgType");
		tag.set(null, true);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatlistActivity.class.getName(), started.getComponent().getClassName());
		ChatlistActivity list = Robolectric.buildActivity(ChatlistActivity.class, started).setup().get();
		assertEquals("咨询消息", ((android.widget.TextView) list.findViewById(R.id.title_text)).getText().toString());
		ListView rows = list.findViewById(R.id.advisory_list);
		// The supplier rebuilds row 0 on every call, so each poll reads the current status.
		java.util.function.Supplier<String> status = () -> RecordActivityTest.text(rows.getAdapter().getView(0, null, rows),
				R.id.conversation_status);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 && "咨询中".equals(status.get()));

		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("userId", patientId).putExtra("name", "Ann").putExtra("recordId", "9521")
				.putExtra("chatType", "chating");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		ListView msgs = chat.findViewById(R.id.chat_list);
		// Only the first patient message exists yet.
		assertEquals(1, msgs.getAdapter().getCount());
		Cursor shown = ((android.widget.CursorAdapter) msgs.getAdapter()).getCursor();
		Cursor listed = ((android.widget.CursorAdapter) rows.getAdapter()).getCursor();
		fromPatient(doctor, "and a fever");
		// The second patient message arrives while the chat is open and is added without reopening
		// it.
		waitFor(() -> msgs.getAdapter().getCount() == 2);
		// the chat and the list each show new rows and close the old ones
		assertTrue(shown.isClosed() && listed.isClosed());

		((EditText) chat.findViewById(R.id.chat_input)).setText("drink water");
		chat.findViewById(R.id.chat_send_btn).performClick();
		// Waits up to 60 seconds for the doctor's reply to reach the patient.
		Message got = (Message) inbox.nextResult(60000);
		assertTrue(got.getBody(), got.getBody().contains("\"body\":\"drink water\""));
		// 3 rows are the two received messages and the one sent.
		assertEquals(3, msgs.getAdapter().getCount());
		// The newest stored record for consultation 9521 must be the sent message: same packet id,
		// with the doctor as sender.
		Cursor c = IMSDK.getInstance().msgRecordWithLimit(20, "huser" + patientId, "9521");
		assertTrue(c.moveToFirst());
		assertEquals(got.getPacketID(), c.getString(c.getColumnIndex("MSG_ID")));
		assertEquals("huser" + doctor, c.getString(c.getColumnIndex("SENDER")));
		c.close();

		chat.findViewById(R.id.title_right_img_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the end-consultation confirmation before the
		// close message is awaited.
		shadowOf(Looper.getMainLooper()).idle();
		Message close = (Message) inbox.nextResult(60000);
		assertTrue(close.getBody(), close.getBody().contains("\"kCloseType\":\"1\""));
		assertTrue(chat.isFinishing());
		// the server ends the consultation, and the list shows it
		waitFor(() -> "已结束".equals(status.get()));
	}
}
