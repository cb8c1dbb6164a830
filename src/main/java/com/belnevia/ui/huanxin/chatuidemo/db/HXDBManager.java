/*
 * Bridges the app's own message storage and the Easemob chat SDK. getMessage reads stored records
 * through IMSDK and turns each into a TXT EMMessage, giving it a new id via getMessageId;
 * insertMessage writes a YiMessage row into the MESSAGE table of the SQLCipher database from
 * DBManager. The build methods serialize a YiMessage with params such as msgId, sender logo and
 * nickname into a string, and the create methods make addressed text EMMessages. Users are
 * addressed as "huser" followed by their id.
 */
package com.belnevia.ui.huanxin.chatuidemo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;

import com.belnevia.app.AppData;
import com.belnevia.db.DBManager;
import com.belnevia.db.bean.YiMessage;
import com.belnevia.dictionaries.Body;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.core.IMCore;
import com.belnevia.ui.huanxin.chatuidemo.utils.ImageUtils;
import com.belnevia.util.JsonUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.PathUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.jivesoftware.smack.packet.Packet;

public class HXDBManager {
    /**
     * Lazily created single instance returned to every caller of getHXDBManager.
     */
    private static HXDBManager instance = null;

    public static HXDBManager getHXDBManager() {
        if (instance == null) {
            instance = new HXDBManager();
        }
        return instance;
    }


    /**
     * Builds TXT messages from up to 20 stored records for userTo. A record counts as sent only
     * when SENDER equals "huser" plus the current user id; a null SENDER throws.
     */
    public List<EMMessage> getMessage(String userTo) {
        List<EMMessage> messages = new ArrayList<>();
        Cursor cursor = IMSDK.getInstance().msgRecordWithLimit(20, userTo, "");
        while (cursor.moveToNext()) {
            String content = cursor.getString(cursor.getColumnIndex("CONTENT"));
            String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
            String msgId = cursor.getString(cursor.getColumnIndex("MSG_ID"));
            String receiver = cursor.getString(cursor.getColumnIndex("RECEIVER"));
            EMMessage message;
            if (sender.equals("huser" + AppData.getInstance().getUserId())) {
                //发送的消息
                message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            } else {
                //接受到的 消息
                message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            }
            //创建 文字消息
            TextMessageBody txtBody = new TextMessageBody(content);
            //设置消息的 发送方 及接收方
            message.addBody(txtBody);
            // The stored MSG_ID is not used as is: getMessageId converts it, so a non-numeric
            // value throws here.
            message.setMsgId(getMessageId(msgId));
            // The RECEIVER column is passed to setReceipt, and the SENDER column becomes the from
            // field.
            message.setReceipt(receiver);
            message.setFrom(sender);
            //将消息存入 Message列表中
            messages.add(message);
        }
        cursor.close();
        return messages;
    }


    //指定每一条消息的 msgId
    public String getMessageId(String msgId) {
        // Treats msgId as a decimal number, scales it by 1000 and rounds; for example 1500000000.5
        // gives 1500000000500, hex 15d3ef799f4, and dropping the first six hex digits leaves
        // 799f4, so the result is a Smack packet id plus "-799f4". A value with exactly six hex
        // digits leaves an empty suffix, and one below 1048576 (fewer than six digits) makes
        // substring throw.
        long millis = Math.round(Double.valueOf(msgId) * 1000);
        String hexTime = Long.toHexString(millis);
        hexTime = hexTime.substring(6);
        return Packet.nextID() + "-" + hexTime;
    }

    //将聊天信息存入数据库
    public void insertMessage(YiMessage yiMessage, String sender, String receiver, String recordId, String msgId) {
        SQLiteDatabase db = DBManager.getDb();
        ContentValues contentValues = new ContentValues();
        // CONTENT holds the YiMessage's string form and C_TIME the insert moment in epoch
        // milliseconds, not the message's own time.
        contentValues.put("CONTENT", yiMessage.toString());
        contentValues.put("SENDER", sender);
        contentValues.put("RECEIVER", receiver);
        contentValues.put("record_id", recordId);
        contentValues.put("C_TIME", new Date().getTime());
        contentValues.put("MSG_ID", msgId);
        db.insert("MESSAGE", null, contentValues);
    }




/******************************************将消息封装为JSON************************************/

