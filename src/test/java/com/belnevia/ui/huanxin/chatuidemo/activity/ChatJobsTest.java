package com.belnevia.ui.huanxin.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import com.belnevia.app.AppData;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J11 chat, J14 a record's chat, J15 a file attachment: the real screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Logs the doctor in to the chat client and the local store. */
	static void login(String doctorId) throws InterruptedException {
		AppData.getInstance().setUserId(doctorId);
		final boolean[] done = { false };
		EMChatManager.getInstance().login("huser" + doctorId, "pwd", callback(done));
		waitFor(() -> done[0]);
		EMChatManager.getInstance().loadAllConversations();
	}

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
		message.setFrom("huser" + patient);
		message.setTo("huser" + doctor);
		final boolean[] done = { false };
		EMChatManager.getInstance().sendMessage(message, callback(done));
		waitFor(() -> done[0]);
	}

	@Test
	public void j15FileAttachmentDownloadsAndOpens() throws Exception {
		login("9515");
		File report = File.createTempFile("report", ".txt");
		Files.write(report.toPath(), "血常规 正常".getBytes(StandardCharsets.UTF_8));
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
		message.addBody(new FileMessageBody(report.getPath()));
		patientSends("9615", "9515", message);

		List<EMMessage> got = EMChatManager.getInstance().getConversation("huser9615").getAllMessages();
		FileMessageBody body = (FileMessageBody) got.get(got.size() - 1).getBody();
		File local = new File(body.getLocalUrl());
		assertFalse(local.exists());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNormalFileActivity.class).putExtra("msgbody", body);
		ShowNormalFileActivity a = Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup().get();
		waitFor(a::isFinishing);
		assertEquals("血常规 正常", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(local), open.getData());

		// a file the cloud does not have: the error is shown and nothing is left behind
		Parcel p = Parcel.obtain();
		for (String s : new String[] { "gone.txt", local.getParent() + "/gone.txt", "http://a1.easemob.com/chatfiles/404", "" })
			p.writeString(s);
		p.setDataPosition(0);
		intent.putExtra("msgbody", FileMessageBody.CREATOR.createFromParcel(p));
		a = Robolectric.buildActivity(ShowNormalFileActivity.class, intent).setup().get();
		waitFor(a::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载文件失败"));
		assertFalse(new File(local.getParent(), "gone.txt").exists());
	}
}
