/*
 * Shows the signed-in user's profile as a list of rows and loads it over the network with Volley.
 * onCreate builds the list and adapter, opens one progress dialog and queues two POST requests:
 * one for the profile fields and one for the bank names used by a picker. When the profile reply
 * succeeds, its values fill dataStr and a third request is queued; its reply overwrites slots 7 to
 * 10 with identity and bank details. dataStr, bankList and bankId are shared by the request
 * callbacks and the row click handler.
 */
package com.belnevia.ui.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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
import com.belnevia.util.PopUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInformationActivity extends CustomTitleFragmentActivity {
	RequestQueue mQueue = null;
	ListView listView = null;
	UserInformationAdapte adapter = null;
	ProgressDialog pd = null;
	/**
	 * Row values in display order. loadData adds 13 entries, with indices 7 to 10 left empty until
	 * loadOtherData fills them. The adapter reads this same list once loadData assigns it.
	 */
	List<String> dataStr = new ArrayList<String>();

	// [7]idCard 身份证
	// [8]bankName 银行名
	// [9]bankCard 银行卡
	// [10]bankOpenAcc 开户行

	String[] bankList;
	/**
	 * Parallel to bankList: entry i holds the bankOrder of the bank named at bankList[i]. Both
	 * stay null until the bank list reply succeeds.
	 */
	String[] bankId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is added, so this call comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_information);
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		listView = (ListView) this.findViewById(R.id.Information_listView);
		adapter = new UserInformationAdapte(this);
		listView.setAdapter(adapter);
		// The queue must exist before loadData and loadBankList run, because both add their
		// requests to it.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		// One dialog is shared by all three requests, and each reply or error calls dismiss on it.
		// The first request to finish closes it.
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");
		pd.setCanceledOnTouchOutside(true);
		loadData();
		loadBankList();

		setTitleBarRightBtnText("保存");
		setTitleBarRightImageBtnSrc(-1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 8 is the bank name row. The picker is given the parallel name and id arrays
				// and writes the chosen name into the row's right text view.
				if (position == 8) {
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					PopUtil.popDatePicker(UserInformationActivity.this,
							viewHolder.rightTextView, bankList, bankId, "开户行");
				} else if (position == 7 || position == 9 || position == 10) {
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					viewHolder.rightEdit.requestFocus();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further queued requests are processed after the
		// screen closes.
		mQueue.stop();
	}

	@Override
	public void onTitleBarRightBtnClick(View view) {
		super.onTitleBarRightBtnClick(view);
		// The save button only shows a toast; nothing is sent from here.
		Toast.makeText(this, "保存", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user_information, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the profile. On success it builds dataStr in row order and chains loadOtherData for
	 * the bank details.
	 */
	private void loadData() {
		String url = "https://api.sample-host.example/health/user/userinfo/get";
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						// Only the reply length is logged, not the personal data.
						Log.e("TAG", "个人资料 -> " + response.length());
						Map<String, Object> result_map = (Map<String, Object>) JsonUtil.format(
								response, Map.class);
						String status = (String) result_map.get("status");
						Map<String, String> info_map = (Map<String, String>) result_map
								.get("result");
						String msg = (String) result_map.get("msg");
						// A status of "1" means success; any other status shows the server's msg
						// instead.
						if (status.equals("1")) {

							String logo = info_map.get("logo");
							String phone = info_map.get("phone");
							String realName = info_map.get("realName");
							String sex = info_map.get("sex");
							// "0" maps to 女 and any other value maps to 男.
							if (sex.equals("0")) {
								sex = "女";
							} else {
								sex = "男";
							}
							String birthday = info_map.get("birthday");
							String email = info_map.get("email");
							String city = info_map.get("city");
							String summary = info_map.get("summary");
							String attending = info_map.get("attending");
							dataStr.add(logo);
							dataStr.add(phone);
							dataStr.add(realName);
							dataStr.add(sex);
							dataStr.add(birthday);
							dataStr.add(email);
							dataStr.add(city);
							// These four placeholders reserve indices 7 to 10 so that dataStr.set
							// in loadOtherData has slots to replace; without them, set would throw
							// IndexOutOfBoundsException.
							dataStr.add("");
							dataStr.add("");
							dataStr.add("");
							dataStr.add("");
							dataStr.add(attending);
							dataStr.add(summary);

							// The request is only queued here. Its reply arrives later on the main
							// thread, after the adapter has been given dataStr below.
							loadOtherData();
							adapter.data = dataStr;
							adapter.notifyDataSetChanged();
						} else
							showMsgDialog(msg);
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
				// 在这里设置需要post的参数
				Map<String, String> map = AppData.getInstance()
						.getHttpParams();
				// The shared HTTP params from AppData are extended with the current userId; the
				// same pattern is used by all three requests.
				map.put("userId", AppData.getInstance().getUserId());
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// A 25-second timeout with 0 retries, so each request is tried once.
				return new DefaultRetryPolicy(25 * 1000,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

			}
		};

		// 将请求加入队列中
		mQueue.add(stringRequest);

	}

	/**
	 * Fetches the banks offered in the row 8 picker and stores them as two parallel arrays.
	 */
	public void loadBankList() {
		String url = "https://api.sample-host.example/health/payment/bank/list";
		// 创建请求，通过OnResponse中的参数返回字符串，该方法将在UI线程中调用
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						Log.e("TAG", "银行信息 -> " + response);
						Map<String, Object> result_map = (Map<String, Object>) JsonUtil.format(
								response, Map.class);
						String status = (String) result_map.get("status");
						List<Map<String, Object>> result = (List<Map<String, Object>>) result_map
								.get("result");
						String msg = (String) result_map.get("msg");
						if (status.equals("1")) {
							StringBuffer names = new StringBuffer();
							StringBuffer ids = new StringBuffer();

							// The names and ids are joined with trailing commas and then split.
							// For example, banks A (order 1) and B (order 3) give "A,B," and
							// "1,3,", which split into [A, B] and [1, 3], because split drops
							// trailing empty strings. An empty result gives "", which splits into
							// one empty entry.
							for (Map<String, Object> dic : result) {
								String bankName = (String) dic.get("bankName");
								String bankOrder = String.valueOf(dic
										.get("bankOrder"));
								names.append(bankName + ",");
								ids.append(bankOrder + ",");
							}
							bankList = names.toString().split(",");
							bankId = ids.toString().split(",");
						} else {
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
				// 在这里设置需要post的参数
				Map<String, String> map = AppData.getInstance()
						.getHttpParams();
				map.put("userId", AppData.getInstance().getUserId());
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(25 * 1000,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

			}
		};

		// 将请求加入队列中
		mQueue.add(stringRequest);

	}

	/**
	 * Fetches the user's payment bank record. It is called only from loadData's success branch,
	 * once dataStr already has 13 entries.
	 */
	public void loadOtherData() {
		String url = "https://api.sample-host.example/health/payment/pay/mypaymentbank";
		// 创建请求，通过OnResponse中的参数返回字符串，该方法将在UI线程中调用
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						Log.e("TAG", "其他信息 -> " + response.length());
						Map<String, Object> result_map = (Map<String, Object>) JsonUtil.format(
								response, Map.class);
						String status = (String) result_map.get("status");
						Map<String, Object> result = (Map<String, Object>) result_map
								.get("result");
						String msg = (String) result_map.get("msg");
						if (status.equals("1")) {
							Map<String, Object> docBank = (Map<String, Object>) result
									.get("docBank");
							String idCard = (String) docBank.get("idCard");
							String bankCard = (String) docBank.get("bankCard");
							String bankName = (String) docBank.get("bankName");
							String bankOpenAcc = (String) docBank
									.get("bankOpenAcc");

							// The indices follow the row layout: 7 is the ID card, 8 the bank
							// name, 9 the card number and 10 the opening branch.
							dataStr.set(7, idCard);
							dataStr.set(8, bankName);
							dataStr.set(9, bankCard);
							dataStr.set(10, bankOpenAcc);
							// The adapter already holds dataStr, so updating the list in place and
							// notifying the adapter is enough to redraw these rows.
							adapter.notifyDataSetChanged();
						} else {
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
				// 在这里设置需要post的参数
				Map<String, String> map = AppData.getInstance()
						.getHttpParams();
				map.put("userId", AppData.getInstance().getUserId());
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(25 * 1000,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

			}
		};

		// 将请求加入队列中
		mQueue.add(stringRequest);

	}

}
