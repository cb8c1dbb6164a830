package com.belnevia.ui.mine;

import com.belnevia.ui.ShellJobsTest;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.app.AppData;
import com.belnevia.health.R;
import com.belnevia.ui.HomeActivity;
import com.belnevia.ui.Advisory.RecordActivity;
import com.belnevia.ui.huanxin.chatuidemo.activity.HXRecordActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.belnevia.ui.ShellJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine menu, the wallet, the invalid consultations. */
@RunWith(RobolectricTestRunner.class)
public class MenuWalletTest {

	static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		// a logged-in doctor on the home screen opens the mine menu
		AppData.getInstance().setIsLogin(true);
		HomeActivity home;
		try {
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		} finally {
			AppData.getInstance().setIsLogin(false);
		}
		home.findViewById(R.id.home_mine_btn).performClick();
		Intent menu = shadowOf(home).getNextStartedActivity();
		assertEquals(UserMainActivity.class, classOf(menu));
		UserMainActivity a = Robolectric.buildActivity(UserMainActivity.class, menu).setup().get();
		ListView list = a.findViewById(R.id.ListView01);
		Class<?>[] screens = {UserWalletActivity.class, UserPartakeActivity.class, RecordActivity.class,
				MyInvitationActivity.class, MessageNotActivity.class};
		assertEquals(screens.length, list.getAdapter().getCount());
		// each screen is named as its row names it (the records screen sets its own title)
		String[] titles = {"我的钱包", "家庭健康顾问团", null, "我的邀请", "系统设置"};
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			String label = label(a, screens[i]);
			if (titles[i] != null)
				assertEquals(titles[i], label);
		}
		a.findViewById(R.id.user_profile).performClick();
		assertEquals("个人资料", label(a, UserInformationActivitys.class));
		a.findViewById(R.id.user_lesson).performClick();
		assertEquals("我的课程", label(a, LessonActivity.class));
	}

	/** The title of the screen the activity started, checked to be of the class. */
	static String label(android.app.Activity from, Class<?> screen) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen, classOf(next));
		android.content.pm.PackageManager pm = from.getPackageManager();
		return pm.getActivityInfo(next.getComponent(), 0).loadLabel(pm).toString();
	}

	static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	/** Scrolls to the last row and drags the list up by 300px, as a finger asking for the next page. */
	static void pullUp(PullToRefreshListView view) throws Exception {
		ListView list = view.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	static UserWalletActivity wallet() throws Exception {
		UserWalletActivity a = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
		waitFor(() -> ((TextView) a.findViewById(R.id.zxtextview)).getText().length() > 0);
		return a;
	}

	@Test
	public void walletCountsThisMonth() throws Exception {
		AppData.getInstance().setUserId("5");
		UserWalletActivity a = wallet();
		// the title bar shows the screen's name
		assertEquals("我的钱包", title(a));
		assertTrue(ShellJobsTest.requested("/health/user/wallet/index").startsWith("https://"));
		int valid = Integer.parseInt(((TextView) a.findViewById(R.id.zxtextview)).getText().toString());
		String invalid = ((TextView) a.findViewById(R.id.wxtextview)).getText().toString();
		double month = Double.parseDouble(((WaterWaveView) a.findViewById(R.id.wave_view)).getFlowLeft());
		// the patient's consultation is finished now, as the chat screen's end button does
		ShellJobsTest.post("http://api.clinic.example/health/treat/hx/closetreat", "recordId=601");
		UserWalletActivity b = wallet();
		assertEquals(String.valueOf(valid + 1), ((TextView) b.findViewById(R.id.zxtextview)).getText().toString());
		assertEquals(invalid, ((TextView) b.findViewById(R.id.wxtextview)).getText().toString());
		WaterWaveView wave = b.findViewById(R.id.wave_view);
		assertEquals(month + 30, Double.parseDouble(wave.getFlowLeft()), 0.001);
		assertEquals("累计电池数30", wave.getTotalNum());

		b.findViewById(R.id.title_right_btn).performClick();
		Intent notice = shadowOf(b).getNextStartedActivity();
		StaticWebActivity web = Robolectric.buildActivity(StaticWebActivity.class, notice).setup().get();
		assertTrue(shadowOf((WebView) web.findViewById(R.id.static_webview)).getLastLoadedUrl().endsWith("/health/community/incomeInformation"));
		assertTrue(ShellJobsTest.post(notice.getStringExtra("web"), "").contains("收入须知"));
		wave.performClick();
		assertEquals("本月有效咨询", label(b, SeeHistoryActivity.class));

		// a wallet left before its figures come: the server's answer is held (it logs each one under
		// its class's lock) until the screen is gone; the late answer is dropped, the next wallet loads
		synchronized (ClassLoader.getSystemClassLoader().loadClass("stub.api.ApiServer")) {
			Robolectric.buildActivity(UserWalletActivity.class).setup().pause().stop().destroy();
		}
		wallet();
	}

	@Test
	public void invalidConsultationsPageAndOpenTheirRecord() throws Exception {
		AppData.getInstance().setUserId("5");
		InvalidConsultActivity a = Robolectric.buildActivity(InvalidConsultActivity.class).setup().get();
		PullToRefreshListView view = a.findViewById(R.id.invalidlistView1);
		ListView list = view.getRefreshableView();
		waitFor(() -> list.getCount() == 10);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.powerContent)).getText().toString().startsWith("说明: "));
		// a page that fails ends the pull, and the next pull asks for that page again
		ShellJobsTest.network(false);
		try {
			pullUp(view);
			waitFor(() -> !view.isRefreshing());
		} finally {
			ShellJobsTest.network(true);
		}
		pullUp(view);
		waitFor(() -> list.getCount() == 11 && !view.isRefreshing());

		list.performItemClick(row, 0, 0);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent record = shadowOf(a).getNextStartedActivity();
		assertEquals(HXRecordActivity.class, classOf(record));
		assertEquals("hiddencomment", record.getStringExtra("chatStatus"));

		a.findViewById(R.id.inv2).performClick();
		ListView refunded = ((PullToRefreshListView) a.findViewById(R.id.invalidlistView2)).getRefreshableView();
		waitFor(() -> refunded.getCount() == 1);
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_no_data).getVisibility());

		// doctor 1 has no invalid consultation and one refunded: the note shows on the empty tab only
		AppData.getInstance().setUserId("1");
		InvalidConsultActivity b = Robolectric.buildActivity(InvalidConsultActivity.class).setup().get();
		View note = b.findViewById(R.id.rl_no_data);
		waitFor(() -> note.getVisibility() == View.VISIBLE);
		b.findViewById(R.id.inv2).performClick();
		ListView one = ((PullToRefreshListView) b.findViewById(R.id.invalidlistView2)).getRefreshableView();
		waitFor(() -> one.getCount() == 1);
		assertEquals(View.GONE, note.getVisibility());
		b.findViewById(R.id.inv1).performClick();
		assertEquals(View.VISIBLE, note.getVisibility());

		// the refunded tab left before its rows came: they stay out of the tab shown
		InvalidConsultActivity c = Robolectric.buildActivity(InvalidConsultActivity.class).setup().get();
		View empty = c.findViewById(R.id.rl_no_data);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		c.findViewById(R.id.inv2).performClick();
		c.findViewById(R.id.inv1).performClick();
		waitFor(() -> c.tempData2.size() == 1);
		assertEquals(0, ((PullToRefreshListView) c.findViewById(R.id.invalidlistView1)).getRefreshableView().getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
