/*
 * Lists the signed-in user's conversations together with a record list from a POST request, both
 * fed into one ConversationAdapter. onCreate builds the Volley queue and the adapter, starts
 * loadData, fills the cursor in updateList and registers a receiver that reloads both on each
 * broadcast. Tapping a conversation asks the server for the treatment status, then opens
 * ChatActivity for an open consultation or AdvisoryChatActivity for a finished one.
 */
package com.belnevia.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.adapter.ConversationAdapter;
import com.belnevia.app.AppData;
import com.belnevia.db.dao.Conversation;
import com.belnevia.health.R;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.ui.base.AdvisoryChatActivity;
import com.belnevia.ui.base.CustomTitleActivity;
import com.belnevia.ui.fragment.ConversationListener;
import com.belnevia.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatlistActivity extends CustomTitleActivity implements
		ConversationListener {
	private ListView listView;
	private ConversationAdapter mAdapter;
	private ChatlistInfo chatlistInfo;
	private String ActivType;
	RequestQueue mQueue = null;
	List<Map<String, Object>> list = null;
	List<Map<String, Object>> recoredList = null;
	ProgressDialog pd = null;
	private ConversationMsgBroadcast mMsgReceivedBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		this.setContentView(R.layout.activity_advisory);
		super.onCreate(savedInstanceState);
		listView = (ListView) findViewById(R.id.advisory_list);

		// 实例化一个RequestQueue对象
		mQueue = Volley.newRequestQueue(getApplicationContext());
		chatlistInfo = new ChatlistInfo();
		// Throws if the launching Intent has no extras; a missing ActivType leaves null, which
		// makes loadData log an exception and send nothing.
		ActivType = this.getIntent().getExtras().getString("ActivType");
		// The adapter starts without a cursor; updateList supplies the conversation cursor, and
		// loadData's response attaches the adapter to the list view.
		mAdapter = new ConversationAdapter(this, null, getHandler(), ActivType, null);

		loadData();

		// 注册通知监听
		updateList();
		mMsgReceivedBroadcast = new ConversationMsgBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Conversation_MESSAGE");
		registerReceiver(mMsgReceivedBroadcast, intentFilter);
	}

	/**
	 * The base class hooks for views, data, listeners and handler messages are empty because all
	 * setup is done in onCreate.
	 */
	@Override
	protected void initViews() {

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

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * cursor starts as null, so the first branch never runs. Each call fetches the conversations
	 * for "huser" plus the user id, swaps them into the adapter without closing any earlier
	 * cursor, and sets the delete handler.
	 */
	protected void updateList() {
		Cursor cursor = null;

		if (cursor != null && cursor.getCount() >= 1) {
			if (this.mAdapter != null) {
				this.mAdapter.notifyDataSetChanged();
			}
		} else {
			String ownerId = "huser" + AppData.getInstance().getUserId();
			cursor = IMSDK.getInstance().getConversations(ownerId);
			this.mAdapter.setLinstner(this);

			this.mAdapter.swapCursor(cursor);


            this.mAdapter.setOnDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each delete button carries the conversation JID under key_id1 and an int
                    // under key_id2, and both are passed to removeConversation; a tag that is not
                    // an Integer fails the cast.
                    String jid = (String) v.getTag(R.id.key_id1);
                    int deal = (int) v.getTag(R.id.key_id2);

                    IMSDK.getInstance().removeConversation(jid,deal);
                }
            });
		}
	}

	@Override
	protected void onUIXmppResponse(XmppResult result) {


	}

	@Override
	public void clickConversationItem(Conversation conversation) {
		// Shows a progress dialog that both response paths dismiss, then posts the peer's user id,
		// this user's id as doctorId and type 1 to fetch the treatment status.
		pd = ProgressDialog.show(this, "", "加载中，请稍后……");

		// Takes the text after the first "huser", so "huser42" gives "42"; a JID without "huser"
		// throws ArrayIndexOutOfBoundsException before any request is queued.
		final String userId=conversation.getJid().split("huser")[1];
		String url = "https://api.health-app.example/health/treat/getTreatStatus";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Log.d("TAG", "response -> " + response);
				pd.dismiss();
				Map<String, Object> resultMap = JsonUtil.format(response,
						Map.class);
				String status = (String) resultMap.get("status");
				String msg = (String) resultMap.get("msg");
				final Map<String, Object> result = (Map<String, Object>) resultMap
						.get("result");
				// Status "1" means success; any other status shows the server's msg instead.
				if (status.equals("1")) {
					final String nickName=(String)result.get("nickName") ;
					final String logo=(String) result.get("logo");
					final String recordId=(String) result.get("recordId");
					final String treatStatus=(String) result.get("status");
					final String star1=(String) result.get("star1");
					final String star2=(String) result.get("star2");
					final String star3=(String) result.get("star3");
					final String  evalutionmsg=(String) result.get("evalutionmsg");

					Intent intent = new Intent(
							ChatlistActivity.this, ChatActivity.class);

					// Unread counts for the record are cleared before the chat opens.
					IMSDK.getInstance().clearUnReadMsgFor(recordId);


					// Treatment status 0 or 1 opens ChatActivity as chating. Any other status
					// passes the three stars and the evaluation text, choosing hiddencomment when
					// all three stars are "0" and showcomment otherwise.
					if(treatStatus.equals("0")||treatStatus.equals("1")){
						intent.putExtra("chatType", "chating");
					}else{
						intent.putExtra("star1",star1);
						intent.putExtra("star2",star2);
						intent.putExtra("star3",star3);
						intent.putExtra("evalutionmsg",evalutionmsg);
						if (star1.equals("0")&&star2.equals("0")&&star3.equals("0")){
							intent.putExtra("chatType","hiddencomment");
						}else{
							intent.putExtra("chatType","showcomment");
						}
						// a finished consultation opens with its evaluation
						intent.setClass(ChatlistActivity.this, AdvisoryChatActivity.class);
					}
					// These extras are set whichever target class was chosen.
					intent.putExtra("userId", userId);
					intent.putExtra("name", nickName);
					intent.putExtra("logo", logo);
					intent.putExtra("recordId", recordId);
					startActivity(intent);
				} else {
					showMsgDialog(msg);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				pd.dismiss();
				Log.e("TAG", error.getMessage(), error);

			}
		}) {

			@Override
			protected Map<String, String> getParams() {

				Map<String, String> map = new HashMap<String, String>();
				map.put("userId",userId );
				map.put("doctorId", AppData.getInstance().getUserId());
				map.put("type", "1");
				return map;

			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * 加载患者列表数据
	 */
	public void loadData() {
		// ActivType MsgType sends type 1, AdvType sends type 0 and retitles the screen, and any
		// other value keeps type 0. On each response, the result list becomes chatlistInfo's
		// record list and the adapter is attached to the list view again and refreshed; errors are
		// only logged.
		String Url = "";
		try {

			Url = "https://api.health-app.example/health/treat/treatpatients/get";

			final Map<String, String> params = new HashMap<String, String>();

			params.put("doctorId", AppData.getInstance().getUserId());
			int type = 0;
			if (ActivType.equals("MsgType")) {
				type = 1;

			} else if (ActivType.equals("AdvType")) {
				type = 0;
				this.setTitle("咨询患者");
			}

			params.put("type", "" + type);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							Log.d("TAG", "response -> " + response);
							// 返回结果
							Map<String, Object> resultMap = JsonUtil.format(
									response, Map.class);

							int status = Integer.parseInt((String) resultMap
									.get("status"));
							String msg = (String) resultMap.get("msg");

							list = (List<Map<String, Object>>) resultMap
									.get("result");

							chatlistInfo.setRecordList(list);

							mAdapter.setChatlistInfo(chatlistInfo);
							listView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							Log.e("TAG", error.getMessage(), error);

						}
					}) {
				@Override
				protected Map<String, String> getParams() {

					return params;
				}
			};

			mQueue.add(stringRequest);
		} catch (Exception e) {
			Log.e("TAG", e.getMessage(), e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters first, then closes the adapter's cursor and drops the adapter; exceptions
		// from closing are ignored.
		unregisterReceiver(mMsgReceivedBroadcast);

		try {
			if (mAdapter != null && mAdapter.getCursor() != null) {
				mAdapter.getCursor().close();
				mAdapter = null;
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Each Conversation_MESSAGE replaces the adapter cursor with fresh conversations, and
	 * changeCursor closes the old one. loadData then fetches the record list again, which happens
	 * for every broadcast this receiver gets.
	 */
	private class ConversationMsgBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("Conversation_MESSAGE")) {

				String ownerId = "huser" + AppData.getInstance().getUserId();
				Cursor cursor = IMSDK.getInstance().getConversations(ownerId);

				mAdapter.changeCursor(cursor);
			}

			loadData();
		}
	}

	/**
	 * These overrides only delegate to the base class.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	protected void setTitle(String title) {
		super.setTitle(title);
	}

	@Override
	public void onTitleBarLeftBtnClick(View v) {
		super.onTitleBarLeftBtnClick(v);
	}

}
