/*
 * Checks the lesson screen and the live session screen, whose data depends on the doctor id in
 * AppData. lessons sets the id, builds the lesson screen and waits until the time label has text,
 * which marks its load done. openLive presses the live button, builds the live screen from the
 * intent it started and waits for its two comment rows. Doctor "1" has a live and two videos, "2"
 * has neither, and "3" has a live that is started, replied to and ended in that order.
 */
package com.belnevia.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.app.AppData;
import com.belnevia.health.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.belnevia.ui.ShellJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lessons and the live session, against the stand-in server's lives of seed.json. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

	static LessonActivity lessons(String doctor) throws Exception {
		AppData.getInstance().setUserId(doctor);
		LessonActivity a = Robolectric.buildActivity(LessonActivity.class).setup().get();
		TextView time = a.findViewById(R.id.lession_time);
		// The label fills either with the next live's time or with the no-live text, so both cases
		// mark the load as done.
		waitFor(() -> time.getText().length() > 0);
		return a;
	}

	@Test
	public void lessonsShowNextLiveAndVideos() throws Exception {
		LessonActivity a = lessons("1");
		ListView videos = a.findViewById(R.id.ListView03);
		// The video list loads on its own, so it gets a separate wait.
		waitFor(() -> videos.getAdapter().getCount() == 2);
		assertEquals("20:00", ((TextView) a.findViewById(R.id.lession_time)).getText().toString());
		assertEquals("1月10日", ((TextView) a.findViewById(R.id.lession_date)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.no_content_id).getVisibility());

		// a doctor with no live and no video
		LessonActivity none = lessons("2");
		assertEquals("暂无直播", ((TextView) none.findViewById(R.id.lession_time)).getText().toString());
		// With no live, the button starts no screen.
		none.findViewById(R.id.lession_btn).performClick();
		assertEquals(null, shadowOf(none).getNextStartedActivity());
		waitFor(() -> none.findViewById(R.id.no_content_id).getVisibility() == View.VISIBLE);
	}

	static LiveActivity openLive(LessonActivity lessons) throws Exception {
		lessons.findViewById(R.id.lession_btn).performClick();
		Intent intent = shadowOf(lessons).getNextStartedActivity();
		LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
		ListView list = live.findViewById(R.id.live_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		return live;
	}

	@Test
	public void liveStartsListsCommentsTakesRepliesAndEnds() throws Exception {
		LessonActivity lessons = lessons("3");
		LiveActivity live = openLive(lessons);
		Button status = live.findViewById(R.id.live_status_btn);
		// The first press starts the live; the label switches to the end text once the server
		// answers.
		status.performClick();
		waitFor(() -> status.getText().toString().equals("结束直播"));

		ListView list = live.findViewById(R.id.live_listview);
		EditText edit = live.findViewById(R.id.live_reply_edit);
		// An empty send is refused with a toast; then the reply button on row 1 picks that
		// comment, and whitespace alone is refused too.
		live.findViewById(R.id.live_send_btn).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		list.getAdapter().getView(1, null, list).findViewById(R.id.studio_reply).performClick();
		edit.setText("  ");
		live.findViewById(R.id.live_send_btn).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		edit.setText("少量可以，每天不超过一杯");
		live.findViewById(R.id.live_send_btn).performClick();
		// A reply that is accepted clears the input.
		waitFor(() -> edit.getText().length() == 0);

		// A fresh live screen reads the reply back from the server: row 1 shows it with its
		// prefix, and row 0, which has no reply, hides the field.
		LiveActivity again = openLive(lessons);
		ListView rows = again.findViewById(R.id.live_listview);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("回复：少量可以，每天不超过一杯", ((TextView) row.findViewById(R.id.reply_text_id)).getText().toString());
		assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.reply_text_id).getVisibility());

		// ending it: the lessons screen hears update_info and has no live left
		Button status2 = again.findViewById(R.id.live_status_btn);
		assertEquals("结束直播", status2.getText().toString());
		// The second press ends the live; the lessons screen, still open, switches to the no-live
		// text, and the button is disabled.
		status2.performClick();
		TextView time = lessons.findViewById(R.id.lession_time);
		waitFor(() -> time.getText().toString().equals("暂无直播"));
		assertTrue(!status2.isEnabled());
	}
}
