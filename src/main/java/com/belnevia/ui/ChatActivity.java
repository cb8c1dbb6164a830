/*
 * Shows a chat with the peer in mUserTo on top of BaseChatActivity, which supplies the message
 * list, the handler and the send helpers. initChat sets the title from room info or a vCard. It
 * also registers a receiver whose broadcasts reload or refresh the message cursor, and which can
 * close the screen with a dialog when the consultation ends or is refunded. Each outgoing message
 * first updates the peer's Conversation row and then goes out through sendMessage. The title bar's
 * right button ends the consultation by sending a close message and finishing.
 */
package com.belnevia.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.belnevia.adapter.ChatMsgViewAdapter;
import com.belnevia.app.AppData;
import com.belnevia.db.DBManager;
import com.belnevia.db.bean.YiMessage;
import com.belnevia.health.R;
import com.belnevia.sdk.api.IMSDK;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.api.YiXmppRoomInfo;
import com.belnevia.sdk.api.YiXmppVCard;
import com.belnevia.sdk.core.IMCore;
import com.belnevia.ui.base.BaseChatActivity;
import com.belnevia.util.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

import org.jivesoftware.smack.packet.Message;

public class ChatActivity extends BaseChatActivity {
    /**
     * Created and registered in initChat; onDestroy checks it for null before unregistering.
     */
    public MsgReceivedBroadcast mMsgReceivedBroadcast;

    /**
     * Refuses to send until the room is joined and shows a tip instead. Otherwise it marks the
     * peer's Conversation row as not deleted and not dealt, stores the text as its preview with
     * the current time in milliseconds, and then sends the text with a fresh message id.
     */
    @Override
    protected void sendYiIMMessage(String text, String msgType, long playTime, String upLoadAudioId) {

        if (!checkRoomJoined()) {
            showMsgDialog(R.string.str_room_not_joined_sendmsg_tip);
            return;
        }

        Message.Type.fromString(msgType);
        final Intent data = new Intent();
        data.putExtra("SENDER", "huser"+ AppData.getInstance().getUserId());

        SQLiteDatabase db = DBManager.getDb();

        ContentValues values = new ContentValues();
        values.put("IS_DELETE", 0);
        values.put("SUB_MSG",text);
        values.put("DEALT","0");
        values.put("L_UTIME", (new Date()).getTime());

        // Only the row whose JID equals mUserTo changes; if no such row exists, nothing is updated
        // and the message is still sent.
        db.update("Conversation", values, "JID = ?", new String[]{mUserTo});
        sendMessage(text, IMCore.getMsgId());
    }

