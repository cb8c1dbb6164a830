/*
 * Shows the signed-in host's next live broadcast in a header and their recorded videos in a list,
 * each fetched by POST from its own endpoint with the user id sent as hostId. onCreate binds the
 * views, opens one progress dialog and starts both requests on a shared Volley queue. The video
 * reply fills listData, which the inner adapter reads directly. The live reply fills the header
 * and sets liveId, liveDate, endDate and isCanClick, which the header button needs to open
 * LiveActivity. Requests are tagged with the activity so onDestroy can cancel whatever is still
 * pending.
 */
package com.belnevia.ui.mine;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppData;
import com.belnevia.app.AppManager;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.util.JsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LessonActivity extends CustomTitleFragmentActivity {
	/**
	 * Rows for the adapter, each a map with "title", "num1" (hit count) and "num2" (comment count)
	 * as text; loadData appends to this same list object rather than replacing it.
	 */
	public List<Map<String, String>> listData;
	private ListView listview;
	private LessonAdapter adapter;
	/**
	 * Counts calls to loadData; it is never sent to the server, and only the value 1 makes a reply
	 * clear the old rows.
	 */
	private int pageIndex;
	private TextView stateTextView, dateTextView, timeTextView, noDataView;
	private ImageView imageView;
	/**
	 * Filled from the live reply's numeric id, which arrives as a Double, so an id of 12 is stored
	 * as the text "12.0".
	 */
	private String liveId;
	/**
	 * Both hold the last live entry the header reply processed and are passed on as epoch
	 * milliseconds when the button opens LiveActivity.
	 */
	private Date liveDate, endDate;
	// 加载头像
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(null).showImageForEmptyUri(null)
			.showImageOnFail(R.drawable.mini_avatar_shadow).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true).cacheOnDisk(true)
			.build();
	/**
	 * One dialog shared by both requests; whichever reply or error comes back first dismisses it,
	 * and the later call dismisses it again.
	 */
	ProgressDialog pd = null;
	RequestQueue mQueue = null;
	/**
	 * Gate for the header button, set true only when a live reply held at least one entry, which
	 * is also when liveDate and endDate get their values.
	 */
	Boolean isCanClick = false;
	/**
	 * Only "update_info" triggers work here. It stops the old queue, builds a new one and reloads
	 * just the live header, not the video list. Screen-off broadcasts are received but ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();// 获取Action
			if (null != action
					&& !action.equals("")
					&& action.equals("update_info")) {
				Log.e("结束直播", "收到广播广播+update_info");
				mQueue.stop();
				mQueue = Volley.newRequestQueue(getApplicationContext());
				loadData_info();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lessonlayout);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		listData = new ArrayList<Map<String, String>>();
		listview = (ListView) findViewById(R.id.ListView03);
		imageView = (ImageView) findViewById(R.id.lession_imageview);
		dateTextView = (TextView) findViewById(R.id.lession_date);
		timeTextView = (TextView) findViewById(R.id.lession_time);
		// Starts at 15; the live reply later changes it to 24 for a start time or 16 for the
		// no-live text.
		timeTextView.setTextSize(15);
		stateTextView = (TextView) findViewById(R.id.lession_state);
		noDataView = (TextView) findViewById(R.id.no_content_id);
		adapter = new LessonAdapter(this);
		listview.setAdapter(adapter);
		// Kept in a field so the receiver can swap in a new queue and onDestroy can cancel by tag.
		mQueue = Volley.newRequestQueue(getApplicationContext());

		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
		pd.setCanceledOnTouchOutside(true);
		// Both requests run at the same time on the same queue, so the order of their replies, and
		// of the two dismiss calls, is not fixed.
		loadData();
		loadData_info();

		View left_btn = findViewById(R.id.lession_btn);
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Taps are ignored until a live reply has filled the header fields.
				if(isCanClick){
					Intent intent = new Intent(LessonActivity.this,
							LiveActivity.class);
					intent.putExtra("liveId", liveId);
					intent.putExtra("liveDate", liveDate.getTime());
					intent.putExtra("endDate", endDate.getTime());
					startActivity(intent);
				}
				
			}
		});
	}

	/**
	 * Reads the outer listData directly, so new rows show only after notifyDataSetChanged.
	 */
	class LessonAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public LessonAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lessonitem_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.hitsView = (TextView) convertView
						.findViewById(R.id.lessonitem_num1);
				viewHolder.commentsView = (TextView) convertView
						.findViewById(R.id.lessonitem_num2);

				viewHolder.title = (TextView) convertView
						.findViewById(R.id.lessonitem_textview);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.lessonitem_imageview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {
				viewHolder.hitsView.setText(listData.get(position).get("num1"));
				viewHolder.commentsView.setText(listData.get(position).get("num2"));
				viewHolder.title.setText(listData.get(position).get("title"));

				// Every row shows the same image, the app logo taken from AppData, not a picture
				// of its own video.
				ImageLoader.getInstance().displayImage(
						AppData.getInstance().getLogo(), viewHolder.imageView,
						options);
			}

			return convertView;
		}

		/**
		 * 类的功能描述：控件容器。用于ListView中存放对应的控件
		 */
		class ViewHolder {
			public ImageView imageView;
			public TextView title;
			public TextView hitsView;
			public TextView commentsView;

		}
	}

	/**
	 * Requests the host's video list and turns each entry into a row of text for the adapter.
	 */
	void loadData() {
		// The increment comes first, so the first call runs with pageIndex 1 and its reply
		// replaces the rows.
		pageIndex++;
		String url = "https://api.health.example/live/portal/myvideolist";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						Log.d("TAG", "shijian -> " + response);
						Map<String, Object> data = (Map<String, Object>) JsonUtil
								.format(response, Map.class);
						String status = (String) data.get("status");
						Map<String, Object> result = (Map<String, Object>) data
								.get("result");
						String msg = (String) data.get("msg");
						if (status.equals("1")) {

							// The iterator clears the list in place, so the adapter keeps reading
							// the same list object; on later pages the new rows are appended.
							if (pageIndex == 1) {
								for (Iterator<Map<String, String>> iterator = listData
										.iterator(); iterator.hasNext();) {
									iterator.next();
									iterator.remove();
								}
							}
							List<Map<String, Object>> resultList = (List<Map<String, Object>>) result
									.get("publishLives");
							// a host with no video may have no list at all
							if (resultList == null) {
								resultList = new ArrayList<Map<String, Object>>();
							}
							for (Map<String, Object> publishLive : resultList) {
								String title = (String) publishLive.get("title");
								// Numbers arrive as Double and show as whole counts; a missing one
								// shows as 0.
								Double hitCount = (Double) publishLive.get("hitCount");
								Double commentCount = (Double) publishLive.get("commentCount");
								String hits = "" + (hitCount == null ? 0 : hitCount.intValue());
								String comments = "" + (commentCount == null ? 0 : commentCount.intValue());

								Map<String, String> listMap = new HashMap<String, String>();
								listMap.put("title", title);
								listMap.put("num1", hits);
								listMap.put("num2", comments);
								listData.add(listMap);
							}
							// Called after the whole loop so the list redraws once; the empty view
							// then follows the total row count, not only this reply.
							adapter.notifyDataSetChanged();
							// 有数据则隐藏，否则则显示
							if (listData != null && listData.size() > 0) {
								noDataView.setVisibility(View.GONE);
							} else {
								noDataView.setVisibility(View.VISIBLE);
							}

						} else {
							// On any status other than "1" the server's msg is shown and the empty
							// view appears, but rows already in the list are kept.
							showMsgDialog(msg);
							noDataView.setVisibility(View.VISIBLE);
						}
						pd.dismiss();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the same dialog is closed, a fixed failure message
						// is shown and the empty view appears.
						Log.e("TAG", error.getMessage(), error);
						pd.dismiss();
						showMsgDialog(R.string.toast_network_fail);
						noDataView.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Starts from the app's common request parameters and adds hostId, the current
				// user's id.
				Map<String, String> params = AppData.getInstance()
						.getHttpParams();
				params.put("hostId", AppData.getInstance().getUserId());
				return params;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// A 25-second timeout, zero retries and a backoff multiplier of 1: a request fails
				// once after 25 seconds and is never sent again.
				return new DefaultRetryPolicy(
						25000, 0, 1f);
			}
		};

		// The tag lets onDestroy cancel this request with cancelAll(this).
		stringRequest.setTag(this);
		mQueue.add(stringRequest);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Listens for "update_info" to reload the header; screen-off is also in the filter, but
		// the receiver does nothing with it.
		intentFilter.addAction("update_info");
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mBroadcastReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		unregisterReceiver(mBroadcastReceiver);
		// Drops pending requests tagged with this activity so their listeners do not touch views
		// after destroy; stop then halts the queue's threads.
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	/**
	 * Requests the host's live list and fills the header; an empty or absent list puts the header
	 * into its no-live state.
	 */
	void loadData_info() {
		String url = "https://api.health.example/live/portal/mylivelist";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						Log.e("TAG", "shijianaaa -> " + response);
						Map<String, Object> data = (Map<String, Object>) JsonUtil
								.format(response, Map.class);
						String status = (String) data.get("status");
						Map<String, Object> result = (Map<String, Object>) data
								.get("result");
						String msg = (String) data.get("msg");
						if (status.equals("1")) {
							List<Map<String, Object>> resultList = (List<Map<String, Object>>) result
									.get("publishLives");
							// Each entry overwrites the same header fields and fields, so with
							// several entries the last one decides what is shown and what the
							// button opens.
							if (resultList != null && resultList.size() > 0) {
								for (Map<String, Object> publishLive : resultList) {
									isCanClick = true;
									String imageUrl = (String) publishLive.get("cover");
									String beginT = (String) publishLive.get("beginT");
									String endT = (String) publishLive.get("endT");
									// Both times must match StrToDate's "yyyy-MM-dd HH:mm:ss"
									// pattern.
									Date beginDate = StrToDate(beginT);
									endDate = StrToDate(endT);
									Calendar calendar = Calendar.getInstance(); 
									calendar.setTime(beginDate); 
									// Date.getMonth counts from 0, so January gives 0 and the
									// label shows 1.
									int month=beginDate.getMonth()+1;
									int date = calendar.get(Calendar.DATE); 
									int hours = beginDate.getHours();
									int minute=beginDate.getMinutes();
									String strhours=String.valueOf(hours);
									String strminute=String.valueOf(minute);
									
									// Pads to two digits: hours 9 and minute 5 become "09" and
									// "05", shown as "09:05".
									if(hours<10){
										strhours="0"+String.valueOf(hours);
									}
									if(minute<10){
										strminute="0"+String.valueOf(minute);
									}
									Double id = (Double) publishLive.get("id");
									liveId=String.valueOf(id);
									liveDate=beginDate;
									
									dateTextView.setVisibility(View.VISIBLE);
									stateTextView.setVisibility(View.VISIBLE);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									if (imageUrl != null && !imageUrl.equals("")) {
										ImageLoader.getInstance().displayImage(
												imageUrl, imageView, options);
									}
									// The label is month, then "月", then the day of month, then
									// "日", for example 3月7日.
									dateTextView.setText(String.valueOf(month)+"月"+String.valueOf(date)+"日");
									timeTextView.setText(strhours+":"+strminute);
									timeTextView.setTextSize(24);
									stateTextView.setText("准备开始");
									
								}
							}else{
								// With no live entries the button is disabled, the date and state
								// labels are hidden and a smaller "暂无直播" text fills the time slot.
								isCanClick = false;
								dateTextView.setVisibility(View.INVISIBLE);
								timeTextView.setText("暂无直播");
								timeTextView.setTextSize(16);
								stateTextView.setVisibility(View.INVISIBLE);
							}

						} else {
							// A status other than "1" only shows the server's msg; the header
							// keeps what it showed before.
							showMsgDialog(msg);
						}
						pd.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						pd.dismiss();
						showMsgDialog(R.string.toast_network_fail);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = AppData.getInstance()
						.getHttpParams();
				params.put("hostId", AppData.getInstance().getUserId());
				return params;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(
						25000, 0, 1f);
			}
		};

		stringRequest.setTag(this);
		mQueue.add(stringRequest);

	}
	/**
	 * Parses text in the pattern "yyyy-MM-dd HH:mm:ss" using the default time zone; if parsing
	 * fails the trace is printed and null is returned. A new formatter is made on each call rather
	 * than shared.
	 */
	public static Date StrToDate(String str) {

	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date = null;
	    try {
	        date = format.parse(str);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    return date;
	}
}
