/*
 * Shows a doctor's invalid consultations in two tabs, each a pull-to-refresh list that pages
 * through one POST endpoint with type "0" or "1", while a single shared adapter renders listData.
 * Each tab keeps every row it has received in its own cache (tempData1 or tempData2). listData is
 * rebuilt from the cache of whichever tab invalidTabShown names, both when a page arrives and when
 * the user switches tabs. Page counters are raised before a request and lowered again on a network
 * error. Tapping a row in the first list asks the server for the consultation status and, on
 * success, opens the chat record screen.
 */
package com.belnevia.ui.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.app.AppData;
import com.belnevia.app.AppManager;
import com.belnevia.health.R;
import com.belnevia.ui.base.CustomTitleFragmentActivity;
import com.belnevia.ui.huanxin.chatuidemo.activity.HXRecordActivity;
import com.belnevia.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 无效咨询
 */
public class InvalidConsultActivity extends CustomTitleFragmentActivity implements
		OnClickListener {

	/**
	 * Both lists share one adapter; only one is visible at a time, as chosen in
	 * changeTextColorAndLine.
	 */
	private PullToRefreshListView listView1;
	private PullToRefreshListView listView2;
	
	/**
	 * listData backs the adapter and holds the visible tab's rows; tempData1 and tempData2 cache
	 * every loaded page per tab, so a tab switch can refill listData without a request.
	 */
	public List<Map<String, String>> listData,tempData1,tempData2;
	
	private UserPowerAdapter adapter;
	
	/**
	 * Last page requested for the first tab; it starts at 0 so the first loadData call sends
	 * pageIndex 1.
	 */
	private int pageIndex1 = 0;

	private int pageIndex2 = 0;
	
	private ImageView tabLine1,tabLine2;
	
	private TextView tabText1,tabText2;
	
	/**
	 * Shown whenever listData is empty after a load or a tab switch.
	 */
	RelativeLayout rl_no_data;
	
	RequestQueue mQueue = null;
	
	/**
	 * True while the first tab is selected; decides which tab's responses may write into listData
	 * and whether the adapter shows the reason line.
	 */
	private boolean invalidTabShown = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.invalidconsult);
		super.onCreate(savedInstanceState);
		
		AppManager.getAppManager().addActivity(this);
		
		listData = new ArrayList<Map<String, String>>();
		tempData1 = new ArrayList<Map<String, String>>();
		tempData2 = new ArrayList<Map<String, String>>();
		
		View view1 = findViewById(R.id.inv1);
		View view2 = findViewById(R.id.inv2);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		
		tabText1 = (TextView)findViewById(R.id.card_myinvite_text1);
		tabText2 = (TextView)findViewById(R.id.card_myinvite_text2);
		
		tabLine1 = (ImageView)findViewById(R.id.card_myinvite_line1);
		tabLine2 = (ImageView)findViewById(R.id.card_myinvite_line2);
		
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		
		// One request queue for the whole activity, stopped in onDestroy.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		
		listView1 = (PullToRefreshListView)findViewById(R.id.invalidlistView1);
		listView2 = (PullToRefreshListView)findViewById(R.id.invalidlistView2);
		listView1.setMode(Mode.BOTH);
		listView2.setMode(Mode.BOTH);
		// The same adapter on both lists, so whichever list is visible shows listData.
		adapter = new UserPowerAdapter(this);
		listView1.setAdapter(adapter);
		listView2.setAdapter(adapter);
		
		//初始化数据
		loadData(true);
		
		// Only the first list reacts to taps.
		listView1.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// id comes from getItemId, which returns the adapter position, so it indexes
				// listData rather than the list view's own row position.
				final Map<String, String> info = listData.get((int)id);
				
				// Touching outside dismisses the dialog, but the request keeps running and may
				// still open the record screen.
				final ProgressDialog pd = ProgressDialog.show(InvalidConsultActivity.this, "", "加载中，请稍后……");
				pd.setCanceledOnTouchOutside(true);
				String url = "http://api.health-clinic.example/health/treat/getTreatStatus";
				
				StringRequest stringRequest = new StringRequest(
						Method.POST, url, new Listener<String>() {

							@Override
							public void onResponse(String response) {
								pd.dismiss();	
								
								Map<String, Object> responseMap = (Map<String, Object>) JsonUtil.format(response, Map.class);
								
								final String status = (String)responseMap.get("status");
								String msg = (String)responseMap.get("msg");
								Map<String, Object> resultMap = (Map<String, Object>)responseMap.get("result");
								
								// Status "1" lets the record open: logo and nickName from result
								// go into the intent with the tapped row's recordId and userId,
								// and the remaining extras are fixed values.
								if (status.equals("1")) {
									
									String logo =(String) resultMap.get("logo");
									String name = (String) resultMap.get("nickName");
									Intent intent = new Intent(InvalidConsultActivity.this,HXRecordActivity.class);
									intent.putExtra("star1", "");
									intent.putExtra("star2", "");
									intent.putExtra("star3", "");
									intent.putExtra("evalutionmsg", "");
									intent.putExtra("chatStatus", "hiddencomment");
									intent.putExtra("name", name);
									intent.putExtra("chatType", "100");
									intent.putExtra("logo", logo);
									intent.putExtra("recordId", info.get("recordId"));
									intent.putExtra("userId", info.get("userId"));
									intent.putExtra("isRecord", true);
									intent.putExtra("inquiryStatus", 100);
									
									startActivity(intent);
									
								} else {
									// Any other status shows the server's msg.
									showMsgDialog(msg);
								}

							}
						}, new ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								pd.dismiss();
								showMsgDialog(R.string.toast_network_fail);
							}
						}){
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();

						// userId is the asker stored with the tapped row; doctorId is the
						// signed-in user.
						params.put("userId", info.get("userId"));
						params.put("doctorId", AppData.getInstance().getUserId());
						params.put("type", "1");
						
						return params;
					}
					
					@Override
					public RetryPolicy getRetryPolicy() {
						// 25 second timeout with zero retries, so the POST is not resent after a
						// timeout.
						return new DefaultRetryPolicy(25000, 0, 1.0f);
					}

				};
				mQueue.add(stringRequest);
		
			}
		});
		
		// Pull down restarts the first tab from page 1 by zeroing its counter and dropping its
		// cache and the visible rows; pull up only asks for the next page.
		listView1.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex1 = 0;
				tempData1.clear();
				listData.clear();
				loadData(true);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
			
		});
		
		
		// Same handling for the second tab, whose requests carry type "1".
		listView2.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex2 = 0;
				tempData2.clear();
				listData.clear();
				loadData(false);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}
			
		});
	}
	
	   /**
	    * 加载无效咨询数据
	    * @param invalidTab true 为第一个列表, false 为第二个列表
	    */
		private void loadData(final boolean invalidTab) {

			// The counter is raised before the request so getParams, which runs later, sends the
			// new page; e.g. after pages 1 and 2 have loaded, a pull up sends 3.
			if (invalidTab) {
				pageIndex1++;
			} else {
				pageIndex2++;
			}

			String url = "http://api.health-clinic.example/health/user/wallet/InvidRecord";
			
			StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d("TAG", "response -> " + response);
					Map<String, Object> responseMap = (Map<String, Object>) JsonUtil.format(response, Map.class);
					
					String status = (String)responseMap.get("status");
					Map<String, Object> resultMap = (Map<String, Object>)responseMap.get("result");
					String msg = (String)responseMap.get("msg");
					if(status.equals("1")) {

						// a tab no longer shown keeps its rows to itself
						List<Map<String, String>> rows = invalidTab == invalidTabShown ? listData : new ArrayList<Map<String, String>>();
						// Clearing and re-adding the cache makes listData equal the cache plus the
						// new page instead of duplicating rows already shown; for a hidden tab
						// this works on a throwaway list, so only the cache grows.
						rows.clear();
						List<Map<String, Object>> dataList = (List<Map<String, Object>>) resultMap.get("recordList");
						// A missing recordList counts as an empty page: the cache is shown again
						// and nothing is appended.
						if (dataList == null) {
							dataList = new ArrayList<Map<String, Object>>();
						}
						
						if (invalidTab) {
							 for (Map<String, String> map : tempData1) {
								 rows.add(map);
							 }
						  } else {
							 for (Map<String, String> map : tempData2) {
								 rows.add(map);
							 }
						  }
						
						 for (Map<String, Object> dataMap : dataList) {
							 String invalidReason = (String)dataMap.get("invalidReason");
							 String content = (String)dataMap.get("nickName");
							 String money = (String)dataMap.get("price");
							 // Keeps only the whole part of the price, e.g. "12.50" becomes "12"
							 // and "30" stays "30".
							 money = money.split("\\.")[0];
							 String time = (String)dataMap.get("finshT");
							 Map<String, String> map = new HashMap<String, String>();
							 map.put("content", content);
							 map.put("money", money);
							 map.put("time", time);
							 map.put("recordId",(String)dataMap.get("recordId"));
							 // askerId is stored as userId, which the item click later sends as
							 // the consultation's user.
							 map.put("userId",(String)dataMap.get("askerId"));
							 map.put("reason", invalidReason);
							 rows.add(map);
							 // Each new row goes into the cache of the tab it was requested for,
							 // whichever tab is shown now.
							 if(invalidTab) {
								 tempData1.add(map);
							 } else {
								 tempData2.add(map);
							 }
						 }
						 // Based on listData, so a reply for a hidden tab still refreshes the
						 // empty view of the shown one.
						 rl_no_data.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
						 adapter.notifyDataSetChanged();
						 
					 } else {
						showMsgDialog(msg);
					 }
					
					// Both lists are told the refresh is complete, since either one could be the
					// list that was pulled.
					listView1.onRefreshComplete();
					listView2.onRefreshComplete();
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", error.getMessage(), error);
					// the page did not come: the next pull asks for it again
					if (invalidTab) {
						// e.g. a failed request for page 3 sets the counter back to 2, so the next
						// pull up sends 3 again.
						pageIndex1--;
					} else {
						pageIndex2--;
					}
					listView1.onRefreshComplete();
					listView2.onRefreshComplete();
					showMsgDialog(R.string.toast_network_fail);
				}
			}) {
				
				@Override
				protected Map<String, String> getParams() {

					// Starts from the app's common HTTP parameters and adds the doctor and paging
					// fields.
					Map<String, String> params = AppData.getInstance()
							.getHttpParams();
					params.put("doctorId", AppData.getInstance().getUserId());
					int pageIndex;
					String type;
					// type "0" asks for the first tab's records, "1" for the second tab's.
					if (invalidTab) {
						pageIndex = pageIndex1;
						type = "0";
					} else {
						pageIndex = pageIndex2;
						type = "1";
					}
					params.put("pageIndex", String.valueOf(pageIndex));
					params.put("type", type);

					return params;
				}
				
				@Override
				public RetryPolicy getRetryPolicy() {
					return new DefaultRetryPolicy(25000, 0, 1.0f);
				}
			};

			mQueue.add(stringRequest);
		}
	
	/**
	 * Renders listData for whichever list is visible, and reads invalidTabShown so the reason line
	 * appears only on the first tab.
	 */
	class UserPowerAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		public UserPowerAdapter(Context context){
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
			// Position is used as the id, which the item click relies on to index listData.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows inflate the layout and keep their text views in a ViewHolder tag; recycled
			// rows reuse that holder.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.layout_userpowerlist, null);
				viewHolder = new ViewHolder();
				viewHolder.time = (TextView)convertView.findViewById(R.id.powerTime);
				viewHolder.money =(TextView)convertView.findViewById(R.id.powerTotle);
				viewHolder.title =(TextView)convertView.findViewById(R.id.powerNumber);
				viewHolder.reason = (TextView)convertView.findViewById(R.id.powerContent);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if(viewHolder != null){
				viewHolder.time.setText(listData.get(position).get("time"));
				viewHolder.money.setText(listData.get(position).get("money"));
				viewHolder.title.setText(listData.get(position).get("content"));
				
				// The first tab shows the reason with a "说明: " prefix; the second tab hides it
				// explicitly, because a recycled view may still have it visible.
				if(invalidTabShown) {
					viewHolder.reason.setVisibility(View.VISIBLE);
					viewHolder.reason.setText("说明: "+listData.get(position).get("reason"));
				} else {
					viewHolder.reason.setVisibility(View.GONE);
				}
				
			}
			
			return convertView;
		}
		
		
		class ViewHolder{
			public TextView time;
			public TextView money;
			public TextView title;
			public TextView reason;
		}
		
		
	}

	@Override
	public void onClick(View v) {
		 // Each tab header passes its own text and underline plus which tab it is.
		 switch(v.getId()){
		   case R.id.inv1:
			   changeTextColorAndLine(tabText1,tabLine1,true);
			   break;
		   case R.id.inv2:
			   changeTextColorAndLine(tabText2,tabLine2,false);
			   break;
		 }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so no further requests are sent once the activity is gone.
		mQueue.stop();
	}
	
