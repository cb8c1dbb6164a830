/*
 * Shows the signed-in user's consultation history as a paged pull-to-refresh list. initViews
 * builds the list and adapter, opens a progress dialog and fires the first loadData. Pulling down
 * reloads from page one, and pulling up fetches the next page. Each loadData posts a Volley
 * request whose response either replaces or extends the adapter's records, then ends the refresh
 * and dismisses the dialog. pageIndex is the state shared by the pull handlers, the request
 * parameters and the response handler. Tapping a row opens the chat record screen with that
 * record's details.
 */
package com.belnevia.ui.Advisory;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppData;
import com.belnevia.health.R;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.ui.base.CustomTitleActivity;
import com.belnevia.ui.huanxin.chatuidemo.activity.HXRecordActivity;
import com.belnevia.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordActivity extends CustomTitleActivity {

	private ConsultingAdapter adapter;
	private PullToRefreshListView listView;
	private View nodataView;
	/**
	 * Created in initViews and stopped in onDestroy.
	 */
	RequestQueue mQueue = null;
	/**
	 * Shown once for the first load; every response or error dismisses it.
	 */
	ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_record);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initViews() {
		setTitle("咨询档案");

		listView = (PullToRefreshListView) findViewById(R.id.action_consulting);
		// BOTH enables pull-down refresh and pull-up loading of further pages.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		nodataView = findViewById(R.id.action_nodata);
		ConsultingInfo info = new ConsultingInfo();
		// The info passed here is an empty placeholder; rows come from adapter.records, which
		// loadData fills.
		adapter = new ConsultingAdapter(this, info);
		listView.setAdapter(adapter);

		mQueue = Volley.newRequestQueue(getApplicationContext());
		pageIndex = 0;

		// Touching outside closes the dialog, but the request keeps running.
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
		pd.setCanceledOnTouchOutside(true);

		loadData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent inquiry = new Intent(RecordActivity.this, HXRecordActivity.class);
				// id comes from ConsultingAdapter.getItemId, which is the row's index in records,
				// so the lookup matches the tapped row.
				ConsultingInfo info = adapter.records.get((int) id);
				inquiry.putExtra("userId", info.getId());
				inquiry.putExtra("star1", info.getStar1());
				inquiry.putExtra("star2", info.getStar2());
				inquiry.putExtra("star3", info.getStar3());
				inquiry.putExtra("evalutionmsg", info.getEvalutionmsg());
				// Any nonzero rating marks the consultation as rated, so the chat screen is told
				// to show the comment. If all three ratings are "0", the comment is hidden.
				if (!(info.getStar1().equals("0") && info.getStar2().equals("0") && info.getStar3().equals("0"))) {
					inquiry.putExtra("chatStatus", "showcomment");
				}else {
					inquiry.putExtra("chatStatus", "hiddencomment");
				}
				inquiry.putExtra("name",info.getToName());
				inquiry.putExtra("chatType", "100");
				inquiry.putExtra("logo", info.getImageUrl());
				inquiry.putExtra("recordId", info.getRecordId());
				// This second userId extra replaces the value from getId stored under the same key
				// above, so the chat screen receives getUserId().
				inquiry.putExtra("userId",info.getUserId());
				inquiry.putExtra("isRecord", true);
				inquiry.putExtra("inquiryStatus", 100);
				startActivity(inquiry);
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes loadData's increment ask for page 1, whose response clears
				// the list.
				pageIndex = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});

	}

	int pageIndex;

	protected void loadData() {
		// The page is bumped before each request, so the first load sends 1. Pull-down resets it
		// to 0 so the next request asks for page 1 again, and pull-up asks for the following page.
		// A failed load steps it back, so the next pull asks for the same page again.
		pageIndex++;

		final String url = "https://api.clinic.example/health/treat/recordlist";
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", "response -> " + response);
				// The response is read as a JSON object with a string status, a message, and a
				// result map holding the histories list.
				Map<String, Object> map = JsonUtil.format(response, Map.class);
				String status = (String) map.get("status");
				String msg = (String) map.get("msg");
				Map<String, Object> result = (Map<String, Object>) map.get("result");
				// Status "1" means success. Any other status rolls pageIndex back and shows the
				// server's message.
				if (status.equals("1")) {
					List<Map<String, Object>> histories = (List<Map<String, Object>>) result.get("histories");
					ConsultingInfo inquiry = null;
					// the first page replaces the existing entries
					if (pageIndex == 1) {
						// Emptied in place, so the adapter keeps reading the same list object.
						for (Iterator<ConsultingInfo> iter = adapter.records.iterator(); iter.hasNext(); ) {
							iter.next();
							iter.remove();
						}
					}
					for (Map<String, Object> history : histories) {
						inquiry = new ConsultingInfo(history);
						adapter.records.add(inquiry);
					}
					// The placeholder view replaces the list only when the first page comes back
					// empty. A later empty page simply adds nothing.
					if (pageIndex == 1 && adapter.records.size() == 0) {
						listView.setVisibility(View.GONE);
						nodataView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				} else {
					pageIndex--;
					showMsgDialog(msg);
				}
				// Runs for both success and server failure, so the pull indicator and the
				// first-load dialog are closed either way.
				listView.onRefreshComplete();
				pd.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				pageIndex--;
				listView.onRefreshComplete();
				pd.dismiss();
				showMsgDialog(R.string.toast_network_fail);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = AppData.getInstance().getHttpParams();
				map.put("userId", AppData.getInstance().getUserId());
				// Both the user id and the doctor id are sent as the signed-in user's id.
				map.put("doctorId", AppData.getInstance().getUserId());
				// Volley calls getParams when it builds the request body, so this reads pageIndex
				// at send time rather than when the request was created.
				map.put("pageIndex", String.valueOf(pageIndex));
				map.put("method", "history");
				map.put("type", "0");
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// A 25-second timeout with zero retries, so each load makes one attempt and a
				// timeout goes to onErrorResponse.
				return new DefaultRetryPolicy(25000, 0, 1.0f);
			}
		};
		mQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Halts the queue's dispatchers once the screen is destroyed.
		mQueue.stop();
	}

	/**
	 * These base-class hooks are left empty; all setup happens in initViews.
	 */
	@Override
	protected void initDatas() {

	}

	@Override
	protected void installListeners() {

	}

	@Override
	protected void uninstallListeners() {

	}

	@Override
	protected void onUIXmppResponse(XmppResult result) {

	}

	@Override
	public void processHandlerMessage(Message msg) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_record, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
