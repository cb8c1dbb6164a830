/*
 * Holds two helpers shared by the other screen tests, text and drag, and one test of
 * RecordActivity's pull-to-refresh records list. With user id 1 the list loads 10 rows, gains 2
 * more when pulled up at its end, and returns to 10 when pulled down at the top. A pull-up with
 * the network off must end with the failure tip and no refresh running. The test then checks the
 * record a tapped row starts, and the no-data view for doctor 3.
 */
package com.belnevia.ui;

import static com.belnevia.ui.ShellJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.app.AppData;
import com.belnevia.health.R;
import com.belnevia.ui.Advisory.RecordActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The records screen against the stand-in API server (doctor 1: twelve finished consultations; doctor 3: none). */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	static String text(View v, int id) {
		// Throws ClassCastException if the view found is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger moved from one point to another over the view. */
	static void drag(View v, float x0, float y0, float x1, float y1) {
		// The three events share the down time t, with the move at t + 50 ms and the up at t + 100
		// ms. A single move goes through the midpoint, so drag(list, w - 20, y, 20, y) passes (w /
		// 2, y).
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void recordsPageAndEmptyAccountShowsNoData() throws Exception {
		AppData.getInstance().setUserId("1");
		RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
		PullToRefreshListView pull = a.findViewById(R.id.action_consulting);
		ListView records = pull.getRefreshableView();
		// The first page holds 10 of doctor 1's 12 records.
		waitFor(() -> records.getCount() == 10);
		View first = records.getAdapter().getView(0, null, records);
		assertEquals("欣欣  女  5岁", text(first, R.id.consult_title));
		assertEquals("4分", text(first, R.id.consult_star1));
		assertEquals("2026-11-24 18:13", text(first, R.id.consult_time));

		// pulling up at the end of the list brings the second page, pulling down the first again;
		// a pull with the network down ends the pull, and the next one asks for the same page
		records.setSelection(9);
		waitFor(() -> records.getLastVisiblePosition() == 9);
		ShellJobsTest.network(false);
		try {
			// Starting 20 px above the bottom and ending 20 px from the top makes this an upward
			// pull.
			drag(pull, 100, pull.getHeight() - 20, 100, 20);
			assertEquals(a.getString(R.string.toast_network_fail), ShellJobsTest.nextDialog(null));
			assertFalse(pull.isRefreshing());
		} finally {
			ShellJobsTest.network(true);
		}
		drag(pull, 100, pull.getHeight() - 20, 100, 20);
		// The second page adds the remaining 2 records: 10 + 2 = 12.
		waitFor(() -> records.getCount() == 12);
		records.setSelection(0);
		waitFor(() -> records.getFirstVisiblePosition() == 0);
		// A downward pull from the top reloads the first page, replacing the 12 rows with 10.
		drag(pull, 100, 20, 100, pull.getHeight() - 20);
		waitFor(() -> records.getCount() == 10);

		// The first visible position is 0, so child 0 is record 514.
		records.performItemClick(records.getChildAt(0), 0, 0);
		Intent record = shadowOf(a).getNextStartedActivity();
		assertEquals("514", record.getStringExtra("recordId"));
		assertEquals("113", record.getStringExtra("userId"));
		assertEquals("showcomment", record.getStringExtra("chatStatus"));

		// Doctor 3 has no records, so the no-data view is shown and the list is hidden.
		AppData.getInstance().setUserId("3");
		RecordActivity empty = Robolectric.buildActivity(RecordActivity.class).setup().get();
		waitFor(() -> empty.findViewById(R.id.action_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.action_consulting).getVisibility());
	}
}
