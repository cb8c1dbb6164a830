/*
 * Shows two tabs about the user's invitations. The code tab loads an invite-code page into a
 * WebView that exposes a JavaScript bridge. The list tab shows invited users fetched by a POST
 * request. init wires the tabs and loads the page. loadData appends one group of results to
 * dataList, and the adapter draws one outer row per group, each holding a nested list of entries.
 * When the page calls the bridge with base64 share data, it is decoded, handed to WebResolve, and
 * a share popup is shown on the UI thread.
 */
package com.belnevia.ui.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.ui.Advisory.WebResolve;
import com.belnevia.ui.base.CustomTitleActivity;
import com.belnevia.ui.share.ShareActivity;
import com.belnevia.util.JsonUtil;
import com.belnevia.util.YiBase64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyInvitationActivity extends CustomTitleActivity implements
		View.OnClickListener {
	private ListView listview;
	private CustomListAdapter adapter = null;
	private View nodataView;
	ImageView iv_numline, iv_myline;
	TextView tv_numtext, tv_text;
	RequestQueue mQueue = null;
	ProgressDialog pd = null;
	/**
	 * Each successful load appends one group; the outer list shows one row per group.
	 */
	List<List<MyInvitationInfo>> dataList = null;
	Boolean isNodata;
	LinearLayout ll_myinvitenum;  // 我的邀请码
	LinearLayout ll_myinvite;     //  我的邀请                                  
	RelativeLayout codePage;
	LinearLayout listPage;
	WebView webView;
	/**
	 * Set in initViews before init runs, because init loads it into the WebView when it is not
	 * empty.
	 */
	String myinvitenumURL="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinvite_new);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		 int id = item.getItemId();
	     if (id == R.id.action_settings) {
	     return true;
	     }	
	     return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onUIXmppResponse(XmppResult result) {

	}

	@Override
	protected void initViews() {
		 // Must be assigned before init(), which reads it to load the code page.
		 myinvitenumURL = "https://api.clinic.example/health/user/getMyinviteCode?userId="+AppData.getInstance().getUserId();
		 init();
		 listview = (ListView) this.findViewById(R.id.pager_listv);
		adapter = new CustomListAdapter(this);
		listview.setAdapter(adapter);
		// Created after the adapter is attached; getCount returns 0 while this is still null.
		dataList = new ArrayList<List<MyInvitationInfo>>();
		nodataView = this.findViewById(R.id.invitation_nodata);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		loadData();
	}
	//我的邀请监控
	private void init(){
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.ll_title);
		ll_myinvitenum = (LinearLayout) this.findViewById(R.id.ll_myinvitenum);
		ll_myinvite = (LinearLayout) this.findViewById(R.id.ll_myinvite);
		iv_numline = (ImageView) this.findViewById(R.id.iv_myinvitenumline);
		iv_myline = (ImageView) this.findViewById(R.id.iv_myinviteline);
		tv_numtext = (TextView) this.findViewById(R.id.tv_numtext);
		tv_text = (TextView) this.findViewById(R.id.tv_text);
		codePage = (RelativeLayout) this.findViewById(R.id.rl_myinvite1);
		listPage = (LinearLayout) this.findViewById(R.id.ll_myinvite2);
		// The list page starts hidden, so the code tab is what the user sees first.
		listPage.setVisibility(View.GONE);
		ll_myinvitenum.setOnClickListener(this);
		ll_myinvite.setOnClickListener(this);
		webView = (WebView) this.findViewById(R.id.webView); 
		webView.getSettings().setJavaScriptEnabled(true);// 允许执行javaScript脚本
		// Page JavaScript can reach WebJsObject under the name "dabaibridge"; only its methods
		// annotated JavascriptInterface are callable.
		webView.addJavascriptInterface(new WebJsObject(), "dabaibridge");
		if(!myinvitenumURL.equals("")){
			webView.loadUrl(myinvitenumURL);
		}
	}
	void loadData() {
		// The dialog is dismissed in both the success and error listeners.
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
		// The user can close the dialog while the request runs; the later dismiss calls still run.
		pd.setCanceledOnTouchOutside(true);
		String url = "https://api.clinic.example/health/user/getMyinviteUserList";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Map<String, Object> map = JsonUtil.format(response, Map.class);
						String status = (String) map.get("status");
						// The result map is read before the status check, so it is fetched on
						// every response.
						Map<String, Object> result = (Map<String, Object>) map
								.get("result");
						String msg = (String) map.get("msg");
						if (status.equals("1")) {
							
							List<Map<String, Object>> maplist = (List<Map<String, Object>>) result.get("dlList");
							List<MyInvitationInfo> tempList = new ArrayList<MyInvitationInfo>();
							// A missing "dlList" leaves the group empty, which leads to the
							// no-data view below.
							if (maplist != null) {
								for (Map<String, Object> item : maplist) {
									MyInvitationInfo info = new MyInvitationInfo(item);
									tempList.add(info);
								}
							}
							// The group is appended even when empty, so getCount becomes 1 after
							// the first load.
							dataList.add(tempList);
							if (tempList.size() == 0) {
								isNodata = true;
							} else {
								isNodata = false;
							}
							// Only switches to the no-data view; nothing here makes the list
							// visible again.
							if (isNodata) {
								listview.setVisibility(View.GONE);
								nodataView.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						} else {
							showMsgDialog(msg);
						}
						pd.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						showMsgDialog(R.string.toast_network_fail);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = AppData.getInstance().getHttpParams();
				map.put("userId", AppData.getInstance().getUserId());
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// One attempt with a 25 second timeout and no retries.
				return new DefaultRetryPolicy(25000, 0,
						1);
			}
		};
		mQueue.add(stringRequest);
	}

	class CustomListAdapter extends BaseAdapter {
       Context context;
       private LayoutInflater inflater = null;
		/**
		 * Filled only through setDatas; getItem reads this list, while getCount and the rows read
		 * dataList.
		 */
		ArrayList<MyInvitationInfo> datas;

		public CustomListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public ArrayList<MyInvitationInfo> getDatas() {
			return datas;
		}

		public void setDatas(ArrayList<MyInvitationInfo> datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so each outer
			// row also gets a new inner adapter.
			View view = inflater.inflate(R.layout.item_root, parent, false);
			inflateSingleView(view, position);
			return view;
		}

		private void inflateSingleView(View view, final int position) {
			// Kept because the inner getView's own parameter named position hides the outer one.
			final int index = position;
			TextView txt = (TextView) view.findViewById(R.id.item_title);
			txt.setText("我的邀请-医生");
			FullListView subList = (FullListView) view.findViewById(R.id.full_listv);
			subList.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					// The inner adapter's count and items come from the group at the outer row's
					// position.
					return dataList.get(position).size();
				}
				@Override
				public Object getItem(int subPosition) {
					return dataList.get(position).get(subPosition);
				}
				@Override
				public long getItemId(int subPosition) {
					return subPosition;
				}
				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent) {
					View view = inflater.inflate(R.layout.item_sub, parent,
							false);
					TextView subtxt = (TextView) view
							.findViewById(R.id.tiem_sub_txt);
					TextView itemname = (TextView) view
							.findViewById(R.id.item_name); 
					TextView status = (TextView)view.findViewById(R.id.item_finish);
					TextView time = (TextView)view.findViewById(R.id.item_time);
					// Uses the outer index and the inner row position: outer row 0 and sub-row 2
					// read dataList.get(0).get(2).
					final MyInvitationInfo info = dataList.get(index).get(position);
					subtxt.setText(info.getPhone());
					itemname.setText(info.getName());
					status.setText(info.getStatus());
					time.setText(info.getTime());
					return view;
				}
			});
		}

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
	public void processHandlerMessage(Message msg) {
		
	}

	/**
	 * Colors the chosen tab's text green and the other light black, shows only the chosen
	 * underline, and sets both pages' visibility.
	 */
	private void setTabChanged(TextView selectedText, TextView otherText, ImageView selectedLine,
			ImageView otherLine,int codeVisibility,int listVisibility) {
		selectedText.setTextColor(getResources().getColor(R.color.text_green));
		otherText.setTextColor(getResources().getColor(R.color.light_black));
		selectedLine.setVisibility(View.VISIBLE);
		otherLine.setVisibility(View.GONE);
		codePage.setVisibility(codeVisibility);
		listPage.setVisibility(listVisibility);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_myinvitenum:
			setTabChanged(tv_numtext, tv_text, iv_numline, iv_myline,View.VISIBLE,View.GONE);
			// The invite-code page is reloaded each time its tab is chosen.
			if(!myinvitenumURL.equals("")){
				webView.loadUrl(myinvitenumURL);
			}
			break;
		case R.id.ll_myinvite:
			setTabChanged(tv_text, tv_numtext, iv_myline, iv_numline,View.GONE,View.VISIBLE);
			break;
		}
	}
	class WebJsObject {
		@Override
		@JavascriptInterface
		public String toString() {
			// Annotated so that page JavaScript calling toString on the bridge gets its name.
			return "dabaibridge";
		}
		/** Bridge Method */
		@JavascriptInterface
		public void getjscall(String strBase64Content) {
			//获取json解码64位
			try {
				String decodeStr= new String(YiBase64.decode(strBase64Content.getBytes("utf8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 获取base64解码
			YiBase64.decode(strBase64Content,"utf8");
			// 获取android 通用base64解码
			byte[] decodeByte = Base64.decode(strBase64Content.getBytes(), Base64.DEFAULT);
			String shareJson = new String(decodeByte);
			// 获取分享数据
			WebResolve.getInstance().getWebResolveStr(shareJson);
			// the WebView calls in on its own thread: the popup is built and shown on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The app's launcher icon is used as the share image.
					Bitmap shareBtm = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_launcher);

					// The popup is built with this activity and the share values, then shown at
					// the bottom center over the WebView.
					ShareActivity menuWindow = new ShareActivity(MyInvitationActivity.this, WebResolve
							.getInstance().getShareContent(), WebResolve
							.getInstance().getShareTitle(), WebResolve
							.getInstance().getShareUrl(),shareBtm);
					menuWindow.showAtLocation(
							MyInvitationActivity.this.findViewById(R.id.webView),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		}
	}
}