    public String buildMessage(YiMessage.MsgType type, String msg, String recordid, String localPath) {
        // textKey is the current local time formatted as year, month, day, hour, minute, second
        // and millisecond joined by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        String msgId = IMCore.getMsgId();
        String textKey = sdf.format(Calendar.getInstance().getTime());
        YiMessage message = new YiMessage();
        message.setType(type);
        message.setBody(msg);
        message.addParam("msgId", msgId);
        message.addParam("textKey", textKey);
        //图片消息
        if (type == YiMessage.MsgType.IMAGE) {
            //图片名称
            String imageFilePath = PathUtil.getInstance().getImagePath() + "/" + ImageUtils.HXgetImageName(msg);
            int height = 0, width = 0;
            // 获取这个图片的宽和高，注意此处的bitmap为null 不占用内存
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only reads the image size into options and
            // returns no bitmap; if localPath cannot be decoded the out sizes are -1, which then
            // go into the height and width params.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            options.inJustDecodeBounds = false;
            height = options.outHeight;
            width = options.outWidth;
            // imageKey is the name ImageUtils derives from msg, the same name used to form the
            // image path above.
            message.addParam("imageKey", ImageUtils.HXgetImageName(msg));
            message.addParam("height", height + "");
            message.addParam("width", width + "");
            message.addParam("small_height", "120 ");
            message.addParam("filePath", localPath);
        }
        //用户头像
        message.addParam("userLogo", AppData.getInstance().getLogo());
        message.addParam("recordid", recordid);
        message.addParam("nickName", AppData.getInstance().getNickName());

        return message.toString();

    }

    //录音文件
    public String buildVoiceMessage(YiMessage.MsgType type, String msg, String recordid, String duration, String filePath) {
        // Builds a voice message much like buildMessage but without textKey; audioKey is derived
        // from msg with the same ImageUtils helper used for image names, and duration and filePath
        // are stored as given.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        String msgId = IMCore.getMsgId();
        String textKey = sdf.format(Calendar.getInstance().getTime());
        YiMessage message = new YiMessage();
        message.setType(type);
        message.setBody(msg);
        message.addParam("msgId", msgId);
        //录音文件 名字
        message.addParam("audioKey", ImageUtils.HXgetImageName(msg));
        //用户头像
        message.addParam("userLogo", AppData.getInstance().getLogo());
        message.addParam("audio_duration", duration);
        message.addParam("recordid", recordid);
        message.addParam("nickName", AppData.getInstance().getNickName());
        message.addParam("filePath", filePath);
        return message.toString();
    }


    //获取JSON内容封装为对象
    public Body getBody(String json) {
        return JsonUtil.format(json, Body.class);
    }

    public EMMessage createSentTextMsg(String to, long msgId, String content) {
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT); // EMMessage.Type.TXT
        TextMessageBody body = new TextMessageBody(content);
        msg.addBody(body);
        // The recipient id gets the "huser" prefix here, and the msgId argument is used as the
        // message time rather than as an id.
        msg.setTo("huser" + to);
        msg.setFrom("huser" + AppData.getInstance().getUserId());
        msg.setMsgTime(msgId);
        return msg;
    }

    public EMMessage createReceivedTextMsg(String from, long msgId, String content) {
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT); // EMMessage.Type.TXT
        TextMessageBody body = new TextMessageBody(content);
        msg.addBody(body);
        // from is stored as given with no prefix added, while the recipient is always the current
        // user with the prefix.
        msg.setFrom(from);
        msg.setTo("huser" + AppData.getInstance().getUserId());
        msg.setMsgTime(msgId);
        return msg;
    }

}
