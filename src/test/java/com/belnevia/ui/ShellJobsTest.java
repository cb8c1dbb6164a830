/*
 * Shared helpers, used by the other test classes too, and tests for launch, login, password reset
 * and the web pages. waitFor polls a condition while pumping the main looper, so Volley replies
 * and posted UI work can land between checks. Other helpers read the server's log file, found
 * under the stub.dir property with "target" as the default, for SMS codes and request lines, post
 * forms straight to the server, and cut the network through JVM proxy properties. Tests rely on
 * accounts the server already knows by phone number, and on the AppData singleton, which carries
 * state from one step to the next.
 */
package com.belnevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.app.AppData;
import com.belnevia.common.YiUserInfo;
import com.belnevia.health.R;
import com.belnevia.ui.mine.UserMainActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Start, log in, reset password, web pages: the real screens against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/**
	 * The condition is checked before each wait, so one that is already true returns at once.
	 * Otherwise each turn idles the main looper and sleeps 20 ms, and the test fails with "timed
	 * out" after about 15 seconds.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Asks the stand-in server directly, as a second client would. */
	public static String post(String url, String form) throws Exception {
		// A separate HTTP client, not the app's request queue. It writes the form as UTF-8 and
		// returns the reply body as UTF-8. getInputStream throws an IOException for error
		// statuses.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Waits for a message dialog that is not the one shown before, and returns its text. */
	static String nextDialog(AlertDialog before) throws InterruptedException {
		// Three conditions must hold: the latest dialog is a different object from before, it has
		// a message, and it is not a ProgressDialog. The last check is needed because a
		// ProgressDialog is an AlertDialog and also carries a message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Sets the text directly, with no key events, so any text watchers fire once with the whole
	 * value.
	 */
	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The newest SMS code of the kind ("pwd", "reg") the server logged for the phone. */
	static String smsCode(String phone, String kind) throws Exception {
		// Scans the log from the end, so the newest code for the phone and kind wins. The code is
		// the rest of the line after the prefix, trimmed. If no line matches, an AssertionError is
		// thrown.
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.dir", "target"), "api-server.log"));
		String prefix = "SMS code for " + phone + " (" + kind + "): ";
		for (int i = lines.size() - 1; i >= 0; i--)
			if (lines.get(i).startsWith(prefix))
				return lines.get(i).substring(prefix.length()).trim();
		throw new AssertionError("no code for " + phone);
	}

	/** The newest line the server logged for the path: the method, the address with its scheme, the params and the outcome. */
	public static String sent(String path) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.dir", "target"), "api-server.log"));
		for (int i = lines.size() - 1; i >= 0; i--)
			if (lines.get(i).contains(path + " "))
				return lines.get(i);
		throw new AssertionError("no request for " + path);
	}

	/** The address of the newest request the server logged for the path, with its scheme. */
	public static String requested(String path) throws Exception {
		// The address is the second space-separated field of the logged line, after the method.
		return sent(path).split(" ")[1];
	}

	/** Cuts the network (each connection goes through a proxy at a closed port) or gives it back. */
	public static void network(boolean up) {
		// Both schemes are switched together, so http and https connections are cut or restored at
		// the same time.
		for (String scheme : new String[] {"http", "https"}) {
			if (up) {
				// Clearing the host alone is enough for connections to go direct again. The port
				// setting left behind is not used without a host.
				System.clearProperty(scheme + ".proxyHost");
			} else {
				// The proxy host comes from the stub.ip property, with port 9, where nothing is
				// expected to accept connections.
				System.setProperty(scheme + ".proxyHost", System.getProperty("stub.ip"));
				System.setProperty(scheme + ".proxyPort", "9");
			}
		}
	}

	static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Types the phone and password into a login screen and presses the login button. */
	static LoginActivity login(String phone, String password) {
		// Returns right after the click. Callers wait for the outcome themselves, either a dialog
		// or the screen finishing.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_user_edit, phone);
		type(a, R.id.login_passwd_edit, password);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	@Test
	public void launcherOpensLoginThenLeadsToListsAndMine() throws Exception {
		// Starting logged out makes the home screen send the user to login first.
		AppData.getInstance().setIsLogin(false);
		android.app.Application ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		Intent next = app().getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity a = login("13800138000", "123456");
		// After login finishes, pausing and resuming home must start nothing new, which shows home
		// now sees a logged-in user.
		waitFor(a::isFinishing);
		home.pause().resume();
		assertEquals(null, app().getNextStartedActivity());

		// Each row pairs the expected ActivType extra with a button id, stored as a string and
		// parsed back in the loop.
		String[][] rows = { { "MsgType", "" + R.id.home_msg_btn }, { "AdvType", "" + R.id.home_adv_btn } };
		for (String[] row : rows) {
			home.get().findViewById(Integer.parseInt(row[1])).performClick();
			next = app().getNextStartedActivity();
			assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(row[0], next.getStringExtra("ActivType"));
		}
		home.get().findViewById(R.id.home_mine_btn).performClick();
		assertEquals(UserMainActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginChecksAndDoctorOnly() throws Exception {
		// The app's own checks run in order: empty user name, bad phone format, empty password.
		// None of them reaches the server.
		LoginActivity a = login("", "123456");
		assertEquals(a.getString(R.string.err_empty_user_name), nextDialog(null));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// A number that starts with 2 fails the app's phone format check.
		a = login("23800138000", "123456");
		assertEquals(a.getString(R.string.err_phone), nextDialog(last));
		last = ShadowAlertDialog.getLatestAlertDialog();
		a = login("13800138000", "");
		assertEquals(a.getString(R.string.err_empty_passwd), nextDialog(last));
		last = ShadowAlertDialog.getLatestAlertDialog();
		// refused by the server, and a patient account refused by the app
		login("13800138000", "wrong1");
		assertEquals("用户名或密码错误", nextDialog(last));
		last = ShadowAlertDialog.getLatestAlertDialog();
		// A patient account gets the same message as a wrong password, and the screen stays open.
		a = login("13900139000", "123456");
		assertEquals("用户名或密码错误", nextDialog(last));
		assertTrue(!a.isFinishing());

		// the back key asks first and leaves the screen open
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both the key-down and key-up events are sent, as a real key press would send them.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出么?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(!a.isFinishing());

		// status 3: the agreement page
		app().clearNextStartedActivities();
		// This account's status is 3, so login leads to the agreement page and not back home.
		login("13600136000", "123456");
		waitFor(() -> app().peekNextStartedActivity() != null);
		Intent web = app().getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("argee", web.getStringExtra("type"));

		// Resetting the chat login flag makes the later wait prove that this login set it.
		AppData.getInstance().setHUANXIN_ISLOGIN(false);
		a = login("13800138000", "123456");
		waitFor(a::isFinishing);
		// Account 13800138000 is expected to have userId "1".
		assertEquals("1", AppData.getInstance().getUserId());
		assertTrue(AppData.getInstance().isLogin());
		assertEquals("13800138000", YiUserInfo.getUserInfo(a).getUserName());
		waitFor(() -> AppData.getInstance().getHUANXIN_ISLOGIN());
		// After login, the chat client's current user is expected to be "huser1".
		assertEquals("huser1", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void resetPasswordWithSmsCode() throws Exception {
		AlertDialog last;
		FrogetPwdActivity a = Robolectric.buildActivity(FrogetPwdActivity.class).setup().get();
		// The send button starts a countdown. Its text is expected to include "60" while it is
		// disabled.
		Button send = a.findViewById(R.id.sendBtn);
		type(a, R.id.fPhone, "13700137000");
		send.performClick();
		waitFor(() -> !send.isEnabled());
		assertTrue(send.getText().toString().contains("60"));
		assertTrue(requested("/health/user/sms/vcode").startsWith("https://"));
		String code = smsCode("13700137000", "pwd");

		// a wrong code is refused by the server, with its message
		type(a, R.id.fCaptcha, code.equals("123456") ? "654321" : "123456");
		// The captcha typed above always differs from the real code, so only the server can refuse
		// it.
		type(a, R.id.fPassWord, "newpass1");
		type(a, R.id.fPassWordAgain, "newpass2");
		a.findViewById(R.id.forgetBtn).performClick();
		// Mismatched passwords are caught by the app before any request is made, so this first
		// message is the app's.
		assertEquals("两次输入的密码不一致,请重输入!", nextDialog(null));
		last = ShadowAlertDialog.getLatestAlertDialog();
		type(a, R.id.fPassWordAgain, "newpass1");
		a.findViewById(R.id.forgetBtn).performClick();
		// With matching passwords, the wrong code is refused by the server with its own message.
		assertEquals("验证码错误", nextDialog(last));

		type(a, R.id.fCaptcha, code);
		a.findViewById(R.id.forgetBtn).performClick();
		waitFor(a::isFinishing);
		// The reset request must have been sent over https, as the server logged it.
		assertTrue(requested("/health/user/hx/setpassword").startsWith("https://"));

		// the new password logs in, the old one no longer does
		last = ShadowAlertDialog.getLatestAlertDialog();
		// The old password must now fail.
		login("13700137000", "123456");
		assertEquals("用户名或密码错误", nextDialog(last));
		LoginActivity l = login("13700137000", "newpass1");
		waitFor(l::isFinishing);
		// Account 13700137000 is expected to have userId "3".
		assertEquals("3", AppData.getInstance().getUserId());
	}

	@Test
	public void agreementAndStatementPages() throws Exception {
		// Each row holds the "type" extra, the page address and the title the screen shows, which
		// the page body must also contain.
		String[][] pages = { { "argee", "http://api.clinic-portal.example/health/page/contact.html", "服务协议" },
				{ "about", "http://api.medapp.example/health/page/aboutStatementDoctor.html", "免责声明" } };
		for (String[] p : pages) {
			Bundle b = new Bundle();
			b.putString("type", p[0]);
			b.putString("webUrl", p[1]);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtras(b);
			WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
			assertEquals(p[2], ((TextView) a.findViewById(R.id.title_text)).getText().toString());
			// The WebView must load exactly the address passed in the "webUrl" extra.
			assertEquals(p[1], shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
			// The same address is fetched directly, to check that the server serves it with status
			// 200.
			HttpURLConnection c = (HttpURLConnection) new URL(p[1]).openConnection();
			assertEquals(200, c.getResponseCode());
			try (InputStream in = c.getInputStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(p[2]));
			}
			// The title bar's left button closes the screen.
			a.findViewById(R.id.title_left_btn).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
