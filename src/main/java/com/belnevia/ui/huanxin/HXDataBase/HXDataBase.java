/*
 * Reads up to 20 stored chat records for one user through IMSDK and turns each row into an Easemob
 * text message. A row counts as sent when its SENDER column equals "huser" plus the current user
 * id; any other row counts as received. Callers take the shared instance from getDataBase and then
 * call getAllMessage.
 */
package com.belnevia.ui.huanxin.HXDataBase;

import android.database.Cursor;

import com.belnevia.app.AppData;
import com.belnevia.sdk.api.IMSDK;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

public class HXDataBase {

	private static HXDataBase dataBase = null;

	/**
	 * The instance is created on the first call, and every later call returns that same one.
	 */
	public static HXDataBase getDataBase() {
		if (dataBase == null) {
			dataBase = new HXDataBase();
		}
		return dataBase;
	}

	public List<EMMessage> getAllMessage(String userName) {
		String content;
		EMMessage msg;
		List<EMMessage> messages = new ArrayList<EMMessage>();
		Cursor cursor = IMSDK.getInstance().msgRecordWithLimit(20, userName, "");
		while (cursor.moveToNext()) {
			content = cursor.getString(cursor.getColumnIndex("CONTENT"));
			cursor.getString(cursor.getColumnIndex("MSG_ID"));
			String receiver = cursor.getString(cursor.getColumnIndex("RECEIVER"));
			String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
			// Sender ids carry the "huser" prefix in front of the app user id. So for user id 7,
			// only rows whose sender is "huser7" become sent messages.
			if (sender.equals("huser" + AppData.getInstance().getUserId())) {
				msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
			} else {
				msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			}
			TextMessageBody txtBody = new TextMessageBody(content);
			msg.addBody(txtBody);
			msg.setReceipt(receiver);
			msg.setFrom(sender);
			messages.add(msg);

		}
		// The cursor is closed only after all rows have been copied into EMMessage objects.
		cursor.close();
		return messages;
	}

}
