/*
 * Shows a paged list of records fetched by POST. Pull-down reloads the list from page 1 and
 * pull-up appends the next page. pageIndex is raised before each request and lowered again on a
 * network error. Answers are turned into content/money/time maps in listData, which the inner
 * adapter reads directly. The first answer, or the first error, also dismisses the loading dialog
 * shown in initViews.
 */
package com.belnevia.ui.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserPowerActivity extends CustomTitleFragmentActivity {
	RequestQueue mQueue=null;
	private PullToRefreshListView listview;
	private UserPowerAdapter adapter;
	public List<Map<String,String>> listData;
	/**
	 * Holds the last requested page. loadData raises it first, so the first load asks for page 1,
	 * and a pull-down resets it to 0 to get page 1 again.
	 */
	int pageIndex = 0;
	RelativeLayout rl_no_data;
	ProgressDialog pd=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// A window feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.layout_userpower);
		
		AppManager.getAppManager().addActivity(this);
		super.onCreate(savedInstanceState);
		
		// Created before initViews starts the first request, whose answer appends to it.
		listData = new ArrayList<Map<String,String>>();
		initViews();
	}
	//初始化
	protected void initViews(){
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		listview = (PullToRefreshListView) findViewById(R.id.ListView03);
		// BOTH enables the pull-down and the pull-up listener.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new UserPowerAdapter(this);
		listview.setAdapter(adapter);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
		
		loadData();
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
				
			}
		});
	}
	//处理Handler消息
	@Override
	public void processHandlerMessage(Message msg) {
		super.processHandlerMessage(Message.obtain());
	}
	//加载信息列表
	private void loadData(){
		// getParams reads pageIndex when Volley sends the request, not when it is queued.
		pageIndex++;
		String url = "https://api.clinic-service.example/health/user/wallet/getRecord";
		StringRequest stringRequest = new StringRequest(Request.Method.POST , url, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) { 
						Log.d("TAG", "response -> " + response);
						Map map = JsonUtil.format(response,Map.class);
						String status = (String) map.get("status");
						Map<String, Object> resultMap = (Map<String, Object>) map.get("result");
						String msg = (String) map.get("msg");
						// A status of "1" means success. Any other status shows the server's msg,
						// and no rows change.
						if(status.equals("1")) {
							String totalPrice=(Double) resultMap.get("totalPrice")+"";
							List<Map<String, Object>> list=(List<Map<String, Object>>) resultMap.get("recordList");
							// an answer without a record list is an empty page
							if (list == null) list = new ArrayList<Map<String, Object>>();
							// Page 1 replaces the list: listData is emptied, and the no-data view
							// or the list is shown according to the size of the record list. Later
							// pages only append and leave visibility unchanged.
							if(pageIndex==1){
								for(Iterator<Map<String,String>> it = listData.iterator();it.hasNext();){
									it.next();
									it.remove();
								}
								if (list!=null && list.size()==0) {
									rl_no_data.setVisibility(View.VISIBLE);
									listview.setVisibility(View.GONE);
								}
								if (list!=null && list.size()>0) {
									rl_no_data.setVisibility(View.GONE);
									listview.setVisibility(View.VISIBLE);
								}
							}
							for (Map<String, Object> record : list) {
								String content = (String) record.get("nickName");
								String money = (String) record.get("price");
								// Keeps only the part before the first dot, for example "12.50"
								// becomes "12". A price with no dot stays whole, and price must be
								// a String.
								money=money.split("\\.")[0];
								String time = (String) record.get("finshT");
								Map<String,String> listMap = new HashMap<String,String>();
								listMap.put("content", content);
								listMap.put("money", money);
								listMap.put("time", time);
								listData.add(listMap);
							}
							adapter.notifyDataSetChanged();
						} 
						else {
							showMsgDialog(msg);
						}
						// Ends the pull animation and closes the loading dialog in both the
						// success and the failure branch.
						listview.onRefreshComplete();
						pd.dismiss();
					}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				// the page failed: the next pull asks for it again
				pageIndex--;
				listview.onRefreshComplete();
				pd.dismiss();
				showMsgDialog(R.string.toast_network_fail);
			}
		}) {
			@Override
			protected Map<String,String> getParams(){
				Map<String,String> map = AppData.getInstance().getHttpParams();
				map.put("doctorId", AppData.getInstance().getUserId());
				map.put("pageIndex", String.valueOf(pageIndex));
				return map;
			}
			@Override
			public RetryPolicy getRetryPolicy()
			{
			    // A 25 s timeout with 0 retries means one attempt. Any failure goes straight to
			    // the error listener.
			    return new DefaultRetryPolicy(25000,0,1.0f);
			}
		};
		mQueue.add(stringRequest);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}
	  
		/**
		 * Reads the outer listData directly, so notifyDataSetChanged after appending is enough to
		 * show new rows.
		 */
		class UserPowerAdapter extends BaseAdapter{
			private LayoutInflater inflater = null;
			private Context context;

			public UserPowerAdapter(Context context){
				inflater = LayoutInflater.from(context);
				this.context = context;
			}
			@Override
			public int getCount() {
				return listData == null?0:listData.size();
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
			public View getView(int position, View convertView,	ViewGroup parent) {
				// ViewHolder here is the inner class below, which hides the package-level
				// ViewHolder inside this adapter.
				ViewHolder viewHolder = null;	
				if(convertView == null){
					convertView =  inflater.inflate(R.layout.layout_userpowerlist, null);		
					viewHolder = new ViewHolder();
					viewHolder.time = (TextView)convertView.findViewById(R.id.powerTime);
					viewHolder.money = (TextView)convertView.findViewById(R.id.powerTotle);
					// powerNumber shows the nickName stored as content, and powerTotle shows the
					// trimmed price.
					viewHolder.title = (TextView)convertView.findViewById(R.id.powerNumber);
					convertView.setTag(viewHolder);
				}else {
					viewHolder = (ViewHolder)convertView.getTag();
				}
				if(viewHolder!=null){
					viewHolder.time.setText(listData.get(position).get("time"));
					viewHolder.money.setText(listData.get(position).get("money"));
					viewHolder.title.setText(listData.get(position).get("content"));
				}
				return convertView;
			}
			class ViewHolder {
				public TextView time;
				public TextView money;
				public TextView title;
		   }
	}
}
