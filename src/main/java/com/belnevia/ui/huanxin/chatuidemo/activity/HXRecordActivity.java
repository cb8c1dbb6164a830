/*
 * Shows a read-only chat record: the input bar and right button are hidden. A footer shows three
 * scores and an optional comment from the launching intent, unless chatStatus is "hiddencomment".
 * Pull-to-refresh posts the smallest local msgId for the current recordId to a server endpoint.
 * Each returned row whose body msgId is not already in the conversation is then imported into
 * Easemob as a sent or received text message. The conversation, adapter, mQueue, mUserTo and
 * mUserToRecordid come from ChatActivity.
 */
package com.belnevia.ui.huanxin.chatuidemo.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belnevia.app.AppData;
import com.belnevia.db.bean.YiMessage;
import com.belnevia.dictionaries.Body;
import com.belnevia.health.R;
import com.belnevia.ui.huanxin.chatuidemo.db.HXDBManager;
import com.belnevia.util.JsonUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HXRecordActivity extends ChatActivity {

	private TextView mStar1;
	private TextView mStar2;
	private TextView mStar3;
	private TextView mEvalutionMsg;
	private TextView mCommentTitle;
	private ImageView mCommentImage;
	private View footView;
	
	private String toChatRecordId = "";

	@Override
	protected void initView() {
		super.initView();
		footView = findViewById(R.id.chat_footer_comment);
		barBottom.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		mStar1 = (TextView) findViewById(R.id.comment_star1);
		mStar2 = (TextView) findViewById(R.id.comment_star2);
		mStar3 = (TextView) findViewById(R.id.comment_star3);
		mEvalutionMsg = (TextView) findViewById(R.id.comment_textView);
		mCommentTitle = (TextView) findViewById(R.id.comment_titile);
		mCommentImage = (ImageView) findViewById(R.id.comment_topImage);

		// The title's selected state records whether the comment text is open, and each tap flips
		// both the state and the icon.
		mCommentTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mCommentTitle.isSelected()) {
					mEvalutionMsg.setVisibility(View.GONE);
					mCommentTitle.setSelected(false);
					mCommentTitle.setText("点击查看评价");
					mCommentImage.setBackgroundResource(R.drawable.sl);
				} else {
					mEvalutionMsg.setVisibility(View.VISIBLE);
					mCommentTitle.setSelected(true);
					mCommentTitle.setText("点击关闭");
					mCommentImage.setBackgroundResource(R.drawable.sl_x);
				}
			}
		});
	}

	@Override
	public void setUpView() {
		super.setUpView();
		mStar1.setText(getIntent().getStringExtra("star1") + "分");
		mStar2.setText(getIntent().getStringExtra("star2") + "分");
		mStar3.setText(getIntent().getStringExtra("star3") + "分");
		if (getIntent().getStringExtra("evalutionmsg") != null && getIntent().getStringExtra("evalutionmsg").length() > 0) {

			mEvalutionMsg.setText("评论:" + getIntent().getStringExtra("evalutionmsg"));
		}
		// chatStatus has to be present in the intent; the value "hiddencomment" hides the whole
		// comment footer.
		if (getIntent().getStringExtra("chatStatus").equals("hiddencomment")) {

			footView.setVisibility(View.GONE);
		} else {
			footView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Performs the same open/close toggle as the title's click listener.
	 */
	public void commentClick(View view) {
		if (mCommentTitle.isSelected()) {
			mEvalutionMsg.setVisibility(View.GONE);
			mCommentTitle.setSelected(false);
			mCommentTitle.setText("点击查看评价");
			mCommentImage.setBackgroundResource(R.drawable.sl);
		} else {
			mEvalutionMsg.setVisibility(View.VISIBLE);
			mCommentTitle.setSelected(true);
			mCommentTitle.setText("点击关闭");
			mCommentImage.setBackgroundResource(R.drawable.sl_x);
		}
	}
	
	@Override
	public void onRefresh() {
		String url = "https://api.example/health/message/hx/getTreatMsgRecord";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				// The response is read as a JSON object holding status, msg and result, where
				// result is a list of rows with body, msg, from and to.
				Map<String, Object> map = JsonUtil.format(response, Map.class);
				String status = (String) map.get("status");
				String msg = (String) map.get("msg");
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("result");
				// Rows are imported only when status is "1"; any other status, like a network
				// error, leaves the conversation unchanged.
				if (status.equals("1")) {

					for (Map<String, Object> row : list) {
						String content = (String) row.get("body");
						YiMessage message = YiMessage.fromString(content);
						String textKey = (String) message.getParams().get("textKey");
						String text = (String) row.get("msg");
						String from = (String) row.get("from");
						String to = (String) row.get("to");
						// The body's msgId serves both as the duplicate key and, once scaled, as
						// the Easemob message id. For example, "1.5" gives Math.round(1.5 * 1000)
						// = 1500.
						Body body = HXDBManager.getHXDBManager().getBody(content);
						String time = body.getMsgId();
						long msgId = Math.round(Double.valueOf(time) * 1000);
						boolean isInsert = true;
						EMMessage newMessage = null;
						// Each local message is checked against the incoming msgId as text, so a
						// row is imported only if no local body has exactly the same msgId string.
						for (EMMessage emMessage : conversation.getAllMessages()) {

							TextMessageBody txtBody = (TextMessageBody) emMessage.getBody();
							Body localBody = HXDBManager.getHXDBManager().getBody(txtBody.getMessage());
							if (localBody.getMsgId().equals(time)) {
								Log.i("testing", "testing");
								isInsert = false;
							}
						}
						if (isInsert) {
							// from is compared with the raw user id. createSentTextMsg adds the
							// "huser" prefix itself; the received side gets it here.
							if (from.equals(AppData.getInstance().getUserId())) {
								//发送的消息
								newMessage = HXDBManager.getHXDBManager().createSentTextMsg(to, msgId, content);
							} else {
								//接收的消息
								newMessage = HXDBManager.getHXDBManager().createReceivedTextMsg("huser" + from, msgId, content);
							}

							// The id is set to the scaled msgId string so the Easemob message id
							// matches the value derived from the body.
							newMessage.setMsgId(String.valueOf(msgId));
							// importMessage stores the message, and addMessage puts it into the
							// in-memory conversation that the adapter reads.
							EMChatManager.getInstance().importMessage(newMessage, false);
							conversation.addMessage(newMessage);
							EMChatManager.getInstance().loadAllConversations();

						}

					}
					// The adapter refreshes once, after every row has been handled.
					adapter.refresh();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Starts from the shared HTTP parameters and adds this chat's from and to, the
				// user id, the record id and the paging msgId.
				Map<String, String> map = AppData.getInstance().getHttpParams();
				map.put("from", "huser" + AppData.getInstance().getUserId());
				map.put("to", mUserTo);
				// "0" is sent when no local message belongs to this record.
				String msgId = "0";
				List<EMMessage> messages = new ArrayList<EMMessage>(conversation.getAllMessages());
				List<EMMessage> tempList = new ArrayList<EMMessage>();
				for (EMMessage emMessage : messages) {
					TextMessageBody txtBody = (TextMessageBody) emMessage.getBody();
					Body body = HXDBManager.getHXDBManager().getBody(txtBody.getMessage());
					String recordId = body.getRecordid();
					// Only messages whose body recordid equals mUserToRecordid count, so other
					// records in the same conversation do not move the paging point.
					if (recordId.equals(mUserToRecordid)) {

						tempList.add(emMessage);
					}
				}
				messages.clear();
				for (EMMessage emMessage : tempList) {
					messages.add(emMessage);
				}
				if (messages != null && messages.size() > 0) {
					// Orders the messages by their numeric body msgId, ascending.
					Comparator comp = new Comparator() {
						public int compare(Object arg0, Object arg1) {
							EMMessage first = (EMMessage) arg0;
							EMMessage second = (EMMessage) arg1;
							TextMessageBody firstTxtBody = (TextMessageBody) first.getBody();
							Body firstBody = HXDBManager.getHXDBManager().getBody(firstTxtBody.getMessage());
							TextMessageBody secondTxtBody = (TextMessageBody) second.getBody();
							Body secondBody = HXDBManager.getHXDBManager().getBody(secondTxtBody.getMessage());
							if (Double.valueOf(firstBody.getMsgId()) < Double.valueOf(secondBody.getMsgId())) {
								return -1;
							} else if (Double.valueOf(firstBody.getMsgId()) == Double.valueOf(secondBody.getMsgId())) {
								return 0;
							} else if (Double.valueOf(firstBody.getMsgId()) > Double.valueOf(secondBody.getMsgId())) {

								return 1;
							} else {
								return 0;
							}
						}
					};
					// After sorting, index 0 holds the smallest msgId, and that value is sent. For
					// example, "3.2", "1.1" and "2.0" sort to 1.1, 2.0, 3.2, so "1.1" is sent.
					Collections.sort(messages, comp);
					EMMessage message = messages.get(0);
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					Body body = HXDBManager.getHXDBManager().getBody(txtBody.getMessage());
					msgId = body.getMsgId();
				}
				map.put("msgId", msgId);
				map.put("userId", AppData.getInstance().getUserId());
				map.put("recordId", mUserToRecordid);
				return map;
			}
		};
		mQueue.add(stringRequest);
		// The refresh spinner stops right after the request is queued, not when the response
		// arrives.
		swipeRefreshLayout.setRefreshing(false);
	}
}
