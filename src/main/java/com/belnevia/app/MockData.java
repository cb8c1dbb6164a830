package com.belnevia.app;

import com.belnevia.db.dao.Conversation;
import com.belnevia.db.dao.Message;
import com.belnevia.db.dao.Roster;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds fixed sample messages, roster entries and conversations in memory.
 */
public class MockData {
    private static MockData mInstance = null;

    private List<Message> messages; // 消息列表
    private List<Roster> rosters; // 好友列表
    private List<Conversation> conversations; // 会话列表

    /**
     * Builds all sample data once, in this order, when the instance is first created.
     */
    private MockData() {
        initMessages();
        initRosters();
        initConversation();
    }

    public final static MockData getInstance() {
        if (mInstance == null) {
            mInstance = new MockData();
        }
        return mInstance;
    }

    /**
     * All three messages share one msgId, sender and receiver and differ only in body text;
     * content is JSON with "type" and "body".
     */
    public void initMessages() {
        Message message1 = new Message();

        // 2 means the receiver has accepted the message.
        message1.setReceipt(AppConstant.MESSAGE_RECEIPT_FINISH);
        message1.setMsgId("uid-14d084b8-0000000f");
        message1.setReceiver("10000000000@localhost");
        message1.setSender("user01@localhost");
        message1.setContent("{\"type\" : \"system\",\"body\" : \"已同意您的好友000请求\"}");
        // Each new Date() is taken separately, so CTime and LUTime may differ by a few
        // milliseconds.
        message1.setCTime(new Date());
        message1.setLUTime(new Date());

        Message message2 = new Message();
        message2.setReceipt(AppConstant.MESSAGE_RECEIPT_FINISH);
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
     * The three conversations differ in owner and in the subMsg type: audio, image and plantext.
     */
    public void initConversation() {

        Conversation c1 = new Conversation();
        c1.setDealt(1);
        c1.setMsgType(1);
        c1.setJid("10000000000@localhost");
        c1.setOwner("huser235");
        c1.setSubMsg("{\"type\" : \"audio\",\"body\" : \"已同意您的好友1111请求\"}");
        c1.setRecordid("222");
        c1.setIsDelete(0);
        c1.setIsRooms("0");
        c1.setRoomJid("user01@localhost");
        c1.setFirstTime("1");
        c1.setCTime(new Date());
        c1.setLUTime(new Date());

        Conversation c2 = new Conversation();
        c2.setDealt(1);
        c2.setMsgType(1);
        c2.setJid("10000000000@localhost");
        c2.setOwner("user01@localhost");
        c2.setSubMsg("{\"type\" : \"image\",\"body\" : \"已同意您的好友1111请求\"}");
        c2.setRecordid("222");
        c2.setIsDelete(0);
        c2.setIsRooms("0");
        c2.setRoomJid("user01@localhost");
        c2.setFirstTime("1");
        c2.setCTime(new Date());
        c2.setLUTime(new Date());

        Conversation c3 = new Conversation();
        c3.setDealt(1);
        c3.setMsgType(1);
        c3.setJid("10000000000@localhost");
        c3.setOwner("user01@localhost");
        c3.setSubMsg("{\"type\" : \"plantext\",\"body\" : \"已同意您的好友1111请求\"}");
        c3.setRecordid("222");
        c3.setIsDelete(0);
        c3.setIsRooms("0");
        c3.setRoomJid("user01@localhost");
        c3.setFirstTime("1");
        c3.setCTime(new Date());
        c3.setLUTime(new Date());



        // Assigned fresh here, so calling this again replaces the earlier list instead of adding
        // to it.
        conversations = new ArrayList<>();

        conversations.add(c1);
        conversations.add(c2);
        conversations.add(c3);
    }

    public void initRosters() {
        Roster roster1 = new Roster();
        roster1.setPresence(0);
        roster1.setType("8");
        roster1.setJid("user01@localhost");
        roster1.setMemo("Demo");
        roster1.setGroupName("groupName 1");
        // Owners here are bare numbers, while message receivers use the same number with an
        // "@localhost" suffix.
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
