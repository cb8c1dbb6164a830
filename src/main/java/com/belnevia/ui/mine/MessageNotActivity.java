/*
 * Shows a list of notification on/off switches loaded from the server and lets the user flip each
 * one. The "position" intent extra picks which list endpoint loadData posts to. Its response
 * replaces datalist, which the inner Adapter reads directly to draw each row. A tap on a row's
 * button goes back to the activity's onClick. That method changes the button and the row's model
 * at once, then posts the new state, and restores the old state if the request fails at the
 * network level.
 */
package com.belnevia.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.ui.Advisory.ListItemClickHelp;
import com.belnevia.ui.base.CustomTitleActivity;
import com.belnevia.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNotActivity extends CustomTitleActivity implements
		ListItemClickHelp {
	/**
	 * Created in initViews and stopped in onDestroy; both the list load and every toggle request
	 * go through this one queue.
	 */
	RequestQueue mQueue=null;
	/**
	 * Any value other than 1 falls through to the push-notification endpoint; a missing extra
	 * defaults to 0.
	 */
	int postion;//0代表加载我的消息通知，1代表加载我的治疗记录通知
	String urlPath;//post url地址的路径
	MessageNotiInfo model=null;
	Adapter adapter=null;
	//按钮点击后发给服务上的状态值。
	String oprate="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.messagenoti);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Replaced as a whole after each successful load; the adapter reads this field at every call,
	 * so swapping it and notifying is enough to redraw.
	 */
	List<MessageNotiInfo> datalist;
	@Override
	protected void initViews() {
		//postion=0，代表我的消息通知过来的。
		postion=getIntent().getIntExtra("position", 0);
		// Starts empty so the list draws no rows until the first response arrives.
		datalist=new ArrayList<MessageNotiInfo>();
		model = new MessageNotiInfo();
		ListView listview = (ListView) this.findViewById(R.id.Setting_listView);
		// The activity passes itself as the row click callback, so button taps reach onClick
		// below.
		adapter = new Adapter(this, this);
		listview.setAdapter(adapter);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		loadData();
	}
	class ViewHolder {
		public TextView textView;
		public Button switchBtn;
	}
	//加载网络数据
	private void loadData() {
		// For example, position 1 posts to the treatment-record path, and position 0 or any other
		// value posts to the push path.
		if (this.postion==1) {
			urlPath = "/health/getonOffTreat";
		} else {
			urlPath = "/health/push/getonoff";
		}
		String url = "http://api.clinic.example" + urlPath;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("获取到的返回值的是啥 ...."+postion +"-------"+ response);
						// Only the status string "1" is handled; any other status leaves the
						// current list unchanged without a message.
						Map<String, Object> map = JsonUtil.format(response, Map.class);
						String status = (String) map.get("status");
						if (status.equals("1")) {
							// "result" is expected to be a list of maps, each turned into one row
							// model.
							List<Map<String, Object>> maplist = (List<Map<String, Object>>) map.get("result");
							List<MessageNotiInfo> tempList = new ArrayList<MessageNotiInfo>();
							for (Map<String, Object> item : maplist) {
								MessageNotiInfo info = new MessageNotiInfo(item);
								tempList.add(info);
							}
							// The new list is assigned only after every row is built, then notify
							// makes the ListView ask the adapter again.
							datalist = tempList;
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showMsgDialog(R.string.toast_network_fail);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", AppData.getInstance().getUserId());
				map.put("isDoctor", "1");
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// 25 second timeout, zero retries and backoff multiplier 1, so the request is
				// tried exactly once.
				return new DefaultRetryPolicy(25000, 0,
						1);
			}
		};
		mQueue.add(stringRequest);
	}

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

	/**
	 * Holds no list of its own; count, items and row contents all come from the activity's
	 * datalist.
	 */
	class Adapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ListItemClickHelp callback;

		public Adapter(Context context, ListItemClickHelp callback) {
			this.inflater = LayoutInflater.from(context);
			this.callback = callback;
		}

		@Override
		public int getCount() {
			return datalist == null ? 0 : datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holds the holder of the most recent row bound; it is overwritten on every getView call.
		 */
		ViewHolder viewHolder;

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Recycled rows carry their holder as the view tag, so the child lookups run only when
			// a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.messagenot_item,
						null);
				viewHolder.textView = ((TextView) convertView
						.findViewById(R.id.message_item_textview));
				viewHolder.switchBtn = (Button) convertView
						.findViewById(R.id.messagenoti_switch);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (viewHolder.textView != null) {
				MessageNotiInfo info = datalist.get(position);
				viewHolder.textView.setText(info.getName());
				// Only the exact value "on" draws the switch as on; "off" or any other value draws
				// it as off.
				if(info.getOprate().equals("on")){
					viewHolder.switchBtn
					.setBackgroundResource(R.drawable.noti_tz_o);
					viewHolder.switchBtn.setSelected(true);
				}else{
					viewHolder.switchBtn
					.setBackgroundResource(R.drawable.noti_tz_c);
					viewHolder.switchBtn.setSelected(false);
				}
			}
			// The row view is handed to the callback so onClick can find the button inside that
			// same row.
			final View view=convertView;
			viewHolder.switchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(view, parent, position, 1);
				}
			});
			return convertView;
		}

	}

	/* 本Activity实现了ListItemClickHelp接口，跟进position对号入座 */
	@Override
	public void onClick(View item, View widget, int position, int which) {
		// The button's selected flag is the source of the flip: selected becomes "off", unselected
		// becomes "on", and the model is updated before the request is sent.
		Button btn = (Button) item.findViewById(R.id.messagenoti_switch);
		// this tap's row and state, for its own request
		final MessageNotiInfo model = datalist.get(position);
		// Kept so the error listener can put the row back to its state before this tap.
		final String before = model.getOprate();
		if (btn.isSelected()) {
			btn.setBackgroundResource(R.drawable.noti_tz_c);
			btn.setSelected(false);
			model.setOprate("off");
		} else {
			btn.setBackgroundResource(R.drawable.noti_tz_o);
			btn.setSelected(true);
			model.setOprate("on");
		}
		// A final copy ties getParams to the state chosen by this tap, even if later taps change
		// the model again.
		final String oprate = model.getOprate();
		String url = "http://api.clinic.example/health/push/setonoff";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Map<String, Object> map = JsonUtil.format(response, Map.class);
						String status = (String) map.get("status");
						String msg= (String) map.get("msg");
						// A non-"1" status only shows the server's message; the local toggle is
						// not rolled back here.
						if (!status.equals("1")) {
							showMsgDialog(msg); 
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// the server kept the old state: show it again
						model.setOprate(before);
						// Redraws the rows from the models, so the button shows the restored state
						// again.
						adapter.notifyDataSetChanged();
						showMsgDialog(R.string.toast_network_fail);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Starts from the shared HTTP parameter map and adds the user, the row's type and
				// the new state.
				Map<String, String> map = AppData.getInstance().getHttpParams();
				map.put("userId", AppData.getInstance().getUserId());
				map.put("type", model.getType());
				map.put("oprate", oprate);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further queued requests are processed after the
		// screen closes.
		mQueue.stop();
	}
}
