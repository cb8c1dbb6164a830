package com.belnevia.ui.base;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belnevia.adapter.ChatMsgViewAdapter;
import com.belnevia.app.AppData;
import com.belnevia.db.DBManager;
import com.belnevia.db.bean.YiMessage;
import com.belnevia.health.R;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.core.IMCore;
import com.belnevia.ui.huanxin.chatuidemo.activity.ChatActivity;
import com.belnevia.util.StringUtils;
import com.belnevia.util.webapi.WebApiHelper;
import com.belnevia.util.webapi.interfaces.MyListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * IM chat screen base: the other party from the intent ("userId", "name", "logo", "recordId",
 * "chatType"; or "to"), the message list over the local MESSAGE rows and the input bar.
 */
public abstract class BaseChatActivity extends CustomTitleActivity {
	public enum ChatType {
		CHATING, CHATHIDDENCOMMENT, CHATSHOWCOMMENT
	}

	protected String mUserTo;
	protected String mUserToId;
	protected String mUserToName;
	protected String mUserToLogo;
	protected String mUserToRecordid;
	protected ChatType chatType = ChatType.CHATING;
	protected ChatMsgViewAdapter mAdapter;
	protected ListView mListView;
	protected View mChatStatusBar;
	protected View mChatComment;
	protected EditText mInput;
	/** emoticons: none in this build, the adapter takes them as they are */
	protected Object mGifEmotionUtils;
	protected Object mEmotionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_im_chat);
		super.onCreate(savedInstanceState);
	}

	protected abstract void sendYiIMMessage(String text, String msgType, long playTime,
			String upLoadAudioId);

	protected abstract void initChat();

	protected abstract void initAdapter(Object cursor);

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.chat_list);
		mChatStatusBar = findViewById(R.id.chat_status_bar);
		mChatComment = findViewById(R.id.chat_comment);
		mInput = (EditText) findViewById(R.id.chat_input);
	}

	@Override
	protected void initDatas() {
		String to = getIntent().getStringExtra("to");
		mUserToId = getIntent().getStringExtra("userId");
		// a room keeps its full jid
		mUserTo = to == null ? "huser" + mUserToId : StringUtils.isRoomJid(to) ? to : to.split("@")[0];
		mUserToName = getIntent().getStringExtra("name");
		mUserToLogo = getIntent().getStringExtra("logo");
		mUserToRecordid = getIntent().getStringExtra("recordId");
		String type = getIntent().getStringExtra("chatType");
		if ("hiddencomment".equals(type)) {
			chatType = ChatType.CHATHIDDENCOMMENT;
		} else if ("showcomment".equals(type)) {
			chatType = ChatType.CHATSHOWCOMMENT;
		} else {
			chatType = ChatType.CHATING;
			// 结束咨询
			mTitleRightImgBtn.setImageResource(R.drawable.im_end_consult);
			mTitleRightImgBtn.setVisibility(View.VISIBLE);
		}
		setTitle(mUserToName == null ? mUserTo : mUserToName);
		initChat();
		loadRecrod();
	}

	@Override
	protected void installListeners() {
		((Button) findViewById(R.id.chat_send_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mInput.getText().toString().trim();
				if (text.length() == 0)
					return;
				YiMessage m = new YiMessage();
				m.setType(YiMessage.MsgType.PLANTEXT);
				m.setBody(text);
				m.addParam("kReceiver", mUserTo);
				m.addParam("kSender", "huser" + AppData.getInstance().getUserId());
				m.addParam("logoImage", AppData.getInstance().getLogo());
				m.addParam("recordid", mUserToRecordid);
				sendYiIMMessage(m.toString(), "chat", 0, null);
				mInput.setText("");
			}
		});
	}

	@Override
	protected void uninstallListeners() {
	}

	@Override
	public void processHandlerMessage(Message msg) {
	}

	/** The chat's messages from the local store, oldest at the top. */
	protected void loadRecrod() {
		Cursor c = IMSDK.getInstance().msgRecordWithLimit(20, mUserTo, mUserToRecordid);
		if (mAdapter == null) {
			initAdapter(c);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.swapCursor(c);
		}
		mListView.setSelection(mListView.getCount() - 1);
	}

	/** Ids of the messages shown. */
	List<String> getAllPoints() {
		List<String> ids = new ArrayList<String>();
		Cursor c = mAdapter == null ? null : mAdapter.getCursor();
		if (c != null) {
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
				ids.add(c.getString(c.getColumnIndex("MSG_ID")));
		}
		return ids;
	}

	void refreshItem() {
		loadRecrod();
	}

	public void onRefresh() {
		refreshItem();
	}

	/** A room chat needs the room joined; a single chat is always open. */
	protected boolean checkRoomJoined() {
		return !StringUtils.isRoomJid(mUserTo) || IMSDK.getInstance().roomJoinedByJid(mUserTo);
	}

	/** The close message: sent and stored like any other; the server ends the consultation. */
	protected void sendCloseYiIMMessage(String json, String msgId) {
		sendMessage(json, msgId);
		WebApiHelper.sendClose(ChatActivity.CLOSE_URL, mUserToRecordid, msgId, new MyListener<String>() {
			@Override
			public void onResponse(String response) {
				// the consultation lists load again, with its new status
				getApplicationContext().sendBroadcast(new Intent("Conversation_MESSAGE"));
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), R.string.toast_network_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Keeps the message in the local store and sends it on the SDK's worker; the list shows it
	 * at once.
	 */
	protected void sendMessage(final String json, final String msgId) {
		ContentValues values = new ContentValues();
		values.put("CONTENT", json);
		values.put("SENDER", "huser" + AppData.getInstance().getUserId());
		values.put("RECEIVER", mUserTo);
		values.put("RECORD_ID", mUserToRecordid);
		values.put("MSG_ID", msgId);
		values.put("IS_SEND", 1);
		values.put("C_TIME", new Date().getTime());
		DBManager.getDb().insert("MESSAGE", null, values);
		IMSDK.getInstance().getBackgroundService().execute(new Runnable() {
			@Override
			public void run() {
				IMCore.sendMessage(mUserTo, json, msgId);
			}
		});
		loadRecrod();
	}
}
