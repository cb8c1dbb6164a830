/*
 * Runs the screen for the session whose id comes in the "liveId" extra. onCreate shows the time
 * range from the "liveDate" and "endDate" extras, wires the two buttons and loads the comments.
 * loadComments posts to commentlist, takes the session status from the reply and fills the list,
 * storing each row's commentId in commentIds at the same index. The status button moves 0 to 1 and
 * 1 to 2 through sendStatus, which changes the button only after the server accepts. A row's reply
 * button records its position, and sendReply sends text for that comment and reloads the list on
 * success.
 */
package com.belnevia.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppData;
import com.belnevia.app.AppManager;
import com.belnevia.health.R;
import com.belnevia.ui.Advisory.ListItemClickHelp;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.util.JsonUtil;
import com.belnevia.util.webapi.WebApiHelper;
import com.belnevia.util.webapi.interfaces.MyListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间：显示这场直播的时间，开始和结束直播，列出评论并回复。状态变了就发 update_info 广播。
 */
public class LiveActivity extends CustomTitleFragmentActivity implements ListItemClickHelp {
	private static final String HOST = "https://api.health.example/live/portal/";
	private String liveId;
	// 0 未开始，1 直播中，2 已结束
	private String liveStatus = "0";
	private LiveAdapter adapter;
	/**
	 * Kept index-aligned with the adapter's rows: each load clears it and adds one id per row, and
	 * sendReply looks up the comment id by row position.
	 */
	private List<String> commentIds = new ArrayList<String>();
	/**
	 * -1 means no comment is chosen; sendReply refuses to send until a row's reply button sets it,
	 * and a successful reply sets it back to -1.
	 */
	private int replyPosition = -1;
	private Button statusBtn;
	private EditText replyEdit;
	RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before any content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_live);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		liveId = getIntent().getStringExtra("liveId");
		// A missing time extra defaults to 0, which formats as the epoch start in the device's
		// time zone.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		((TextView) findViewById(R.id.live_time)).setText(
				format.format(new Date(getIntent().getLongExtra("liveDate", 0))) + " - "
						+ format.format(new Date(getIntent().getLongExtra("endDate", 0))));
		adapter = new LiveAdapter(this, this);
		((ListView) findViewById(R.id.live_listview)).setAdapter(adapter);
		replyEdit = (EditText) findViewById(R.id.live_reply_edit);
		statusBtn = (Button) findViewById(R.id.live_status_btn);
		statusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only status 0 maps to 1; from 1 a tap asks for 2. At 2 showStatus has disabled
				// the button, so no further change is sent.
				sendStatus(liveStatus.equals("0") ? "1" : "2");
			}
		});
		findViewById(R.id.live_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReply();
			}
		});
		loadComments();
	}

	// 评论列表和直播状态
	private void loadComments() {
		StringRequest request = new StringRequest(Request.Method.POST, HOST + "commentlist",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Map<String, Object> data = JsonUtil.format(response, Map.class);
						// Only the string "1" counts as success; anything else shows the server's
						// msg and leaves the list and status as they were.
						if (!"1".equals(data.get("status"))) {
							showMsgDialog((String) data.get("msg"));
							return;
						}
						Map<String, Object> result = (Map<String, Object>) data.get("result");
						showStatus((String) result.get("liveStatus"));
						List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
						// Cleared in the same pass that rebuilds rows, so ids and rows end up at
						// matching indexes.
						commentIds.clear();
						for (Map<String, Object> comment : (List<Map<String, Object>>) result.get("commentList")) {
							Map<String, String> row = new HashMap<String, String>();
							// Only these five fields reach the adapter; the comment id is kept in
							// commentIds instead.
							for (String key : new String[] {"title", "content", "time", "logo", "replyText"})
								row.put(key, (String) comment.get(key));
							commentIds.add((String) comment.get("commentId"));
							rows.add(row);
						}
						adapter.setListData(rows);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showMsgDialog(R.string.toast_network_fail);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// The request parameters are the app's common HTTP parameters plus liveId.
				Map<String, String> map = AppData.getInstance().getHttpParams();
				map.put("liveId", liveId);
				return map;
			}
		};
		mQueue.add(request);
	}

	private void showStatus(String status) {
		liveStatus = status;
		// Status 0 shows the start label; 1 and 2 show the end label, and 2 also disables the
		// button.
		statusBtn.setText(status.equals("0") ? R.string.live_start : R.string.live_end);
		statusBtn.setEnabled(!status.equals("2"));
	}

	private void sendStatus(final String status) {
		// The new status is applied on screen only when the server answers with status "1", and
		// then an update_info broadcast is sent.
		WebApiHelper.sendLiveStatus(HOST + "livestatus", status, liveId, new MyListener<String>() {
			@Override
			public void onResponse(String response) {
				Map<String, Object> data = JsonUtil.format(response, Map.class);
				if ("1".equals(data.get("status"))) {
					showStatus(status);
					sendBroadcast(new Intent("update_info"));
				} else {
					showMsgDialog((String) data.get("msg"));
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				showMsgDialog(R.string.toast_network_fail);
			}
		});
	}

	// 行里的回复按钮：记下要回复的评论
	@Override
	public void onClick(View item, View widget, int position, int which) {
		// This position indexes both the adapter's rows and commentIds.
		replyPosition = position;
		replyEdit.setHint(getString(R.string.live_reply) + " " + adapter.getListData().get(position).get("title"));
		replyEdit.requestFocus();
	}

	private void sendReply() {
		String text = replyEdit.getText().toString().trim();
		// Text that is empty or only whitespace, or no chosen comment, gives a toast and sends
		// nothing.
		if (replyPosition < 0 || text.length() == 0) {
			Toast.makeText(this, R.string.live_reply_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		WebApiHelper.replyComment(HOST + "replycomment", AppData.getInstance().getUserId(), liveId,
				commentIds.get(replyPosition), text, new MyListener<String>() {
					@Override
					public void onResponse(String response) {
						Map<String, Object> data = JsonUtil.format(response, Map.class);
						if ("1".equals(data.get("status"))) {
							// On success the input is cleared, the chosen comment is forgotten and
							// the list is fetched again.
							replyEdit.setText("");
							replyPosition = -1;
							loadComments();
						} else {
							showMsgDialog((String) data.get("msg"));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showMsgDialog(R.string.toast_network_fail);
					}
				});
	}
}
