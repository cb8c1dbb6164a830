/*
 * Exercises the template editing and template list screens against a template database opened
 * fresh for each test under the id "tpl". open releases any helper still held and then
 * initialises, and close releases it again. all reads every stored template, so its size counts
 * templates. edit opens the edit screen, types text and presses save, and returns the activity so
 * callers can check whether it finished.
 */
package com.belnevia.ui.huanxin.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.app.YiApplication;

import com.belnevia.db.TemplateDB.DatabaseHelper;
import com.belnevia.db.bean.TemplateModel;
import com.belnevia.health.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Reply templates added, edited, deleted and picked into the chat. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
	@Before
	public void open() {
		// a helper another test left open would be handed out again
		DatabaseHelper.releaseHelper();
		DatabaseHelper.init(RuntimeEnvironment.getApplication(), "tpl");
	}

	@After
	public void close() {
		DatabaseHelper.releaseHelper();
	}

	private List<TemplateModel> all() {
		return DatabaseHelper.getHelper().getTemplateDao().queryForAll();
	}

	/**
	 * A null intent edits a new template; one with "id" and "content" extras edits that stored
	 * template.
	 */
	private EditTemplateActivity edit(String text, android.content.Intent intent) {
		EditTemplateActivity a = Robolectric.buildActivity(EditTemplateActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.add_template_edit)).setText(text);
		// title_right_btn is the save button; the screen finishes only when the text is accepted.
		a.findViewById(R.id.title_right_btn).performClick();
		return a;
	}

	@Test
	public void addEditWithLimits() {
		EditTemplateActivity a = Robolectric.buildActivity(EditTemplateActivity.class).setup().get();
		EditText input = a.findViewById(R.id.add_template_edit);
		// A fresh char array is all NUL, so replacing NUL with 'x' gives 150 x's; the field keeps
		// 100 and the counter shows "100/100".
		input.setText(new String(new char[150]).replace('\0', 'x'));
		assertEquals(100, input.length());
		assertEquals("100/100", ((TextView) a.findViewById(R.id.add_template_text_number)).getText().toString());

		// back asks the question only, and 取消 stays on the screen
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定放弃编辑？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the dismissal the button posted, so isShowing is read after the dialog has closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(a.isFinishing());

		// leaving asks the one question, and 确定 closes it and the screen
		a.findViewById(R.id.title_left_btn).performClick();
		// getShownDialogs counts every dialog shown in this test, so 2 means the back press's and
		// this one, with no extra dialog stacked.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定放弃编辑？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertTrue(a.isFinishing());

		// blank text is refused with the app's message and nothing is kept
		a = edit("   ", null);
		assertFalse(a.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("添加模板内容不能为空", shadowOf(dialog).getMessage().toString());
		assertEquals(0, all().size());

		// Leading and trailing spaces are trimmed before saving.
		assertTrue(edit(" 多喝水，注意休息 ", null).isFinishing());
		TemplateModel kept = all().get(0);
		assertEquals("多喝水，注意休息", kept.getTemplateContent());

		// editing keeps the template's key and replaces its text
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), EditTemplateActivity.class)
				.putExtra("id", kept.getTemplateTime()).putExtra("content", kept.getTemplateContent());
		// Saving with the key keeps the row count at 1 and replaces the text.
		assertTrue(edit("按时服药", intent).isFinishing());
		assertEquals(1, all().size());
		assertEquals("按时服药", all().get(0).getTemplateContent());
	}

	@Test
	public void listDeleteAndPick() {
		// Two templates with keys 1 and 2.
		for (int i = 1; i <= 2; i++) {
			TemplateModel t = new TemplateModel();
			t.setTemplateTime(i);
			t.setTemplateContent("模板" + i);
			DatabaseHelper.getHelper().getTemplateDao().create(t);
		}
		ChatTemplateActivity a = Robolectric.buildActivity(ChatTemplateActivity.class).setup().get();
		ListView list = a.findViewById(R.id.tab_conversation_list);
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 shows template 2, so the higher key is listed first.
		assertEquals("模板2", ((TextView) row.findViewById(R.id.template_content)).getText().toString());

		// Delete removes the template from the store and from the adapter at once.
		row.findViewById(R.id.delete).performClick();
		assertEquals(1, all().size());
		assertEquals(1, list.getAdapter().getCount());

		// The right title button opens the edit screen for a new template.
		a.findViewById(R.id.title_right_btn).performClick();
		assertEquals(EditTemplateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// picking a row hands its text to the chat and closes the list
		row = list.getAdapter().getView(0, null, list);
		// After the delete, row 0 is template 1; picking it stores the text in
		// YiApplication.TEMPLATE_CONTENT, where the chat reads it on resume.
		list.performItemClick(row, 0, 0);
		assertEquals("模板1", YiApplication.TEMPLATE_CONTENT);
		assertTrue(a.isFinishing());
	}
}
