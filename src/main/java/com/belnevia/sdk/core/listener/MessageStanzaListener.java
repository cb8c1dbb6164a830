/*
 * Stores incoming chat messages in the local database and tells the app about them by broadcast.
 * The one-to-one path re-reads the stanza as XML, parses its JSON body, keeps one Conversation row
 * per sender (inserting, updating or rebuilding it) and then adds a MESSAGE row unless that
 * message id is already stored. Both tables come from DBManager.getDb(), and every broadcast goes
 * through the IMService singleton's application context, so that service must be running first.
 * For each message the conversation bookkeeping runs before the message row is written, and the
 * two broadcasts follow that same order.
 */
package com.belnevia.sdk.core.listener;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;
import android.util.Xml;

import cn.jpush.android.api.JPushInterface;

import com.belnevia.app.AppConstant;
import com.belnevia.db.DBManager;
import com.belnevia.db.bean.YiMessage;
import com.belnevia.db.bean.YiMessage.MsgType;
import com.belnevia.dictionaries.Body;
import com.belnevia.dictionaries.PlantextBody;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.core.service.IMService;
import com.belnevia.util.FileUtils;
import com.belnevia.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 监听 message 消息
 * 
 * @Title:MessageStanzaListener
 */
public class MessageStanzaListener extends Service implements PacketListener {

	/**
	 * Every incoming chat message with a body goes through dealNormalSingleMessage; a room's
	 * message is kept with the room as its sender.
	 */
	public void processPacket(Packet packet) {
		// The cast assumes only Message packets reach this listener; any other packet type throws
		// ClassCastException here, before the try block.
		Message msg = (Message) packet;
		// Error-typed or bodiless messages are dropped before any parsing or storage.
		if (msg.getBody() == null || msg.getType() == Message.Type.error)
			return;
		try {
			if (msg.getType() == Message.Type.groupchat) {
				// our own comes back from the room with the id it is kept under, and stays once
				Body body = JsonUtil.format(msg.getBody(), Body.class);
				if (body != null)
					insertDB(body.getYIMessage(), msg.getFrom().split("/")[0], msg.getTo().split("@")[0],
							body.getRecordid(), msg.getPacketID());
				return;
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(msg.toXML()));
			dealNormalSingleMessage(parser);
		} catch (Exception e) {
			// Any exception from parsing, the database or a broadcast ends up here: it is logged
			// with the packet id and the message is not stored or retried.
			Log.e("MessageStanzaListener", "message " + msg.getPacketID() + " not stored", e);
		}
	}

