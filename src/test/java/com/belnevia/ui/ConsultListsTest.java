/*
 * Drives ConversationActivity under Robolectric for a doctor whose id and local store are set
 * first, and checks its list row by row. Each test calls loggedIn, then open, which builds the
 * screen in "MsgType" or "AdvType" mode and polls with ShellJobsTest.waitFor until the expected
 * row count is laid out. rows flattens every entry to "name|message|status|badge" for exact
 * comparisons, and position looks rows up by name. menu opens the title-bar popup and clicks one
 * of its items. The tests cover the chat start, an unknown consultation, the open-only list,
 * mark-all-read, swipe-delete and delete-all.
 */
package com.belnevia.ui;

import static com.belnevia.ui.ShellJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.app.AppData;
import com.belnevia.db.DBManager;
import com.belnevia.health.R;
import com.belnevia.sdk.api.IMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages list, the patients list, mark all read / delete one / delete all:
 * the real screens against the stand-in API server, where doctor 1 has two open consultations,
 * twelve finished ones and an invalid one, and doctor 3 none.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultListsTest {

	/**
	 * Set by open; rows, position and menu read them, so every test must call open first.
	 */
	ConversationActivity activity;
	ListView list;

	/** As LoginActivity leaves it: the doctor's id and local store. */
	static void loggedIn(String userId) {
		// Each test calls this before open, so the screen finds the doctor's id and store when it
		// first loads.
		AppData.getInstance().setUserId(userId);
		DBManager.setupDB(userId);
	}

	void open(String type, int rows) throws Exception {
		// The "ActivType" extra picks the list: for doctor 1 "MsgType" gives all 14 consultations,
		// while "AdvType" gives only the 2 open ones.
		activity = Robolectric.buildActivity(ConversationActivity.class, new Intent().putExtra("ActivType", type)).setup().get();
		list = activity.findViewById(R.id.tab_conversation_list);
		// The wait also requires laid-out children, because menu, getChildAt and the swipe rely on
		// real row geometry, not just adapter data.
		waitFor(() -> list.getAdapter() != null && list.getCount() == rows && list.getChildCount() > 0);
	}

	/** Each row's name line, message and unread badge ("" when hidden). */
	List<String> rows() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Asking the adapter with a null convertView builds a fresh row for every position, so
			// rows covers entries scrolled out of view as well as visible children.
			View row = list.getAdapter().getView(i, null, list);
			TextView unread = row.findViewById(R.id.conversation_unread);
			// A finished row with one unread message gives "豆豆  男  2岁|好的，谢谢医生|已结束|1". An open row
			// whose badge is hidden ends in "|".
			out.add(RecordActivityTest.text(row, R.id.conversation_name) + "|" + RecordActivityTest.text(row, R.id.conversation_msg) + "|"
					+ RecordActivityTest.text(row, R.id.conversation_status) + "|" + (unread.getVisibility() == View.VISIBLE ? unread.getText() : ""));
		}
		return out;
	}

	int position(String name) {
		// Matching is by prefix and the first hit wins. The name line starts each row string, so a
		// bare name such as "乐乐" is enough.
		List<String> rows = rows();
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).startsWith(name))
				return i;
		// The message carries the whole row list, so a failure shows what the screen held.
		throw new AssertionError(name + " not in " + rows);
	}

	void menu(int item) {
		View button = activity.findViewById(R.id.title_right_img_btn);
		// at the right edge of the title bar, away from 返回
		int margin = ((android.widget.RelativeLayout.LayoutParams) button.getLayoutParams()).rightMargin;
		assertEquals(((View) button.getParent()).getWidth(), button.getRight() + margin);
		button.performClick();
		// The popup is the latest one the application shadow saw. Item 0 marks all as read and
		// item 1 deletes all, as used below.
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
	}

	@Test
	public void messagesListWithUnreadCountsOpensTheChat() throws Exception {
		loggedIn("1");
		// 14 rows are 2 open plus 12 finished consultations, so the invalid one is not listed.
		open("MsgType", 14);
		List<String> rows = rows();
		// new open consultations come in read, finished ones with one unread message
		assertTrue(rows.toString(), rows.contains("乐乐  男  3岁|多喝水，注意观察体温|咨询中|"));
		assertTrue(rows.toString(), rows.contains("朵朵  女  8个月|宝宝咳嗽有痰|咨询中|"));
		assertTrue(rows.toString(), rows.contains("豆豆  男  2岁|好的，谢谢医生|已结束|1"));
		// Twelve finished rows with one unread message each give a total of 12.
		assertEquals(12, activity.GetCounts());

		int i = position("乐乐");
		// The chat starts only after the screen has queried the server, so the test polls for the
		// started activity instead of reading it at once.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.belnevia.ui.huanxin.chatuidemo.activity.ChatActivity", chat.getComponent().getClassName());
		assertEquals("501", chat.getStringExtra("recordId"));
		assertEquals("2", chat.getStringExtra("userId"));
		assertEquals("chating", chat.getStringExtra("chatState"));
		assertEquals("李华", chat.getStringExtra("name"));
		assertTrue(ShellJobsTest.requested("/health/treat/hx/treatpatients/get").startsWith("https://"));
		assertTrue(ShellJobsTest.requested("/health/treat/getTreatStatus").startsWith("https://"));
	}

	@Test
	public void aRowTheServerDoesNotKnowLeavesTheOthersOpen() throws Exception {
		loggedIn("1");
		// a chat kept on the phone whose consultation the server no longer has
		IMSDK.getInstance().insertConversation1("huser999", "huser1", "{\"type\":\"plantext\",\"body\":\"hi\"}",
				"999", "plantext", "小明", "1", "2岁", "");
		open("MsgType", 15);
		int i = position("小明");
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		// The unknown row shows this tip instead of starting a chat. The next click on a valid row
		// must still open ChatActivity.
		assertEquals("没有咨询记录", ShellJobsTest.nextDialog(null));
		int j = position("乐乐");
		list.performItemClick(list.getAdapter().getView(j, null, list), j, j);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void patientsListHoldsTheOpenConsultations() throws Exception {
		loggedIn("1");
		open("AdvType", 2);
		assertEquals("[乐乐  男  3岁|多喝水，注意观察体温|咨询中|, 朵朵  女  8个月|宝宝咳嗽有痰|咨询中|]", rows().toString());
		assertEquals("咨询患者", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void markAllReadDeleteOneDeleteAll() throws Exception {
		loggedIn("1");
		open("MsgType", 14);
		// The cursor is held now so the test can check that mark-all-read closes it when the
		// adapter swaps in a new one.
		Cursor before = ((CursorAdapter) list.getAdapter()).getCursor();
		menu(0);
		// Every row ending in "|" means every unread badge is hidden.
		waitFor(() -> rows().stream().allMatch(row -> row.endsWith("|")));
		// the list's new rows replace the old ones, which are closed
		assertTrue(before.isClosed());
		assertEquals(0, activity.GetCounts());

		// a swipe to the left shows the row's delete button
		int i = position("豆豆") - list.getFirstVisiblePosition();
		View row = list.getChildAt(i);
		// The drag runs at the row's vertical middle, from 20 px short of the list's right edge to
		// x = 20, so it stays inside the one row.
		float y = row.getTop() + row.getHeight() / 2f;
		RecordActivityTest.drag(list, list.getWidth() - 20, y, 20, y);
		View delete = list.getChildAt(i).findViewById(R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deleting one of 14 rows leaves 13.
		waitFor(() -> list.getCount() == 13);
		assertTrue(rows().toString().indexOf("豆豆") < 0);

		menu(1);
		// After delete-all the list is empty and the no-data view takes its place.
		waitFor(() -> list.getCount() == 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.common_nodata).getVisibility());
	}
}
