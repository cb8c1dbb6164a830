/*
 * Binds chat rows from a cursor whose rows run newest first, and shows them oldest first by
 * mirroring every position. Each row shows the parsed message body, or the raw CONTENT text when
 * it does not parse. A row is aligned right when SENDER equals the user given at construction.
 */
package com.belnevia.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.db.bean.YiMessage;
import com.belnevia.health.R;

/**
 * IM chat rows over MESSAGE rows (newest first in the cursor, shown oldest at the top): the
 * message body, one's own on the right.
 */
public class ChatMsgViewAdapter extends CursorAdapter {
	private final String mUser;

	public ChatMsgViewAdapter(Context context, Object gifEmotionUtils, Cursor c, String user,
			Object emotionManager) {
		super(context, c, false);
		mUser = user;
	}

	/**
	 * Mirrors the position so the first list row reads the last cursor row. With 5 rows, position
	 * 0 maps to cursor row 4 and position 4 to row 0; getView below uses the same mapping.
	 */
	@Override
	public Object getItem(int position) {
		return super.getItem(getCount() - 1 - position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(getCount() - 1 - position, convertView, parent);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.row_chat_message, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String content = cursor.getString(cursor.getColumnIndex("CONTENT"));
		YiMessage msg = content == null ? null : YiMessage.fromString(content);
		TextView text = (TextView) view.findViewById(R.id.tv_chatcontent);
		text.setText(msg == null ? content : msg.getBody());
		// The row layout's root must be a LinearLayout for the gravity cast below.
		boolean mine = mUser.equals(cursor.getString(cursor.getColumnIndex("SENDER")));
		((LinearLayout) view).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
	}
}
