/*
 * Binds conversation list rows from a cursor over CONVERSATION columns. Each bind copies the row
 * into a Conversation and stores that position's asker id in shared preferences. It then fills the
 * name line, last message, consultation state, unread badge and logo. The state comes from the
 * server record list given at construction or later through setChatlistInfo, matched by record id.
 * Each row's delete button starts hidden and carries the JID and unread count as tags for the
 * shared delete listener.
 */
package com.belnevia.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.db.bean.YiMessage;
import com.belnevia.db.dao.Conversation;
import com.belnevia.health.R;
import com.belnevia.ui.ChatlistInfo;
import com.belnevia.ui.fragment.ConversationListener;
import com.belnevia.util.SharedpreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 咨询会话列表: one row per CONVERSATION row with the patient's logo, name, sex and age, the last
 * message, the unread count and the consultation's state from the server's list.
 */
public class ConversationAdapter extends CursorAdapter {

	/**
	 * Server consultation records as maps with recordId and status keys; when null, every row's
	 * state is blank.
	 */
	private List<Map<String, Object>> mRecords;
	private ConversationListener mListener;
	private View.OnClickListener mOnDeleteClickListener;
	private SharedpreferenceUtil mAskIds;

	public ConversationAdapter(Context context, Cursor c, Handler handler, String activType,
			List<Map<String, Object>> records) {
		super(context, c, false);
		mRecords = records;
		// ConversationFragment reads the asker of a clicked row back by its position
		mAskIds = new SharedpreferenceUtil(context, SharedpreferenceUtil.AskID);
	}

	public void setOnDeleteClickListener(View.OnClickListener listener) {
		mOnDeleteClickListener = listener;
	}

	public void setLinstner(ConversationListener listener) {
		mListener = listener;
	}

	/**
	 * Replaces the records that state reads. Rows already bound keep their old state text until
	 * they are bound again.
	 */
	public void setChatlistInfo(ChatlistInfo info) {
		mRecords = info.getRecordList();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.conversation_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final Conversation conv = new Conversation();
		conv.setJid(cursor.getString(cursor.getColumnIndex("JID")));
		conv.setRecordid(cursor.getString(cursor.getColumnIndex("RECORDID")));
		conv.setDealt(cursor.getInt(cursor.getColumnIndex("DEALT")));
		conv.setSubMsg(cursor.getString(cursor.getColumnIndex("SUB_MSG")));
		conv.setBabyName(cursor.getString(cursor.getColumnIndex("BABY_NAME")));
		conv.setBabySex(cursor.getString(cursor.getColumnIndex("BABY_SEX")));
		conv.setBabyAge(cursor.getString(cursor.getColumnIndex("BABY_AGE")));
		conv.setUserLogo(cursor.getString(cursor.getColumnIndex("USER_LOGO")));
		String jid = conv.getJid() == null ? "" : conv.getJid();
		// Keyed by cursor position, so key "3" holds the JID of the row at position 3 with every
		// "huser" removed. A null JID is stored as an empty string.
		mAskIds.saveString(String.valueOf(cursor.getPosition()), jid.replace("huser", ""));

		// Any value other than "0", including null, shows 男.
		String sex = "0".equals(conv.getBabySex()) ? "女" : "男";
		((TextView) view.findViewById(R.id.conversation_name)).setText(
				(conv.getBabyName() == null ? "" : conv.getBabyName()) + "  " + sex + "  "
						+ (conv.getBabyAge() == null ? "" : conv.getBabyAge()));
		((TextView) view.findViewById(R.id.conversation_msg)).setText(lastMessage(conv.getSubMsg()));
		((TextView) view.findViewById(R.id.conversation_status)).setText(state(conv.getRecordid()));
		TextView unread = (TextView) view.findViewById(R.id.conversation_unread);
		unread.setText(String.valueOf(conv.getDealt()));
		// The badge hides when the count is zero or below.
		unread.setVisibility(conv.getDealt() > 0 ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(conv.getUserLogo(),
				(ImageView) view.findViewById(R.id.conversation_logo));

		View delete = view.findViewById(R.id.delete);
		// Hidden on every bind because row views are reused, and a swipe may have shown the button
		// in an earlier row.
		delete.setVisibility(View.GONE);
		delete.setTag(R.id.key_id1, conv.getJid());
		delete.setTag(R.id.key_id2, conv.getDealt());
		delete.setOnClickListener(mOnDeleteClickListener);
		// conv is final, so the click handler reports this row's values as they were at this bind.
		if (mListener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.clickConversationItem(conv);
				}
			});
		}
	}

	/** The last message as a row shows it: text, or a word for an image or a voice. */
	private static String lastMessage(String subMsg) {
		YiMessage msg = subMsg == null ? null : YiMessage.fromString(subMsg);
		if (msg == null) {
			// When fromString yields null, the raw text is shown as it is.
			return subMsg == null ? "" : subMsg;
		}
		switch (msg.getType()) {
		case IMAGE:
			return "[图片]";
		case AUDIO:
			return "[语音]";
		default:
			return msg.getBody() == null ? "" : msg.getBody();
		}
	}

	/** 咨询中 or 已结束, by the status the server gave the consultation. */
	private String state(String recordId) {
		if (mRecords != null) {
			for (Map<String, Object> record : mRecords) {
				// A null recordId never matches, and the first matching record wins.
				if (String.valueOf(record.get("recordId")).equals(recordId)) {
					String status = String.valueOf(record.get("status"));
					// Status "0" or "1" reads 咨询中. Any other value reads 已结束, including a missing
					// status, which String.valueOf turns into "null".
					return "0".equals(status) || "1".equals(status) ? "咨询中" : "已结束";
				}
			}
		}
		// With no records, or no record with this id, the state stays blank.
		return "";
	}
}