/**
 * Marks the chosen tab as shown, recolors both headers so only the chosen one is green, and
 * rebuilds listData from that tab's cache without a request.
 */
private void changeTextColorAndLine(TextView textView,ImageView imageView,boolean invalidTab){
		
		// Set first so that later responses and getView already follow the new tab.
		invalidTabShown = invalidTab;
		
		tabText1.setTextColor(getResources().getColor(R.color.light_black));
		tabText2.setTextColor(getResources().getColor(R.color.light_black));
		
		tabLine1.setBackgroundColor(Color.TRANSPARENT);
		tabLine2.setBackgroundColor(Color.TRANSPARENT);
		
		textView.setTextColor(getResources().getColor(R.color.text_green));
		imageView.setBackgroundColor(getResources().getColor(R.color.text_green));
		
		listData.clear();
		
		if(invalidTab){
			listView1.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.GONE);
			
			for (Map<String, String> map : tempData1) {
				 listData.add(map);
			 }
			
		}else{
			listView1.setVisibility(View.GONE);
			listView2.setVisibility(View.VISIBLE);
			
			for (Map<String, String> map : tempData2) {
				 listData.add(map);
			 }
			
		}
		rl_no_data.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
		
		// Only the second tab is fetched here, when it has no cached rows; the first tab was
		// already loaded in onCreate.
		if (listData.size() == 0 && !invalidTab) {
			loadData(false);
		}
	
	}

}
