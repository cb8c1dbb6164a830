/*
 * Drives the registration screens end to end under Robolectric: step one with invite and SMS
 * codes, the doctor profile with its pickers, photo crops and submit, and the hospital search. The
 * helpers here click through action sheets, list popups and activity results on the main looper,
 * while waiting, typing, log reading and direct posts come from ShellJobsTest. Tests share static
 * state, such as AppConstant.cityId, the AppData singleton and the server's request log. The
 * profile test creates its account by posting to the server directly, then fills the screen in the
 * order its checks run.
 */
package com.belnevia.ui;

import static com.belnevia.ui.ShellJobsTest.nextDialog;
import static com.belnevia.ui.ShellJobsTest.post;
import static com.belnevia.ui.ShellJobsTest.requested;
import static com.belnevia.ui.ShellJobsTest.smsCode;
import static com.belnevia.ui.ShellJobsTest.type;
import static com.belnevia.ui.ShellJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.belnevia.app.AppConstant;
import com.belnevia.app.AppData;
import com.belnevia.health.R;
import com.belnevia.util.JsonUtil;
import com.belnevia.util.webapi.Response.HospitalEN;
import com.belnevia.util.webapi.Response.HospitalListEN;
import com.belnevia.util.webapi.WebApiHelper;
import com.belnevia.util.webapi.interfaces.MyListener;
import com.belnevia.util.wheelview.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** Register step 1, step 2 (the doctor profile), hospital search: real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

	/**
	 * Builds an 11-character number from "135" and the first eight characters of nanoTime, with
	 * any non-digit turned into 0, so each run registers an unused phone; for example, nanoTime
	 * 123456789012 gives "13512345678".
	 */
	static String newPhone() {
		return "135" + String.valueOf(System.nanoTime()).substring(0, 8).replaceAll("\\D", "0");
	}

	/** Clicks the button of the latest dialog (an ActionSheet) that shows the text. */
	static void sheet(String text) throws Exception {
		// The sheet can appear after a posted step, so this waits until the latest dialog exists
		// and is showing before searching its view tree.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// If no button carries the text, find returns null and this line fails with a
		// NullPointerException, so a wrong label stops the test here.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		// Idling runs whatever the click posted, so the caller sees the sheet's effect on the
		// screen at once.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the first Button whose text equals the given text exactly.
	 * It returns null when no such button exists.
	 */
	static View find(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/**
	 * Callers compare this popup by reference with one captured before a click, to tell a newly
	 * opened popup from an old one.
	 */
	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks row i of the latest list popup (PopUtil.popDatePicker). */
	static void popRow(PopupWindow before, int i) throws Exception {
		// Waiting for a different popup object keeps a popup left open from an earlier pick from
		// being used by mistake.
		waitFor(() -> latestPopup() != before);
		ListView lv = latestPopup().getContentView().findViewById(R.id.listview);
		// Builds row i (zero-based) straight from the adapter, with no recycled view, and clicks
		// its tv_item. That click runs the same handler a tap on the list would.
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_item).performClick();
	}

	/** Opens the hospital search the way the profile screen does, filters and picks the first match. */
	static Intent searchHospital(Intent start, String query, int expectAll) throws Exception {
		// Opens the search with the caller's intent, waits for the city's full list, filters it to
		// one row and picks that row. The result intent it returns is meant to be fed back through
		// receiveResult.
		SearchHospitalActivity s = Robolectric.buildActivity(SearchHospitalActivity.class, start).setup().get();
		ListView lv = s.findViewById(R.id.lv_hospital);
		// Waiting for the full count first means the list has loaded before the query is typed, so
		// the filter runs on the whole list and not on an empty one.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == expectAll);
		type(s, R.id.et_search_hospital, query);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// The row view is built from the adapter and clicked directly. The screen is then expected
		// to finish with the picked hospital as its result.
		lv.getAdapter().getView(0, null, lv).performClick();
		assertTrue(s.isFinishing());
		return shadowOf(s).getResultIntent();
	}

	/**
	 * Counts live Volley NetworkDispatcher threads. Comparing the count before and after a search
	 * shows whether a new request queue was started.
	 */
	static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** Avatar or licence: the sheet's gallery button, the picked file, the crop (its bitmap by the "data" extra, by "uri" or "" none), then the upload. */
	static void photo(RegisterSecondActivity a, int id, int color, String by) throws Exception {
		// Flow: tap the image, choose the gallery in the sheet, answer the pick, answer the crop
		// it starts, then wait for the image when one was supplied.
		ImageView view = a.findViewById(id);
		view.performClick();
		sheet(a.getString(R.string.str_choise_photo));
		ShadowActivity sa = shadowOf(a);
		// The first activity started for a result must be the gallery pick with
		// ACTION_GET_CONTENT.
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// An empty temp file is returned as the picked item. Only its path is checked again in the
		// crop request.
		File picked = File.createTempFile("pick", ".jpg");
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Answering the pick should start the crop on that same file path.
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals(picked.getPath(), crop.getData().getPath());
		// A 40x40 bitmap in the given color is written as a JPEG to the cropped file for the "uri"
		// case, and is passed itself for the "data" case.
		Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		File cropped = File.createTempFile("crop", ".jpg");
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent result = new Intent();
		// When by is "", the result intent carries neither extra nor data, which the screen is
		// expected to treat as a failed crop.
		if (by.equals("data"))
			result.putExtra("data", bm);
		else if (by.equals("uri"))
			result.setData(Uri.fromFile(cropped));
		sa.receiveResult(crop, Activity.RESULT_OK, result);
		// Only a supplied image is waited for. The empty case returns at once so the caller can
		// check the failure dialog.
		if (!by.isEmpty())
			waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void registerWithInviteCodeAndSmsCode() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Button send = a.findViewById(R.id.register_sendCodeBtn);
		// once the server's params are in, a missing invite code is refused first (no phone typed yet, so no SMS either way)
		waitFor(() -> {
			// The click is repeated inside the wait, so it is retried until the server's
			// parameters have arrived and the invite-code rule applies.
			send.performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && "邀请码是必填项".equals(String.valueOf(shadowOf(d).getMessage()));
		});
		// The refusal dialog is kept so the next nextDialog call waits for a newer message and
		// does not read this one again.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		String phone = newPhone();
		type(a, R.id.register_Phone, phone);
		type(a, R.id.register_InviteNum, "999999");
		send.performClick();
		// With a phone typed, an invite code the server does not know is refused with the server's
		// message.
		assertEquals("邀请码不存在", nextDialog(last));
		// The send button is expected to become disabled after this click, even though the invite
		// code was refused.
		waitFor(() -> !send.isEnabled());

		type(a, R.id.register_InviteNum, "100003");
		// The SMS code is read from the server log for this phone with the kind "reg".
		type(a, R.id.register_Captcha, smsCode(phone, "reg"));
		type(a, R.id.register_PassWord, "secret1");
		((CheckBox) a.findViewById(R.id.register_cb)).setChecked(true);
		// Submitting without the agreement checkbox checked is not covered here, so the box is set
		// just before the click.
		a.findViewById(R.id.RegisterBtn).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		// Each of the four API paths must appear in the server log with an https address.
		for (String path : new String[] { "getCommonParams", "checkinvitecode", "sms/vcode", "hx/registration" })
			assertTrue(path, requested("/health/user/" + path).startsWith("https://"));
		assertEquals(RegisterSecondActivity.class.getName(), next.getComponent().getClassName());

		// the new account logs in and is sent on to step 2
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		LoginActivity l = ShellJobsTest.login(phone, "secret1");
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		Intent step2 = shadowOf(l).getNextStartedActivity();
		assertEquals(RegisterSecondActivity.class.getName(), step2.getComponent().getClassName());
		// The userId extra handed on after registering must equal the one handed on after logging
		// in, so both lead to the same account's step 2.
		assertEquals(next.getStringExtra("userId"), step2.getStringExtra("userId"));
	}

	@Test
	public void doctorProfileWithPickersPhotosAndSearch() throws Exception {
		String phone = newPhone();
		// The account is made without the UI: ask for a registration SMS code, then register with
		// the code read from the log.
		post("http://api.medapp.example/health/user/sms/vcode", "action=reg&phone=" + phone);
		Map<String, Object> reg = JsonUtil.format(post("http://api.medapp.example/health/user/hx/registration ",
				"inviteCode=100001&password=7c823c1ddd340d38026b9262b73043c4591dd1b0&phone=" + phone + "&vCode=" + smsCode(phone, "reg")), Map.class);
		// The registration reply keeps userId inside its "result" map. It is passed to step 2 as
		// the "userId" extra, as the register screen does.
		String userId = (String) ((Map<String, Object>) reg.get("result")).get("userId");

		Intent start = new Intent(RuntimeEnvironment.getApplication(), RegisterSecondActivity.class).putExtra("userId", userId);
		RegisterSecondActivity a = Robolectric.buildActivity(RegisterSecondActivity.class, start).setup().get();
		// a crop that gives no image ends its spinner with a message
		photo(a, R.id.register_avatar, Color.RED, "");
		// Passing null accepts any message dialog, since no earlier message dialog needs to be
		// skipped.
		assertEquals("图片处理失败,请重新选择", nextDialog(null));
		// The failure must also close the progress dialog shown while the crop was handled.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		AlertDialog cropFailed = ShadowAlertDialog.getLatestAlertDialog();
		// The dismissed dialog is kept as the reference for the next nextDialog call.
		cropFailed.dismiss();
		// The avatar takes its bitmap from the "data" extra and the licence from a file "uri", so
		// both crop result paths are exercised.
		photo(a, R.id.register_avatar, Color.RED, "data");
		photo(a, R.id.leftImageNal, Color.BLUE, "uri");

		// the name is checked right after the avatar
		a.findViewById(R.id.NextRegisterBtn).performClick();
		// The empty name is the first field reported once both photos are set.
		assertEquals("姓名是必填项", nextDialog(cropFailed));

		type(a, R.id.nrName, "陈医生");
		a.findViewById(R.id.register_birthday).performClick();
		// DatePickerDialog months are zero-based, so month 4 here is May, shown as "1980-05-06".
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1980, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the listener that writes the chosen date into the field.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("1980-05-06", ((EditText) a.findViewById(R.id.register_birthday)).getText().toString());
		a.findViewById(R.id.register_sex).performClick();
		sheet("男");
		a.findViewById(R.id.register_tizhi).performClick();
		sheet("体制内");

		// city: 广东省 / 深圳市 on the wheels
		a.findViewById(R.id.register_city).performClick();
		// The wheel indices are zero-based. Province 2 and city 1 are expected to show "广东省 深圳市"
		// and set AppConstant.cityId to "4", the static value the hospital search reads.
		View city = latestPopup().getContentView();
		((WheelView) city.findViewById(R.id.wv_province)).setCurrentItem(2);
		((WheelView) city.findViewById(R.id.wv_city)).setCurrentItem(1);
		city.findViewById(R.id.number_picker_ok).performClick();
		assertEquals("广东省 深圳市", ((EditText) a.findViewById(R.id.register_city)).getText().toString());
		assertEquals("4", AppConstant.cityId);

		a.findViewById(R.id.register_hospital).performClick();
		// The hospital field starts the search for a result. That same intent is given to
		// searchHospital, and its result is passed back so the profile fills the field.
		Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
		// The city has one hospital before filtering, so the query "人民" must leave that same
		// single row.
		shadowOf(a).receiveResult(search, Activity.RESULT_OK, searchHospital(search, "人民", 1));
		assertEquals("深圳人民医院", ((EditText) a.findViewById(R.id.register_hospital)).getText().toString());

		// The popup from before the click is captured so popRow waits for the department list and
		// not an older popup.
		PopupWindow last = latestPopup();
		a.findViewById(R.id.tv_keshi).performClick();
		// Row 1 of the department list is expected to be "外科".
		popRow(last, 1);
		assertEquals("外科", ((TextView) a.findViewById(R.id.tv_keshi)).getText().toString());
		last = latestPopup();
		a.findViewById(R.id.nrtitle).performClick();
		// Row 2 of the title list is expected to be "主治医师".
		popRow(last, 2);
		assertEquals("主治医师", ((EditText) a.findViewById(R.id.nrtitle)).getText().toString());

		type(a, R.id.nrPersonal, "从事心内科临床工作二十年，熟悉常见心血管疾病的诊治。");
		type(a, R.id.nrAttend, "高血压、冠心病、心律失常的诊断与长期管理和随访。");
		// with no network the submit's spinner ends with the message
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// network(false) sends connections through a proxy on a closed port. The finally block
		// restores the network even when an assertion fails, so later steps and tests can connect
		// again.
		ShellJobsTest.network(false);
		Dialog spin;
		try {
			a.findViewById(R.id.NextRegisterBtn).performClick();
			// The spinner is taken right after the click so it can be checked as closed once the
			// network message appears.
			spin = ShadowDialog.getLatestDialog();
			assertEquals(a.getString(R.string.toast_network_fail), nextDialog(before));
		} finally {
			ShellJobsTest.network(true);
		}
		assertFalse(spin.isShowing());
		// The network message is dismissed so it does not stay over the screen while the rest of
		// the form is filled.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// out of the system: a typed hospital goes without the id of the one picked before
		a.findViewById(R.id.register_tizhi).performClick();
		// Switching to "体制外" lets the hospital be typed by hand. The hospital picked earlier still
		// exists but must not be sent.
		sheet("体制外");
		type(a, R.id.register_hospital, "南山社区诊所");
		last = latestPopup();
		a.findViewById(R.id.nrtitle).performClick();
		// Row 1 of the title list for this case is expected to be "医师".
		popRow(last, 1);
		assertEquals("医师", ((EditText) a.findViewById(R.id.nrtitle)).getText().toString());
		a.findViewById(R.id.NextRegisterBtn).performClick();
		Dialog spin2 = ShadowDialog.getLatestDialog();
		// A successful submit finishes the screen. Its spinner must be closed by then.
		waitFor(a::isFinishing);
		assertFalse(spin2.isShowing());
		// The server's logged line for the add request must carry system=1 and no hospitalId
		// parameter.
		String add = ShellJobsTest.sent("/health/user/doctorinfo/add");
		assertTrue(add, add.contains("system=1") && !add.contains("hospitalId="));
		// After submitting, the screen opens the web page screen.
		assertEquals(WebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// the new account logs in: the agreement page is next, and the avatar it kept is served back
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		LoginActivity l = ShellJobsTest.login(phone, "123456");
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		// The "argee" type marks the agreement page, which the login screen opens next for this
		// account.
		assertEquals("argee", shadowOf(l).getNextStartedActivity().getStringExtra("type"));
		assertEquals("陈医生", AppData.getInstance().getNickName());
		String logo = AppData.getInstance().getLogo();
		// The logo address must begin with the avatar host followed by the userId and an
		// underscore.
		assertTrue(logo, logo.startsWith("http://health-avatar.oss-cn-beijing.aliyuncs.com/" + userId + "_"));
		// The cached copy is named after the last path segment of the logo address. It must match,
		// byte for byte, what the server serves at that address.
		byte[] kept = Files.readAllBytes(Paths.get(AppConstant.THUMB_PATH, logo.substring(logo.lastIndexOf('/') + 1)));
		try (InputStream in = new URL(logo).openStream()) {
			assertArrayEquals(kept, in.readAllBytes());
		}
	}

	@Test
	public void hospitalSearchFiltersTheCitysHospitals() throws Exception {
		// cityId is static, so it is set here before the search. City "1" is expected to list
		// three hospitals, and only one of them matches "儿童".
		AppConstant.cityId = "1";
		Intent data = searchHospital(new Intent(RuntimeEnvironment.getApplication(), SearchHospitalActivity.class), "儿童", 3);
		// The picked hospital comes back serialized under the "en" extra.
		HospitalEN en = (HospitalEN) data.getSerializableExtra("en");
		assertEquals("北京儿童医院", en.getHpName());
		assertEquals("2", en.getId());
		// searching again starts no more request threads
		long threads = volleyThreads();
		// A second search in the same process must reuse the existing request threads, so the
		// dispatcher count stays the same.
		searchHospital(new Intent(RuntimeEnvironment.getApplication(), SearchHospitalActivity.class), "儿童", 3);
		assertEquals(threads, volleyThreads());
		// a 200 reply that is no JSON (a web page) reaches the error callback
		VolleyError[] err = new VolleyError[1];
		// This address answers 200 with a web page. Parsing it as a hospital list fails, which
		// Volley reports as a ParseError through onErrorResponse.
		WebApiHelper.getHospitalList("https://api.clinic-portal.example/health/page/contact.html", "1", new MyListener<HospitalListEN>() {
			public void onResponse(HospitalListEN r) {
			}

			public void onErrorResponse(VolleyError e) {
				err[0] = e;
			}
		});
		waitFor(() -> err[0] != null);
		assertTrue(err[0] instanceof ParseError);
	}
}