    /**
     * JIDs that StringUtils.isRoomJid accepts load room info for the title, and every other JID
     * loads a vCard and uses its display name. Load failures and thrown exceptions are ignored, so
     * the title stays as it was.
     */
    @Override
    protected void initChat() {
        if (StringUtils.isRoomJid(mUserTo)) {
            try {
                final YiXmppRoomInfo room = new YiXmppRoomInfo();
                room.load(this, mUserTo, false, true, new YiXmppRoomInfo.YiXmppRoomInfoListener() {
                    @Override
                    public void onSuccess() {
                        // setTitle goes through getHandler(), so the view change runs on the
                        // handler's thread rather than on whichever thread calls onSuccess.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                setTitle(room.getName());
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }catch (Exception ex){

            }
        }else {
            try {
                final YiXmppVCard vcard = new YiXmppVCard();
                vcard.load(this, mUserTo, false, true, new YiXmppVCard.YiXmppVCardListener() {
                    @Override
                    public void onSuccess() {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                setTitle(vcard.displayName());
                            }
                        });
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }catch (Exception ex){

            }
        }

        // Both actions go to one receiver, which stays registered until uninstallListeners or
        // onDestroy removes it.
        mMsgReceivedBroadcast = new MsgReceivedBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("yiim_onMessageReceived");
        intentFilter.addAction("MESSAGE_RECEIVE");
        registerReceiver(mMsgReceivedBroadcast, intentFilter);
    }

    /**
     * The cursor arrives as Object and is cast here, so it must be a Cursor; the owner id uses the
     * same "huser" plus user id form as the SENDER extra in sendYiIMMessage.
     */
    @Override
    protected void initAdapter(Object cursor) {
        mAdapter = new ChatMsgViewAdapter(this, mGifEmotionUtils, (Cursor) cursor, "huser"+ AppData.getInstance().getUserId(), mEmotionManager);
    }
    @Override
    protected void onUIXmppResponse(XmppResult result) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // If uninstallListeners has already removed the receiver, unregistering again throws
        // IllegalArgumentException; only that "Receiver not registered" case is swallowed, and any
        // other is rethrown.
        if(mMsgReceivedBroadcast != null){
            try{
                unregisterReceiver(mMsgReceivedBroadcast);
            }catch (IllegalArgumentException ex){
                if(ex.getMessage().contains("Receiver not registered")){

                }else{
                    throw ex;
                }
            }
        }

    }

    /**
     * Requires the receiver to be registered, because unregistering an unknown receiver throws
     * IllegalArgumentException.
     */
    @Override
    protected void uninstallListeners() {
        unregisterReceiver(mMsgReceivedBroadcast);
    }

    /**
     * A generic received-message event only loads history when nothing is loaded yet, while
     * MESSAGE_RECEIVE may end the screen and always refreshes the list.
     */
    private class MsgReceivedBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("yiim_onMessageReceived")) {

                // 尚无适配器或游标时加载聊天记录
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the handler's thread, so an adapter that already has a cursor
                        // keeps it.
                        if (mAdapter == null || mAdapter.getCursor() == null) {
                            loadRecrod();
                        }
                    }
                });
            } else if (intent.getAction().equals("MESSAGE_RECEIVE")) {
                String event_type = intent.getStringExtra("type");
                String sender = intent.getStringExtra("SENDER");
                // The dialogs appear only for events from the current peer; a null sender or type,
                // or another sender, skips them but still refreshes the list below.
                if(sender != null && event_type != null && sender.equals(mUserTo)) {
                    // An end event shows the sent message as the title of a non-cancelable dialog
                    // whose OK button closes this screen; a refund event does the same with a
                    // notice that the peer cancelled the consultation.
                    if (event_type.equals("BODY_MSGTYPE_BEGAINANDEND")) {
                        String msg = intent.getStringExtra("message");
                        new AlertDialog.Builder(ChatActivity.this)
                                .setTitle(msg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else if (event_type.equals("REFUND_RECORD")) {
                        // 退款
                        new AlertDialog.Builder(ChatActivity.this)
                                .setTitle(mUserToName + "已取消咨询")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }

                // Swaps in the latest 20 records for this peer and record id, then scrolls to the
                // last row; mAdapter must already exist here.
                mAdapter.changeCursor(IMSDK.getInstance().msgRecordWithLimit(20, mUserTo, mUserToRecordid));
                mListView.setSelection(mListView.getCount() - 1);
            }
        }
    }
    @Override
    protected void initDatas(){
        super.initDatas();
        // A chat opened with hidden comments hides both the status bar and the comment area after
        // the base setup has run.
        if (chatType == ChatType.CHATHIDDENCOMMENT){
            mChatStatusBar.setVisibility(View.GONE);
            mChatComment.setVisibility(View.GONE);
        }
    }
    /**
     * Asks for confirmation before ending the consultation; Cancel only logs.
     */
    @Override
    public void onTitleBarRightImgBtnClick(View v) {

        new AlertDialog.Builder(this).setPositiveButton(
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("sure", "确定");
                        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd-HH-mm-ss-SSS");

                        DecimalFormat df = new DecimalFormat("###.###");

                        String msgId;
                        String msgTime;
                        msgId = IMCore.getMsgId();
                        msgTime = sDateFormat.format(Calendar.getInstance()
                                .getTime());

                        String logo = mUserToLogo;
                        String recordId = mUserToRecordid;
                        String hxId = mUserToName;
                        YiMessage m = new YiMessage();
                        m.setType(YiMessage.MsgType.PLANTEXT);
                        // The body is the user's nickname followed by text saying the doctor ends
                        // the consultation. The params carry the message id, close type 1, both
                        // parties as "huser" ids, the user's logo and the record id.
                        m.setBody(AppData.getInstance().getNickName()+"医生"+"结束咨询");

                        m.addParam("msgId", msgId);
                        m.addParam("kCloseType", "1");
                        m.addParam("kReceiver", "huser"+mUserToId);
                        m.addParam("kSender", "huser"+AppData.getInstance().getUserId());
                        m.addParam("logoImage", AppData.getInstance().getLogo());
                        m.addParam("recordid", mUserToRecordid);
                        // The message is sent in its string form together with the same msgId
                        // placed in its params, and the screen finishes right after sending.
                        sendCloseYiIMMessage(m.toString(), msgId);
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("sure", "取消");
            }
        }).setTitle("您确定要结束咨询吗?").create().show();
    }
}