	/**
	 * Walks pull events until the first END_TAG that next() returns: the message start tag
	 * supplies id, sender and receiver, and the body start tag supplies the JSON that drives the
	 * conversation update and the stored row.
	 */
	protected void dealNormalSingleMessage(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		boolean done = false;
		String msgId = "";
		String SENDER = "";
		String RECEIVER = "";
		while (done != true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// 处理常规消息
				if (parser.getName().equals("message")) {
					String from = parser.getAttributeValue(null, "from");
					String to = parser.getAttributeValue(null, "to");
					msgId = parser.getAttributeValue(null, "id");
					// Only the local part is kept, e.g. "alice@host/res" becomes "alice"; a JID
					// without "@" is kept whole.
					SENDER = from.split("@")[0];
					RECEIVER = to.split("@")[0];
				}
				// 处理消息体
				if (parser.getName().equals("body")) {
					String bodystr = parser.nextText();
					Body body = JsonUtil.format(bodystr, Body.class);

					// The break leaves the whole loop, so an unparseable body stores nothing but
					// still reaches the notification clearing below.
					if (null == body)
						break;
					/**** 定义消息类型 ****/
					MsgType type = body.getType();
					String recordId = body.getRecordid();
					String feedbackstatus = body.getFeedbackstatus();
					YiMessage IMessage = body.getYIMessage();

					// For these three types the conversation and message are filed under the
					// body's own "from" field rather than the stanza sender.
					if (type == MsgType.FINISH_RECORD) {
						Map<String, Object> map = JsonUtil.format(bodystr,
								Map.class);
						SENDER = (String) map.get("from");
					} else if (type == MsgType.REFUND_RECORD) {
						Map<String, Object> map = JsonUtil.format(bodystr,
								Map.class);
						SENDER = (String) map.get("from");
						// Forcing "0" makes every refund reach the conversation bookkeeping below,
						// whatever status the body carried.
						feedbackstatus = "0";
					} else if (type == MsgType.MSGTYPE_SHOWTEXT) {
						Map<String, Object> map = JsonUtil.format(bodystr,
								Map.class);
						SENDER = (String) map.get("from");
					}

					// Only status "0" touches the Conversation table; other statuses still store
					// the message row below.
					if (feedbackstatus.equals("0")) {
						// Row count picks the action: 0 inserts a new conversation, 1 updates it,
						// and more than 1 deletes the sender's conversations through IMSDK and
						// inserts a single fresh row.
						Cursor cursor = ifcunzaiJid(SENDER);
						if (cursor.getCount() == 0) {
							insertCon(IMessage, SENDER, RECEIVER, type,
									recordId);
						} else if (cursor.getCount() == 1) {
							if (cursor.moveToFirst()) {
								String counts = cursor
										.getString(cursor
												.getColumnIndex("DEALT"));
								String oldRecordId = cursor
										.getString(cursor
												.getColumnIndex("RECORDID"));
								String msg_type = cursor
										.getString(cursor
												.getColumnIndex("MSG_TYPE"));
								// A matching record id updates with newRecord 0, leaving L_UTIME
								// and CHAT_TYPE as they were; a different id passes 1 so both are
								// refreshed; DEALT rises by one either way.
								if (recordId.equals(oldRecordId)) {
									updateDB(IMessage, SENDER, type, counts,
											recordId, 0, "");
								} else {
									updateDB(IMessage, SENDER, type, counts,
											recordId, 1, "");
								}
							}
						} else {
							IMSDK.getInstance().deleteConversation(SENDER);
							insertCon(IMessage, SENDER, RECEIVER, type,
									recordId);
						}
						cursor.close();
					}

					// Only the types listed in this chain get a MESSAGE row; any other type may
					// have updated the conversation above but stores no message.
					if (type == MsgType.PLANTEXT) {

						YiMessage yiMessage = body.getYIMessage();
						insertDB(yiMessage, SENDER, RECEIVER, recordId, msgId);

					} else if (type == MsgType.AUDIO) {

						YiMessage yiMessage = body.getYIMessage();
						insertDB(yiMessage, SENDER, RECEIVER, recordId, msgId);
						// new URL throws MalformedURLException when the body is not a URL; that
						// reaches processPacket's catch after the row was already inserted.
						URL url = new URL(body.getBody());

					} else if (type == MsgType.IMAGE) {

						YiMessage yiMessage = body.getYIMessage();
						insertDB(yiMessage, SENDER, RECEIVER, recordId, msgId);

						URL url = new URL(body.getBody());
						try {
							// The thumbnail is downloaded into THUMB_PATH under the image key only
							// when the key resolves inside that folder; download errors are
							// printed and leave the stored row in place.
							if (isInsideFolder(
									AppConstant.THUMB_PATH,
									body.getImageKey())) {
								FileUtils.savrFile(url.openStream(),
										AppConstant.THUMB_PATH,
										body.getImageKey());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (type == MsgType.BODY_MSGTYPE_BEGAINANDEND) {
						YiMessage yiMessage = body.getYIMessage();
						insertDB(yiMessage, SENDER, RECEIVER, recordId, msgId);
					} else if (type == MsgType.REFUND_RECORD) {
						YiMessage yiMessage = body.getYIMessage();
						insertDB(yiMessage, SENDER, RECEIVER, recordId, msgId);
					} else if (type == MsgType.FINISH_RECORD) {
						YiMessage yiMessage = body.getYIMessage();
						insertDB(yiMessage, SENDER, RECEIVER, recordId, msgId);
					} else if (type == MsgType.MSGTYPE_SHOWTEXT) {
						YiMessage yiMessage = body.getYIMessage();
						insertDB(yiMessage, SENDER, RECEIVER, recordId, msgId);
					}

				}

			} else if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}
		// After each one-to-one message, when the app flag is set, both local and shown JPush
		// notifications are cleared.
		if (AppConstant.isOpenapp) {
			JPushInterface.clearLocalNotifications(IMService.getInstance()
					.getApplicationContext());
			JPushInterface.clearAllNotifications(IMService.getInstance()
					.getApplicationContext());
		}

	}

	/**
	 * Builds a MESSAGE row stamped with the current time, skips the insert when its message id is
	 * already stored, and always sends the MESSAGE_RECEIVE broadcast, duplicates included.
	 */
	public void insertDB(YiMessage yiMessage, String SENDER, String RECEIVER,
			String recordId, String msgId) {
		Intent intent = new Intent();
		intent.setAction("MESSAGE_RECEIVE");
		SQLiteDatabase db = DBManager.getDb();
		ContentValues contentValues = new ContentValues();
		contentValues.put("CONTENT", yiMessage.toString());
		contentValues.put("SENDER", SENDER);
		contentValues.put("RECEIVER", RECEIVER);
		contentValues.put("record_id", recordId);
		contentValues.put("C_TIME", new Date().getTime());
		contentValues.put("MSG_ID", msgId);
		Boolean isInsert = true;
		// The duplicate check compares msgId with every MSG_ID returned by getAllPoints, so it
		// costs one full record scan per incoming message.
		List<String> msgIds = getAllPoints(RECEIVER);
		for (String id : msgIds) {
			if (msgId.equals(id)) {
				isInsert = false;
			}
		}
		if (isInsert) {
			db.insert("MESSAGE", null, contentValues);
		}
		// Begin/end and finished records share the extra type "BODY_MSGTYPE_BEGAINANDEND" plus
		// body and sender; refunds carry "REFUND_RECORD" and sender; other types broadcast with no
		// extras.
		if (yiMessage.getType() == MsgType.BODY_MSGTYPE_BEGAINANDEND
				|| yiMessage.getType() == MsgType.FINISH_RECORD) {
			intent.putExtra("type", "BODY_MSGTYPE_BEGAINANDEND");
			intent.putExtra("message", yiMessage.getBody());
			intent.putExtra("SENDER", SENDER);
		} else if (yiMessage.getType() == MsgType.REFUND_RECORD) {
			intent.putExtra("type", "REFUND_RECORD");
			intent.putExtra("SENDER", SENDER);
		}

		IMService.getInstance().getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Returns every column of the Conversation rows whose JID equals jid; the caller owns the
	 * cursor and must close it.
	 */
	public Cursor ifcunzaiJid(String jid) {
		SQLiteDatabase db = DBManager.getDb();
		final String table = "Conversation";
		final String selection = "JID = ? ";
		final String[] selectionArgs = new String[] { jid };
		final String groupBy = null;
		final String having = null;
		final String orderBy = null;
		return db.query(table, null,
				selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Creates a one-to-one conversation with DEALT 1, JID and ROOM_JID both set to the sender,
	 * IS_ROOMS 0 and CHAT_TYPE "1", then broadcasts Conversation_MESSAGE with the sender.
	 */
	public void insertCon(YiMessage yiMessage, String SENDER, String RECEIVER,
			MsgType type, String recordId) {

		Intent intent = new Intent();
		intent.setAction("Conversation_MESSAGE");
		intent.putExtra("SENDER", SENDER);
		SQLiteDatabase db = DBManager.getDb();
		ContentValues contentValues = new ContentValues();
		contentValues.put("DEALT", 1);
		contentValues.put("MSG_TYPE", type.toString());
		contentValues.put("JID", SENDER);
		contentValues.put("OWNER", RECEIVER);
		contentValues.put("SUB_MSG",
				yiMessage.toString());
		contentValues.put("RECORDID", recordId);
		contentValues.put("IS_DELETE", 0);
		contentValues.put("IS_ROOMS", 0);
		contentValues.put("ROOM_JID", SENDER);
		contentValues.put("FIRST_TIME", new Date()
				.getTime());
		contentValues.put("C_TIME", new Date().getTime());
		contentValues.put("L_UTIME", new Date().getTime());
		contentValues.put("CHAT_TYPE", "1");
		db.insert("Conversation", null, contentValues);
		IMService.getInstance().getApplicationContext().sendBroadcast(intent);
	}

	public void updateDB(YiMessage yiMessage, String SENDER, MsgType type,
			String counts, String recordId, int newRecord, String chatType) {
		// DEALT is stored as text and parsed here; a null or non-numeric value throws
		// NumberFormatException, which reaches processPacket's catch before any update.
		int countsMsg = Integer.parseInt(counts);
		Intent intent = new Intent();
		intent.putExtra("SENDER", SENDER);
		intent.setAction("Conversation_MESSAGE");
		SQLiteDatabase db = DBManager.getDb();
		ContentValues contentValues = new ContentValues();
		contentValues.put("IS_DELETE", 0);
		contentValues.put("SUB_MSG",
				yiMessage.toString());
		contentValues.put("MSG_TYPE", type.toString());
		// The unread count grows by one per message, e.g. DEALT "3" becomes 4.
		contentValues.put("DEALT", countsMsg + 1);
		contentValues.put("RECORDID", recordId);
		if (newRecord == 1) {
			contentValues.put("L_UTIME",
					new Date().getTime());
			contentValues.put("CHAT_TYPE", "1");
		}
		String selection = "JID = ?";
		String[] selectionArgs = new String[] { SENDER };
		// Every Conversation row with this JID is updated, which after the count check above is
		// exactly one.
		db.update("Conversation", contentValues, selection,
				selectionArgs);
		IMService.getInstance().getApplicationContext().sendBroadcast(intent);
	}

	protected void dealNormalGroupMessage(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		boolean done = false;
		while (done != true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// 处理常规消息
				if (parser.getName().equals("message")) {
					String from = parser.getAttributeValue(null, "from");
					String to = parser.getAttributeValue(null, "to");
				}
				// 处理消息体
				if (parser.getName().equals("body")) {
					String bodystr = parser.nextText();
					PlantextBody body = JsonUtil.format(bodystr,
							PlantextBody.class);
					// A body that cannot be mapped to PlantextBody ends the loop early.
					if (null == body)
						break;
					/**** 定义消息类型 ****/
					YiMessage yiMessage = body.getYIMessage();
					MsgType type = body.getType();
					if (type == MsgType.PLANTEXT) {

					} else if (type == MsgType.AUDIO) {

					} else if (type == MsgType.IMAGE) {

					} else if (type == MsgType.BODY_MSGTYPE_BEGAINANDEND) {

					}

				}

			} else if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}
	}

	protected void dealNormalCloseMessage(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		boolean done = false;
		while (done != true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// 处理常规消息
				if (parser.getName().equals("message")) {
					String from = parser.getAttributeValue(null, "from");
					String to = parser.getAttributeValue(null, "to");
				}
				if (parser.getName().equals("x")) {

				}

			} else if (eventType == XmlPullParser.END_TAG) {
				done = true;
			}
		}
	}

	/**
	 * Returning null means clients cannot bind to this service; it does its work through
	 * processPacket.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Resolves both paths canonically and checks the target lies under the folder, e.g. folder
	 * "/thumbs" and name "a.jpg" give "/thumbs/a.jpg", true, while "../x" resolves to "/x", false;
	 * null or empty names are false.
	 */
	private static boolean isInsideFolder(String folder, String name)
			throws IOException {
		if (name == null || name.length() == 0) {
			return false;
		}
		File base = new File(folder).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		String basePath = base.getPath();
		// Adding the separator stops a sibling such as "/thumbsX/a.jpg" from matching the prefix
		// "/thumbs".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getPath().startsWith(basePath);
	}

	/**
	 * Collects MSG_ID from every row of IMSDK's record cursor and closes the cursor; the receiver
	 * argument plays no part in the query.
	 */
	List<String> getAllPoints(String receiver) {
		List<String> pointList = new ArrayList<String>();
		Cursor cursor = IMSDK.getInstance().msgAllRecord();
		while (cursor.moveToNext()) {
			String msgId = cursor.getString(cursor
					.getColumnIndex("MSG_ID"));
			pointList.add(msgId);
		}
		cursor.close();
		return pointList;
	}
}
