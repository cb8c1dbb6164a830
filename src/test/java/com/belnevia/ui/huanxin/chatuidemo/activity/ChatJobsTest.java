/*
 * Drives the chat screens end to end under Robolectric, with a chat client logged in per test and
 * a doctor id chosen per test. login sets the user in AppData, opens the per-doctor stores and
 * signs the chat client in. patientSends then pushes messages through the client as if a patient
 * sent them. messagesList, openChat and opened each follow the intent the current screen started
 * to build the next activity, and waitFor polls instead of sleeping. shown renders every adapter
 * row through getView, so assertions compare the text a user would see.
 */
package com.belnevia.ui.huanxin.chatuidemo.activity;

import static com.belnevia.ui.ShellJobsTest.post;
import static com.belnevia.ui.ShellJobsTest.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.app.AppData;
import com.belnevia.db.DBManager;
import com.belnevia.db.TemplateDB.DatabaseHelper;
import com.belnevia.db.bean.TemplateModel;
import com.belnevia.db.bean.YiMessage;
import com.belnevia.health.R;
import com.belnevia.sdk.core.service.IMService;
import com.belnevia.ui.Advisory.RecordActivity;
import com.belnevia.ui.ConversationActivity;
import com.belnevia.ui.huanxin.chatuidemo.db.HXDBManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Chat with a patient, a record's chat, a file attachment: the real screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {


	/**
	 * Releases the helper that login opened with DatabaseHelper.init, so a later test's login with
	 * another doctor id is not handed the one left open.
	 */
	@After
	public void closeTemplates() {
		DatabaseHelper.releaseHelper();
	}

	/** Logs the doctor in to the chat client and the local store, as LoginActivity does. */
	static void login(String doctorId) throws InterruptedException {
		// The user id goes into AppData before setupDB and DatabaseHelper.init, which are given
		// the same id.
		AppData.getInstance().setUserId(doctorId);
		AppData.getInstance().setNickName("周");
		DBManager.setupDB(doctorId);
		DatabaseHelper.init(RuntimeEnvironment.getApplication(), doctorId);
		IMService.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		// A one-element array, because the anonymous callback and the waitFor lambda can only
		// capture effectively final locals; onSuccess flips it and waitFor polls it.
		final boolean[] done = { false };
		// The chat account is "huser" plus the doctor id; patientSends builds both ends with the
		// same prefix.
		EMChatManager.getInstance().login("huser" + doctorId, "pwd", callback(done));
		waitFor(() -> done[0]);
		EMChatManager.getInstance().loadAllConversations();
	}

	/**
	 * onSuccess sets done[0]; onError throws an AssertionError carrying the client's message on
	 * whatever thread calls back; progress is ignored.
	 */
	static EMCallBack callback(final boolean[] done) {
		return new EMCallBack() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}
		};
	}

	/** A message from a patient's own client, sent through the chat cloud. */
	static void patientSends(String patient, String doctor, EMMessage message) throws InterruptedException {
		// From and To are set on the message itself, so it travels as from the patient's account
		// even though this client is logged in as the doctor.
		message.setFrom("huser" + patient);
		message.setTo("huser" + doctor);
		final boolean[] done = { false };
		EMChatManager.getInstance().sendMessage(message, callback(done));
		waitFor(() -> done[0]);
	}

	/**
	 * The body text is what HXDBManager.buildMessage returns for a plain-text message tied to
	 * recordId; the tests pass the doctor id as that record id, for example "9511".
	 */
	static EMMessage text(String body, String recordId) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(HXDBManager.getHXDBManager().buildMessage(YiMessage.MsgType.PLANTEXT, body, recordId, null)));
		return message;
	}

	/**
	 * Builds a fresh view for each position with getView(i, null, list) instead of reading
	 * laid-out children, so rows scrolled off screen are included. Each row needs a tv_chatcontent
	 * TextView; two rows "a" and "b" print as "[a, b]".
	 */
	static List<String> shown(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_chatcontent)).getText().toString());
		return out;
	}

	/**
	 * Returns "" on an empty list, so the waitFor conditions can call equals on it without a null
	 * or index check.
	 */
	static String last(ListView list) {
		List<String> all = shown(list);
		return all.isEmpty() ? "" : all.get(all.size() - 1);
	}

	/**
	 * Waits for from to start something, consumes that intent, checks its target class by name,
	 * then creates, starts and resumes the target with the same intent.
	 */
	static Activity opened(Activity from, Class<?> type) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
	}

	/** The messages list with the doctor's one consultation in it. */
	static ListView messagesList() throws InterruptedException {
		ConversationActivity list = Robolectric.buildActivity(ConversationActivity.class, new Intent().putExtra("ActivType", "MsgType")).setup().get();
		ListView rows = list.findViewById(R.id.tab_conversation_list);
		// Waits for exactly one row that is also laid out; a second conversation for this doctor
		// would keep it waiting until waitFor gives up.
		waitFor(() -> rows.getAdapter() != null && rows.getCount() == 1 && rows.getChildCount() > 0);
		return rows;
	}

	/** Taps the row: the chat screen the list opens. */
	static ActivityController<ChatActivity> openChat(ListView rows) throws InterruptedException {
		Activity list = (Activity) rows.getContext();
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		// Returns the controller, not the activity, so the test can drive the lifecycle later
		// (pause and resume after picking a template).
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(list).getNextStartedActivity()).setup();
	}


	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// Down and up events carry the same timestamps at (5,5) inside the view; the caller
		// decides which action and when.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}

	@Test
	public void chatWithAPatient() throws Exception {
		login("9511");
		// The first message arrives before the chat screen exists, so the screen must load history
		// to show it.
		patientSends("9611", "9511", text("医生您好，孩子咳嗽三天了", "9511"));
		ActivityController<ChatActivity> controller = openChat(messagesList());
		ChatActivity chat = controller.get();
		ListView messages = chat.findViewById(R.id.list);
		assertEquals("[医生您好，孩子咳嗽三天了]", shown(messages).toString());

		EditText input = chat.findViewById(R.id.et_sendmessage);
		for (String t : new String[] { "您好", "有没有发烧？" }) {
			input.setText(t);
			chat.findViewById(R.id.btn_send).performClick();
		}
		// Each send clears the input; only the final state is checked, after both sends.
		assertEquals("", input.getText().toString());

		// a template picked on the template screen goes into the input
		TemplateModel template = new TemplateModel();
		// templateTime serves as the template's key, which TemplateTest passes as the "id" extra
		// when editing.
		template.setTemplateTime(1);
		template.setTemplateContent("多喝温水，注意观察");
		DatabaseHelper.getHelper().getTemplateDao().create(template);
		chat.findViewById(R.id.btn_template).performClick();
		ChatTemplateActivity templates = (ChatTemplateActivity) opened(chat, ChatTemplateActivity.class);
		ListView templateRows = templates.findViewById(R.id.tab_conversation_list);
		templateRows.performItemClick(templateRows.getAdapter().getView(0, null, templateRows), 0, 0);
		// The pick only reaches the input when the chat resumes, hence pause then resume before
		// reading it back.
		controller.pause().resume();
		assertEquals("多喝温水，注意观察", input.getText().toString());
		chat.findViewById(R.id.btn_send).performClick();

		// an image from the gallery goes to object storage and travels as its url
		chat.findViewById(R.id.btn_picture).performClick();
		// The gallery pick is started for a result; receiveResult matches the answer to it by the
		// same intent.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Three bytes, so that after the upload the downloaded image can be checked as 3 bytes
		// long.
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor(() -> last(messages).equals("[图片]"));

		// a voice held for three seconds
		View voice = chat.findViewById(R.id.btn_voice);
		touch(voice, MotionEvent.ACTION_DOWN);
		// The recording file is written at the path the screen chose on ACTION_DOWN; idleFor then
		// moves the main looper clock 3 seconds, which gives the 3" length in the row label.
		Files.write(Paths.get(chat.voiceFilePath), new byte[] { 4, 5, 6 });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		touch(voice, MotionEvent.ACTION_UP);
		waitFor(() -> last(messages).equals("[语音] 3\""));

		patientSends("9611", "9511", text("没有发烧", "9511"));
		waitFor(() -> last(messages).equals("没有发烧"));
		// The whole conversation in order: patient's first message, the three texts, the image,
		// the voice, and the patient's reply.
		assertEquals("[医生您好，孩子咳嗽三天了, 您好, 有没有发烧？, 多喝温水，注意观察, [图片], [语音] 3\", 没有发烧]", shown(messages).toString());

		// the cloud kept them with the consultation, files in object storage
		String record = post("https://api.example/health/message/hx/getTreatMsgRecord", "recordId=9511&msgId=0");
		assertTrue(record, record.contains("有没有发烧？") && record.contains("没有发烧"));
		String image = record.replaceAll("(?s).*(http://app-image[^\\\\\"]*).*", "$1");
		assertEquals(3, new URL(image).openStream().readAllBytes().length);

		// right_btn ends the consultation once its confirm dialog's positive button is pressed,
		// and the chat then finishes.
		chat.findViewById(R.id.right_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(chat::isFinishing);

		// the list shows it finished, and its chat takes no more messages
		ListView rows = messagesList();
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("已结束", ((TextView) row.findViewById(R.id.conversation_status)).getText().toString());
		assertEquals("周医生结束咨询", ((TextView) row.findViewById(R.id.conversation_msg)).getText().toString());
		// Reopening the finished chat hides both the input bar and the end button.
		chat = openChat(rows).get();
		assertEquals(View.GONE, chat.findViewById(R.id.bar_bottom).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.right_btn).getVisibility());
	}

	@Test
	public void recordChatWithStarsAndEvaluation() throws Exception {
		login("9514");
		RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) records.findViewById(R.id.action_consulting)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() > 0);
		// The click passes a null view, so the record list's item listener must work from the
		// position alone.
		rows.performItemClick(null, 0, 0);
		HXRecordActivity a = Robolectric.buildActivity(HXRecordActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
		ListView chat = a.findViewById(R.id.list);
		// the newest ten of the record's twelve messages, oldest first
		waitFor(() -> chat.getAdapter().getCount() == 10);
		assertEquals("第3条", shown(chat).get(0));
		assertEquals("第12条", shown(chat).get(9));
		// Row 0 was received and row 1 sent, so both directions render in the same list.
		assertEquals(EMMessage.Direct.RECEIVE, ((EMMessage) chat.getAdapter().getItem(0)).direct);
		assertEquals(EMMessage.Direct.SEND, ((EMMessage) chat.getAdapter().getItem(1)).direct);
		assertEquals(View.GONE, a.findViewById(R.id.bar_bottom).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.right_btn).getVisibility());

		// pulling down brings the older ones, once
		a.onRefresh();
		waitFor(() -> chat.getAdapter().getCount() == 12);
		assertEquals("第1条", shown(chat).get(0));
		// A second pull with nothing older left; the fixed sleep gives any late load time to land
		// before the count is checked again.
		a.onRefresh();
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(12, chat.getAdapter().getCount());

		assertEquals(View.VISIBLE, a.findViewById(R.id.chat_footer_comment).getVisibility());
		assertEquals("5分", ((TextView) a.findViewById(R.id.comment_star1)).getText().toString());
		assertEquals("4分", ((TextView) a.findViewById(R.id.comment_star2)).getText().toString());
		TextView evaluation = a.findViewById(R.id.comment_textView);
		assertEquals(View.GONE, evaluation.getVisibility());
		// The title expands the evaluation text and the top image collapses it again.
		a.findViewById(R.id.comment_titile).performClick();
		assertEquals(View.VISIBLE, evaluation.getVisibility());
		assertEquals("评论:回复很及时", evaluation.getText().toString());
		a.findViewById(R.id.comment_topImage).performClick();
		assertEquals(View.GONE, evaluation.getVisibility());
	}

	@Test
	public void fileAttachmentDownloadsAndOpens() throws Exception {
		login("9515");
		File report = File.createTempFile("report", ".txt");
		Files.write(report.toPath(), "血常规 正常".getBytes(StandardCharsets.UTF_8));
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
		message.addBody(new FileMessageBody(report.getPath()));
		patientSends("9615", "9515", message);

		// The newest message in the patient's conversation is the one just sent; its local path
		// points to a file not yet downloaded.
		List<EMMessage> got = EMChatManager.getInstance().getConversation("huser9615").getAllMessages();
		FileMessageBody body = (FileMessageBody) got.get(got.size() - 1).getBody();
		File local = new File(body.getLocalUrl());
		assertFalse(local.exists());
		// The body travels as a Parcelable extra under "msgbody", which ShowNormalFileActivity
		// reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNormalFileActivity.class).putExtra("msgbody", body);
		ShowNormalFileActivity a = Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup().get();
		// The screen downloads the file, starts an ACTION_VIEW for it and finishes itself, so
		// finishing marks the download done.
		waitFor(a::isFinishing);
		assertEquals("血常规 正常", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(local), open.getData());

		// a file the cloud does not have: the error is shown and nothing is left behind
		Parcel p = Parcel.obtain();
		// Four strings in the order FileMessageBody.CREATOR reads them: the name, a local path
		// beside the first download, and a remote url the server does not have.
		for (String s : new String[] { "gone.txt", local.getParent() + "/gone.txt", "http://a1.easemob.com/chatfiles/404", "" })
			p.writeString(s);
		// Rewinds to the start, otherwise createFromParcel would read from after the last write.
		p.setDataPosition(0);
		intent.putExtra("msgbody", FileMessageBody.CREATOR.createFromParcel(p));
		a = Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup().get();
		waitFor(a::isFinishing);
		// A failed download shows a toast and removes the partial file at the local path.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载文件失败"));
		assertFalse(new File(local.getParent(), "gone.txt").exists());
	}
}
