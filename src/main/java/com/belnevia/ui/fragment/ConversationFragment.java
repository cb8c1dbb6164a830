/*
 * Shows the signed-in doctor's consultation conversations as a swipe list backed by a cursor over
 * the local IM conversation table. On creation it posts a request for the doctor's patients and
 * writes each patient's last message and baby details into that table. It then builds a
 * ConversationAdapter over a fresh query, and broadcasts registered in onActivityCreated requery
 * or redraw it later. ActivType picks the query: all of the owner's conversations for "MsgType",
 * otherwise only those for AppConstant.recordid. Tapping a row fetches the treatment status and
 * opens ChatActivity with matching extras, while the clickable flag blocks repeat taps until the
 * request fails, the dialog is cancelled or the fragment stops. A nested ContactFragment opens a
 * chat from a roster entry.
 */
package com.belnevia.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnevia.adapter.ConversationAdapter;
import com.belnevia.app.AppConstant;
import com.belnevia.app.AppData;
import com.belnevia.common.SwipeListView;
import com.belnevia.common.runnable.LocalGetRosterRunnable;
import com.belnevia.db.DBManager;
import com.belnevia.db.bean.ContactsModel;
import com.belnevia.db.dao.Conversation;
import com.belnevia.health.R;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.core.service.IMService;
import com.belnevia.ui.ChatlistInfo;
import com.belnevia.ui.fragment.base.BasicContactFragment;
import com.belnevia.ui.huanxin.chatuidemo.activity.ChatActivity;
import com.belnevia.ui.widget.YiFragment;
import com.belnevia.util.JsonUtil;
import com.belnevia.util.SharedpreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationFragment extends YiFragment {
	private View mRootView;
	private View mLoadingRootView;
	private View mLoadingView;
	private View mNodataView;
	private SwipeListView mListView;
	private ConversationAdapter mAdapter;
	private NativeReceiver mNativeReceiver;
	/**
	 * Shared by the receiver, updateList, refreshData and onDestroy; a null value makes updateList
	 * run a new query and build a new adapter.
	 */
	private Cursor mCursor;
	private ChatlistInfo chatlistInfo;
	/**
	 * Patient list from the last successful loadData response; stays null until then and is handed
	 * to the adapter and to updateLoading.
	 */
	List<Map<String, Object>> listData;
	/**
	 * Read from the fragment arguments; "MsgType" selects getConversations, while any other value,
	 * including null, selects getConversations1 filtered by AppConstant.recordid.
	 */
	private String ActivType;
	RequestQueue mQueue = null;
	ProgressDialog pd = null;
	/**
	 * True while a row tap may start a status request; it is set false after every tap and set
	 * back to true on cancel, failure, a non-1 status or onStop.
	 */
	private boolean clickable = true;
	int dealtnum = 0;
	
	private String toRecordId;
	private String userId;
	
	
	/**
	 * Handles the four actions registered in onActivityCreated; any exception inside onReceive is
	 * caught and ignored.
	 */
	private class NativeReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
			// Cleared on every broadcast before the action is checked, so each branch works from
			// its own fresh query.
			mCursor = null;
			if(intent.getAction().equals("Conversation_MESSAGE") && mAdapter != null){
				// Conversation owners are stored as "huser" plus the user id, so user 42 becomes
				// "huser42".
				String ownerId = "huser"+AppData.getInstance().getUserId();
				
				if("MsgType".equals(ActivType)){
					mCursor = IMSDK.getInstance().getConversations(ownerId);
				}else{
					mCursor = IMSDK.getInstance().getConversations1(ownerId,AppConstant.recordid);
				}
	           	if(mCursor !=null){
					// CursorAdapter.changeCursor closes the cursor it replaces, so the previous
					// query is released here.
					mAdapter.changeCursor(mCursor);
				}
				updateLoading();
			}else if(intent.getAction().equals("CHANGE_MESSAGE_COUNT")){
				refreshData();
			}else if(intent.getAction().equals("Conversation_MESSAGE_New")){//接收到新的消息
			
				// The query and changeCursor run on the UI thread because adapter changes must
				// happen there.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						String ownerId = "huser"+AppData.getInstance().getUserId();
						
						if("MsgType".equals(ActivType)){
							mCursor = IMSDK.getInstance().getConversations(ownerId);
						}else{
							mCursor = IMSDK.getInstance().getConversations1(ownerId,AppConstant.recordid);
						}
		           		if(mCursor !=null && mAdapter!=null){
							mAdapter.changeCursor(mCursor);				
						}				
					}
				});
				
				
			}			
			else if(intent.getAction().equals("loginSuccess")){
				// After login only the rows are redrawn; the cursor is not requeried.
				mAdapter.notifyDataSetChanged();
			}
			}catch(Exception ex){
				
			}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_tab_conversation, null);
		mQueue = Volley.newRequestQueue(getActivity());
		// The fragment must be created with an arguments bundle, otherwise getArguments returns
		// null and this call throws.
		ActivType = getArguments().getString("ActivType");
		chatlistInfo = new ChatlistInfo();
		mListView = (SwipeListView) mRootView.findViewById(R.id.tab_conversation_list);
		System.out.println("咨询消息的界面是不是呢。。。。。。");
		mLoadingRootView = mRootView.findViewById(R.id.common_loading);
		mLoadingView = mRootView.findViewById(R.id.common_waiting);
		mNodataView = mRootView.findViewById(R.id.common_nodata);

		// The adapter is not built here; it is built in updateList once the response arrives, or
		// when the fragment is shown again.
		loadData();


		return mRootView;
	}

	/**
	 * Posts the doctor id to the patient-list endpoint, syncs each returned patient into the local
	 * conversation table, then calls updateList; a failure shows the network error text.
	 */
	public void loadData(){
		try{

			// Stays up until onResponse or onErrorResponse dismisses it; setCancelable lets the
			// back key close it early.
			pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
            pd.setCancelable(true);
			String url = "https://api.health-app.example/health/treat/hx/treatpatients/get";
			Map<String, String> params = new HashMap<String, String>();
			// Both doctorId and userId carry the signed-in user's id, with type fixed at "1".
			params.put("doctorId", AppData.getInstance().getUserId());
			params.put("type", "1");
			params.put("userId", AppData.getInstance().getUserId());

			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							pd.dismiss();
							Log.i( "ht" , "咨询返回数据：" + response);
							Map<String, Object> resultMap = JsonUtil.format(response, Map.class);
							// The server sends status as a string; any value other than "1" shows
							// msg and leaves the list untouched.
							int status = Integer.parseInt((String)resultMap.get("status"));
							String msg = (String)resultMap.get("msg");
							if(status != 1){
								showMsgDialog(msg);
								return;
							}
							listData = (List<Map<String, Object>>)resultMap.get("result");
							Log.i( "ht" , "" + listData.size());

							StringBuffer sb = new StringBuffer();
							String ownerId = "huser"+AppData.getInstance().getUserId();
							for(Map<String, Object> patient : listData){
								String record = (String)patient.get("recordId");
								sb.append(record + ",");

								// Prefixed the same way as ownerId so it matches the jid stored in
								// the conversation table.
								String askerId = "huser" + (String)patient.get("askerId");
												boolean isUpdate = true;
												String lastMessage = (String)patient.get("lastmsg");
												String babyNickName = (String)patient.get("babyName");
												String gender = (String)patient.get("babySex");
												String age = (String)patient.get("babyAgeStr");
												String newstatus = (String)patient.get("status");
												String logo = (String)patient.get("logo");

												// A patient whose lastmsg is empty is skipped, so no
												// local row is created or changed for it.
												if(lastMessage.length()==0){
													isUpdate = false;
												}
												if(isUpdate){
													// lastmsg is itself a JSON object string; its "type"
													// field is stored as the message type.
													Map<String, Object> lastMessageMap = JsonUtil.format(lastMessage, Map.class);
													String stype = (String)lastMessageMap.get("type");
													//更新一下数据库
													Cursor cur = IMSDK.getInstance().getIfAskerJId(askerId);
													// The row count picks the action: 0 inserts, exactly
													// 1 updates, and more than 1 deletes every row for
													// the asker and inserts one.
													if(cur.getCount()==0){
														int mystatus = Integer.parseInt((String) patient.get("status"));
														// Only status 0 or 1 inserts here. For status 2
														// nothing is inserted, the recount gives 0, and the
														// else branch at 209 deletes and calls
														// insertConversation1 instead, so every non-empty
														// patient ends with a row.
														if(mystatus==0 || mystatus==1){
															IMSDK.getInstance().insertNewConversation(askerId, ownerId, lastMessage, record,stype,babyNickName,gender,age,logo,0);
														}

														try {
															// The first cursor is closed before it is replaced
															// by the recount.
															cur.close();
															cur = IMSDK.getInstance().getIfAskerJId(askerId);
															// A single row after the insert gets the same update
															// and baby-info refresh as the count-1 branch below.
															if(cur.getCount()==1){
																//更加收取的消息更新咨询信息
																IMSDK.getInstance().updateDB(askerId, stype, -1, lastMessage,record,newstatus);
																IMSDK.getInstance().updateBabyInfoAndLogo(askerId,babyNickName,gender,age,newstatus,logo);
															}else{
																IMSDK.getInstance().deleteConversation(askerId);
																IMSDK.getInstance().insertConversation1(askerId, ownerId, lastMessage, record,stype,babyNickName,gender,age,logo);
															}
														} catch (Exception e) {
															e.printStackTrace();
														}

													}else if (cur.getCount()==1){
														//更加收取的消息更新咨询信息
														IMSDK.getInstance().updateDB(askerId, stype, -1, lastMessage,record,newstatus);
														IMSDK.getInstance().updateBabyInfoAndLogo(askerId,babyNickName,gender,age,newstatus,logo);
													}else{
														IMSDK.getInstance().deleteConversation(askerId);
														IMSDK.getInstance().insertConversation1(askerId, ownerId, lastMessage, record,stype,babyNickName,gender,age,logo);
													}
													// Closes whichever cursor cur holds last, either the
													// recount or the original query.
													cur.close();

												}
											}


							// Runs after the database writes so the cursor built there includes
							// the rows just inserted or updated.
							updateList(listData);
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
					return params;
				}
				@Override
				public RetryPolicy getRetryPolicy() {
					// 25-second timeout, zero retries and a backoff multiplier of 1, so a slow
					// request fails once and goes straight to the error listener.
					return new DefaultRetryPolicy(25000, 0, 1.0f);
				}
			};
			mQueue.add(stringRequest);
		}catch(Exception ex){
			Log.i("Exception", ex.toString());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered on the host activity here and unregistered in onDestroy, so the two calls
		// must stay paired.
		mNativeReceiver = new NativeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("Conversation_MESSAGE");
		filter.addAction("Conversation_MESSAGE_New");
		filter.addAction("CHANGE_MESSAGE_COUNT");
		filter.addAction("loginSuccess");

		getActivity().registerReceiver(mNativeReceiver, filter);
	}
	
	@Override
	public void processHandlerMessage(Message msg) {
		
	}

	@Override
	public void onDestroy() {
		if(mCursor != null){
			mCursor.close();
		}
		getActivity().unregisterReceiver(mNativeReceiver);
		mQueue.stop();
		
		super.onDestroy();
		// recordid is static shared state read by the non-"MsgType" query; it is cleared when this
		// fragment is destroyed.
		AppConstant.recordid = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Showing the fragment again rebuilds the list from the last listData, or only
			// refreshes it when the current cursor has rows.
			updateList(listData);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new listener is set on every onStart and replaces the previous one.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(clickable){
					Cursor cursor = (Cursor)mAdapter.getItem(position);
					
					if(null != cursor){
						Conversation conversation=new Conversation();
					    // Fills a Conversation from the tapped cursor row, reading columns from
					    // offset 0.
					    DBManager.newSession().getConversationDao().readEntity(cursor, conversation, 0);
					    pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");

						pd.setCanceledOnTouchOutside(true);
						pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								clickable = true;
							}
						});
					    
					    // The jid must contain "huser": "huser42" splits into "" and "42", so
					    // index 1 gives the numeric user id.
					    String touserId = conversation.getJid().split("huser")[1];
						toRecordId = conversation.getRecordid();
						userId = conversation.getJid();
						Log.i("ht", "点击：" + touserId + "_" + userId);
					    
					    String url = "https://api.health-app.example/health/treat/getTreatStatus";
					    
					    StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
							
							@Override
							public void onResponse(String response) {
								pd.dismiss();
								
								
								//接收获取的数据
								System.out.println("获取的信息是啥 呢..."+response);
								Map map = JsonUtil.format(response, Map.class);
								String status = (String) map.get("status");
								String msg = (String) map.get("msg");

								Map<String, Object> result = (Map) map.get("result");
								if(status.equals("1")){
									String nickName = (String) result.get("nickName");
									String logo = (String) result.get("logo");
									String recordId = (String) result.get("recordId");
									String treatStatus = (String) result.get("status");
									String star1 = (String) result.get("star1");
									String star2 = (String) result.get("star2");
									String star3 = (String) result.get("star3");
									String evalutionmsg = (String) result.get("msg");
									String ifAcceptTreat = (String) result.get("ifAcceptTreat");
									String chatState ="";	
									
									Intent intent = new Intent(getActivity(), ChatActivity.class);
									SharedpreferenceUtil sp = new SharedpreferenceUtil(getActivity(), SharedpreferenceUtil.AskID);

									String askerid = sp.getString(position+"");

									intent.putExtra("userId", askerid);

											// Status "0" or "1" means the consultation is open
											// ("chating"), with a reply flag added unless
											// ifAcceptTreat is "1". Any other status passes the
											// three star ratings and the evaluation message under
											// "hiddencomment".
											if("0".equals(treatStatus) || "1".equals(treatStatus)){
												chatState ="chating";
												intent.putExtra("chatState", chatState);
												if(!"1".equals(ifAcceptTreat)){
													intent.putExtra("chat_is_huifu", "is_show_huifu");
												}
											}else{
												intent.putExtra("star1", star1);
												intent.putExtra("star2", star2);
												intent.putExtra("star3", star3);
												intent.putExtra("evalutionmsg", evalutionmsg);
												chatState ="hiddencomment";
												intent.putExtra("chatState", chatState);
											}
										

									MobclickAgent.onEvent(getActivity(), "openchatlist");
									intent.putExtra("name", nickName);
									intent.putExtra("logo", logo);
									intent.putExtra("recordId", recordId);
									intent.putExtra("userId", touserId);


									getActivity().startActivity(intent);

									// After ChatActivity starts, the unread count for this jid is
									// cleared and Conversation_MESSAGE is broadcast, so the
									// receiver requeries and the list redraws.
									Intent broadcast = new Intent();
									broadcast.setAction("Conversation_MESSAGE");

									IMSDK.getInstance().clearUnReadMsg("huser" + touserId);
									IMService.getInstance().getApplicationContext().sendBroadcast(broadcast);
								}else{
									// A non-1 status leaves the progress dialog already dismissed
									// and re-enables taps before the message appears.
									clickable = true;
									showMsgDialog(msg);
								}
			
							}
					    }, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								pd.dismiss();
								clickable = true;
								showMsgDialog(R.string.toast_network_fail);
							}
					    }) {

							@Override
							protected Map<String, String> getParams() {

								// Built when Volley sends the request; userId is the numeric id
								// taken from the jid.
								Map<String, String> map = new HashMap<>();
								map.put("userId", touserId);
								map.put("doctorId", AppData.getInstance().getUserId());
								map.put("type", "1");
								Log.e("ht", "请求数据是否为空："+ touserId + "_" + AppData.getInstance().getUserId());

								return map;
							}

							@Override
							public RetryPolicy getRetryPolicy() {
								return new DefaultRetryPolicy(25000, 0, 1.0f);
							}
					    };
					    mQueue.add(request);
					}
				}
				// Runs after every tap, even one ignored because clickable was false or the cursor
				// was null.
				clickable = false;
			}
		});

		refreshData();
	}
	

	
	/**
	 * Returns the owner's total unread count from the IM database and also keeps it in totalMsg.
	 */
	public int GetCounts(){
		
		String ownerId = "huser"+AppData.getInstance().getUserId();
		totalMsg = IMSDK.getInstance().totalUnReadMsg(ownerId);
		return totalMsg;
	}
	private int countsMsg;
	private int totalMsg;

	@Override
	public void onStop() {
		super.onStop();
		// Returning from ChatActivity stops this fragment's activity first, so taps are re-enabled
		// here.
		clickable = true;
	}

	/**
	 * An empty cursor is dropped and a null one triggers a new query and adapter; a non-empty
	 * cursor only has its adapter notified. The empty or no-data views are updated at the end.
	 */
	protected void updateList(List<Map<String, Object>> listdata) {
		// A zero-row cursor is discarded so that the new query picks up rows written since, such
		// as those from loadData.
		if(mCursor != null && mCursor.getCount()<1){
			mCursor.close();
			mCursor = null;
		}
		if(mCursor == null){
			String ownerId = "huser"+AppData.getInstance().getUserId();
			
			if("MsgType".equals(ActivType)){	
				
				mCursor = IMSDK.getInstance().getConversations(ownerId);
				
				mAdapter = new ConversationAdapter(getActivity(), mCursor, getHandler(),ActivType,listdata);
				mAdapter.setOnDeleteClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The jid is read from the row view's tag stored under R.id.key_id1.
						String jid = (String) v.getTag(R.id.key_id1);
						IMSDK.getInstance().removeConversation(jid);

						Intent intent = new Intent();
						intent.setAction("Conversation_MESSAGE");
						// Conversation_MESSAGE makes the receiver requery and call changeCursor,
						// so the deleted row disappears.
						IMService.getInstance().getApplicationContext().sendBroadcast(intent);

						mAdapter.swapCursor(mCursor);
					}
				});
			}else{
				// An Exception from the filtered query or the adapter is swallowed, leaving
				// mCursor and mAdapter as they were; other Throwables are rethrown.
				try {
					mCursor = IMSDK.getInstance().getConversations1(ownerId,AppConstant.recordid);
					mAdapter = new ConversationAdapter(getActivity(), mCursor, getHandler(),ActivType,listdata);
				} catch (Exception e) {
					
				}catch(Throwable e){
					throw e;
				}
				
			}
			
			mListView.setAdapter(mAdapter);
		}else{
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
		updateLoading();
	}

	/**
	 * Rows present: the overlay is hidden, except in "AdvType" mode with an empty patient list,
	 * which shows no-data. No rows or no cursor: the overlay shows no-data with the spinner
	 * hidden.
	 */
	private void updateLoading() {
		if(mCursor != null && mCursor.getCount() > 0 ) {
			if(listData!=null && listData.size()==0 && "AdvType".equals(ActivType)){
				mLoadingRootView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				mNodataView.setVisibility(View.VISIBLE);
			}else{
				mLoadingRootView.setVisibility(View.GONE);
				mNodataView.setVisibility(View.GONE);
			}
		}else{
			mLoadingRootView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			mNodataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing until a cursor exists; otherwise it swaps the current cursor into the adapter
	 * and updates the empty-state views.
	 */
	private void refreshData(){
		
		if(mCursor != null){
			mAdapter.swapCursor(mCursor);
			updateLoading();
		}
		
		
	}
	
	/**
	 * Roster list whose reload posts a LocalGetRosterRunnable filling the inherited groups and
	 * entries; it listens for the "yiim_onRosterUpdated" action.
	 */
	public static class ContactFragment extends BasicContactFragment{
		@Override
		protected void updateList() {
			getHandler().post(new LocalGetRosterRunnable(getActivity(), getHandler(), mGroups, mEntries));
		}

		@Override
		protected String broadcastAction() {
			return "yiim_onRosterUpdated";
		}
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Returns true and opens the other ChatActivity, addressed by the entry's user, only
			// when a child entry exists at that position.
			boolean ret=false;
			ContactsModel entry = (ContactsModel)mAdapter.getChild(groupPosition, childPosition);
			if (entry == null)
				return ret;
			
			Intent intent = new Intent(getActivity(), com.belnevia.ui.ChatActivity.class);
			intent.putExtra("to", entry.getUser());
			getActivity().startActivity(intent);
			ret=true;
			
			return ret;
		}

		@Override
		protected void delete(final ContactsModel model) {
			// The friend is removed only when the OK button is pressed; cancel passes no listener.
			showMsgDialog(null, getString(R.string.str_delete_friend_tip, model.getMsg()),
					getString(R.string.str_ok),
					getString(R.string.str_cancel), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							IMSDK.getInstance().removeFriend(model.getUser());
						}
					}, null);
		}
	}
	
	/**
	 * Sends a GET request with the record id appended to the query string; network errors are
	 * ignored.
	 */
	public void loadNewBabyMessage(String recordid){
		String url = "https://api.health-app.example/health/treat/getrecord?recordId="+recordid;


		try{
			StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject jo = new JSONObject(response);
						// JSONObject.getString throws JSONException when a key is missing, which
						// the catch below prints.
						jo.getString("msg");
						jo.getString("code");
						jo.getString("status");

						jo.getString("result");

						JSONObject njo = new JSONObject(response);
						njo.getString("babyNickName");
						njo.getString("babySex");
						njo.getString("babyAge");



					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
			mQueue.add(stringRequest);
		}catch(Exception ex){

		}

	}




}
