package com.belnevia.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.belnevia.adapter.ContentPagerAdapter;
import com.belnevia.app.AppConstant;
import com.belnevia.app.AppData;
import com.belnevia.db.DApp;
import com.belnevia.db.DBManager;
import com.belnevia.db.dao.Message;
import com.belnevia.db.dao.MessageDao;
import com.belnevia.ui.huanxin.HXDataBase.HXDataBase;
import com.easemob.chat.EMMessage;
import com.belnevia.health.R;
import com.belnevia.ui.widget.ImageViewDialog;
import com.belnevia.ui.widget.MyView;
import com.belnevia.util.webapi.Response.NoticeEN;
import com.belnevia.util.webapi.WebApiHelper;
import com.belnevia.util.webapi.interfaces.MyListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parts no screen starts yet, each called as its callers would. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A PNG of the given width, as a file:// address. */
	String image(int width) throws Exception {
		// The file is named after its width and is 20 pixels high. The width alone tells the
		// images apart.
		File f = tmp.newFile(width + ".png");
		ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", f);
		return "file://" + f.getPath();
	}

	/**
	 * Works only once the view holds a BitmapDrawable, so callers wait for a drawable first.
	 */
	static int width(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	static ImageView page(ViewPager pager, int i) {
		// Returns null until the pager has created child i, so the wait can poll before any pages
		// exist.
		return i < pager.getChildCount() ? pager.getChildAt(i).findViewById(R.id.iv_image_hd) : null;
	}

	@Test
	public void pagerShowsTwoImages() throws Exception {
		YiBaseActivity activity = Robolectric.buildActivity(YiBaseActivity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(new ContentPagerAdapter(activity, Arrays.asList(image(40), image(50))));
		ShellJobsTest.waitFor(() -> page(pager, 1) != null && page(pager, 0).getDrawable() != null
				&& page(pager, 1).getDrawable() != null);
		// The pager may create its children in any order, so the widths are compared as a sorted
		// set.
		assertEquals("[40, 50]", new TreeSet<>(Arrays.asList(width(page(pager, 0)), width(page(pager, 1)))).toString());
	}

	@Test
	public void imageDialogShowsTheBaseImageElseTheOther() throws Exception {
		YiBaseActivity activity = Robolectric.buildActivity(YiBaseActivity.class).setup().get();
		String small = image(30), large = image(60);
		// the image comes in the background
		MyView big = ImageViewDialog.creatAlertDialog(activity, small, large).findViewById(R.id.imageview);
		// With both addresses given, the larger image, 60 pixels wide, is shown.
		ShellJobsTest.waitFor(() -> big.getDrawable() != null);
		assertEquals(60, width(big));
		// An empty second address makes the dialog fall back to the first image, 30 pixels wide.
		MyView shown = ImageViewDialog.creatAlertDialog(activity, small, "").findViewById(R.id.imageview);
		ShellJobsTest.waitFor(() -> shown.getDrawable() != null);
		assertEquals(30, width(shown));
		// A final idle runs any work still queued by the dialogs before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void configAndNoticeListFromTheServer() throws Exception {
		// WebApiHelper must be initialised with the application before any request is made.
		WebApiHelper.init(RuntimeEnvironment.getApplication());
		AppData.getInstance().setUserId("1");
		final List<String> config = new ArrayList<>();
		// The error callback throws, so a failed request raises an AssertionError during the
		// looper idle inside waitFor, and the test fails right away.
		WebApiHelper.getConfig(AppConstant.CONFIGURATION_PATH, "1", "0", "0", "1.5", "1", "m", "android", "15", "", "1.5",
				new MyListener<String>() {
					@Override
					public void onResponse(String response) {
						config.add(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						throw new AssertionError(error);
					}
				});
		ShellJobsTest.waitFor(() -> !config.isEmpty());
		// The config reply must include the invitecode_if_required parameter.
		assertTrue(config.get(0), config.get(0).contains("\"paramKey\":\"invitecode_if_required\""));

		// system notices: the user's own and everyone's, not another user's nor another type
		final List<NoticeEN> got = new ArrayList<>();
		// The list is for user "1", set above. Only that user's notices and notices for everyone
		// are expected, in the order "系统维护" then "认证通过".
		WebApiHelper.getNoticeList("http://api.example/health/notice/list", "", new MyListener<NoticeEN>() {
			@Override
			public void onResponse(NoticeEN response) {
				got.add(response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				throw new AssertionError(error);
			}
		});
		ShellJobsTest.waitFor(() -> !got.isEmpty());
		List<String> titles = new ArrayList<>();
		// Each entry of the result is a map, and only its "title" is compared.
		for (java.util.Map<String, Object> n : got.get(0).getResult())
			titles.add((String) n.get("title"));
		assertEquals("[系统维护, 认证通过]", titles.toString());
	}

	@Test
	public void storedRecordsBecomeSentAndReceivedMessagesUntilTheStoreCloses() {
		AppData.getInstance().setUserId("1");
		// The database is opened for user "1" before a session is taken from it.
		DBManager.setupDB("1");
		MessageDao dao = DBManager.newSession().getMessageDao();
		// Each row holds a message id, sender, receiver and content. m3 is between p8 and huser1,
		// so it falls outside p9's conversation.
		String[][] rows = {{"m1", "huser1", "p9", "hello"}, {"m2", "p9", "huser1", "hi doctor"}, {"m3", "p8", "huser1", "other"}};
		for (String[] r : rows) {
			Message m = new Message();
			m.setMsgId(r[0]);
			m.setSender(r[1]);
			m.setReceiver(r[2]);
			m.setContent(r[3]);
			dao.insert(m);
		}
		List<EMMessage> got = HXDataBase.getDataBase().getAllMessage("p9");
		// Only m1 and m2 involve p9. The first returned is m2, received from p9, and the second is
		// m1, sent by huser1.
		assertEquals(2, got.size());
		assertEquals(EMMessage.Direct.RECEIVE, got.get(0).direct);
		assertEquals("p9", got.get(0).getFrom());
		assertEquals(EMMessage.Direct.SEND, got.get(1).direct);
		assertEquals("huser1", got.get(1).getFrom());

		// The application's terminate step closes the store, after which DBManager holds no
		// database.
		new DApp().onTerminate();
		assertNull(DBManager.getDb());
	}
}
