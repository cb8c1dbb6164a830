/*
 * Builds a fixed set of sample messages, roster entries and conversations in memory. The single
 * instance is created on the first getInstance call, whose constructor runs initMessages,
 * initRosters and initConversation in that order. Each record is filled through its setters with
 * fixed text and the current time, and the conversations end up in a three-item list that replaces
 * any earlier one.
 */
package com.belnevia.app;

import com.belnevia.db.dao.Conversation;
import com.belnevia.db.dao.Message;
import com.belnevia.db.dao.Roster;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MockData {
    private static MockData mInstance = null;

    private List<Message> messages; // 消息列表
    private List<Roster> rosters; // 好友列表
    private List<Conversation> conversations; // 会话列表

    /**
     * Runs the three builders once; their order does not matter, since none of them reads
     * another's output.
     */
    private MockData() {
        initMessages();
        initRosters();
        initConversation();
    }

    /**
     * Lazily created and then reused, so the sample records are built once per process unless an
     * init method is called again directly.
     */
    public final static MockData getInstance() {
        if (mInstance == null) {
            mInstance = new MockData();
        }
        return mInstance;
    }

    /**
     * Creates three system-type messages marked with the finished receipt code, each stamped with
     * the current time.
     */
    public void initMessages() {
        Message message1 = new Message();

        message1.setReceipt(AppConstant.MESSAGE_RECEIPT_FINISH);
        message1.setMsgId("uid-14d084b8-0000000f");
        message1.setReceiver("10000000000@localhost");
        message1.setSender("user01@localhost");
        message1.setContent("{\"type\" : \"system\",\"body\" : \"已同意您的好友000请求\"}");
        message1.setCTime(new Date());
        message1.setLUTime(new Date());

        Message message2 = new Message();
        message2.setReceipt(AppConstant.MESSAGE_RECEIPT_FINISH);
        // Same message ID as the first message; the three messages differ only in their body text.
        message2.setMsgId("uid-14d084b8-0000000f");
        message2.setReceiver("10000000000@localhost");
        message2.setSender("user01@localhost");
        message2.setContent("{\"type\" : \"system\",\"body\" : \"已同意您的好友1111请求\"}");
        message2.setCTime(new Date());
        message2.setLUTime(new Date());

        Message message3 = new Message();
        message3.setReceipt(AppConstant.MESSAGE_RECEIPT_FINISH);
        message3.setMsgId("uid-14d084b8-0000000f");
        message3.setReceiver("10000000000@localhost");
        message3.setSender("user01@localhost");
        message3.setContent("{\"type\" : \"system\",\"body\" : \"已同意您的2222好友请求\"}");
        message3.setCTime(new Date());
        message3.setLUTime(new Date());
    }

    /**
     * Builds three conversations that differ in owner and in the type named inside the subMsg
     * JSON: audio, image and plantext.
     */
    public void initConversation() {

        Conversation conversation1 = new Conversation();
        conversation1.setDealt(1);
        conversation1.setMsgType(1);
        conversation1.setJid("10000000000@localhost");
        conversation1.setOwner("huser235");
        conversation1.setSubMsg("{\"type\" : \"audio\",\"body\" : \"已同意您的好友1111请求\"}");
        conversation1.setRecordid("222");
        conversation1.setIsDelete(0);
        conversation1.setIsRooms("0");
        conversation1.setRoomJid("user01@localhost");
        conversation1.setFirstTime("1");
        // Creation and last-update times are both taken at the moment this method runs.
        conversation1.setCTime(new Date());
        conversation1.setLUTime(new Date());

        Conversation conversation2 = new Conversation();
        conversation2.setDealt(1);
        conversation2.setMsgType(1);
        conversation2.setJid("10000000000@localhost");
        conversation2.setOwner("user01@localhost");
        conversation2.setSubMsg("{\"type\" : \"image\",\"body\" : \"已同意您的好友1111请求\"}");
        conversation2.setRecordid("222");
        conversation2.setIsDelete(0);
        conversation2.setIsRooms("0");
        conversation2.setRoomJid("user01@localhost");
        conversation2.setFirstTime("1");
        conversation2.setCTime(new Date());
        conversation2.setLUTime(new Date());

        Conversation conversation3 = new Conversation();
        conversation3.setDealt(1);
        conversation3.setMsgType(1);
        conversation3.setJid("10000000000@localhost");
        conversation3.setOwner("user01@localhost");
        conversation3.setSubMsg("{\"type\" : \"plantext\",\"body\" : \"已同意您的好友1111请求\"}");
        conversation3.setRecordid("222");
        conversation3.setIsDelete(0);
        conversation3.setIsRooms("0");
        conversation3.setRoomJid("user01@localhost");
        conversation3.setFirstTime("1");
        conversation3.setCTime(new Date());
        conversation3.setLUTime(new Date());



        // A fresh list on each call: calling initConversation again drops the previous three
        // entries and holds three new ones, never six.
        conversations = new ArrayList<>();

        conversations.add(conversation1);
        conversations.add(conversation2);
        conversations.add(conversation3);
    }

    /**
     * Creates three roster entries under one owner and one group, all with presence 0 and type
     * "8"; they differ only in jid and memo.
     */
    public void initRosters() {
        Roster roster1 = new Roster();
        roster1.setPresence(0);
        roster1.setType("8");
        roster1.setJid("user01@localhost");
        roster1.setMemo("Demo");
        roster1.setGroupName("groupName 1");
        roster1.setOwner("10000000000");

        Roster roster2 = new Roster();
        roster2.setPresence(0);
        roster2.setType("8");
        roster2.setJid("test01@localhost");
        roster2.setMemo("Test 01");
        roster2.setGroupName("groupName 1");
        roster2.setOwner("10000000000");

        Roster roster3 = new Roster();
        roster3.setPresence(0);
        roster3.setType("8");
        roster3.setJid("12313@localhost");
        roster3.setMemo("123 123");
        roster3.setGroupName("groupName 1");
        roster3.setOwner("10000000000");
    }
}
