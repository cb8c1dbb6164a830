/*
 * Defines a greenDAO schema of nine chat-related entities and runs the generator that turns it
 * into entity and DAO source files. main creates the schema, each add method registers one entity
 * with its columns, and generateAll writes the result. The entities declare no relations or
 * indexes between them; rows refer to each other only through shared string values such as jid,
 * roomJid and recordid. Every entity gets an id key plus cTime and lUTime dates, and no property
 * calls notNull, so every column is nullable.
 */
package com.belnevia.common.gen;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * 数据库表结构定义
 * 
 */
public class HealthDaoGenerator {

	public static void main(String[] args) throws Exception {
        // The schema version is written into the generated code, and existing databases are
        // upgraded only when it differs. Raise it whenever an entity's columns change. Generated
        // classes go into the com.belnevia.db.dao package.
        Schema schema = new Schema(1, "com.belnevia.db.dao");

        // 生成的模块位于工程内
        addConversation(schema);
        // Entity names must stay distinct, because each becomes a generated class and DAO of that
        // name in the one target package.
        addRosterGroup(schema);
        addMessage(schema);
        addRoster(schema);
        addRoom(schema);
        addRoomInfo(schema);
        addConsultation(schema);
        addRoomItem(schema);
        addFriendList(schema);

        // This is a standalone main run at build time, not part of the app. It writes into the
        // existing directory given as the first argument, else into the absolute path below.
        // Regenerated files replace earlier ones, so hand edits in the generated classes are lost.
        new DaoGenerator().generateAll(schema, args.length > 0 ? args[0] : "/SCWork/HealthDeveloper/android/Health/app/src/main/java");
	}
    /**
     * 会话列表
     * @param schema
     */
    private static void addConversation(Schema schema) {
        Entity conversation = schema.addEntity("Conversation");
        // addIdProperty adds a long column named id as the primary key, which the generated DAO
        // uses to load, update and delete a row.
        conversation.addIdProperty();
        // Without notNull, int properties come out as Integer fields, so a value never set reads
        // back as null rather than 0.
        conversation.addIntProperty("dealt");
        conversation.addIntProperty("msgType");
        conversation.addStringProperty("jid");
        conversation.addStringProperty("owner");
        conversation.addStringProperty("subMsg");
        //唯一咨询标识符
        conversation.addStringProperty("recordid");
        conversation.addIntProperty("isDelete");
        // isRooms is a string column here and in Message, not an int like isDelete, so readers
        // compare it as text.
        conversation.addStringProperty("isRooms");
        conversation.addStringProperty("roomJid");
        conversation.addStringProperty("firstTime");
        // Date properties are stored as millisecond numbers and come back as java.util.Date
        // objects, or null if unset.
        conversation.addDateProperty("cTime");
        conversation.addDateProperty("lUTime");
    }

    /**
     * 组表（用于界面显示）
     */
    private static void addRosterGroup(Schema schema) {
        Entity rosterGroup = schema.addEntity("RosterGroup");
        rosterGroup.addIdProperty();
        rosterGroup.addIntProperty("type");
        rosterGroup.addStringProperty("name");  //组名称
        rosterGroup.addStringProperty("owner");
        rosterGroup.addDateProperty("cTime");
        rosterGroup.addDateProperty("lUTime");
    }

    /**
     * 消息表
     */
    private static void addMessage(Schema schema) {
        Entity message = schema.addEntity("Message");
        message.addIdProperty();
        message.addIntProperty("receipt");
        message.addStringProperty("content");
        message.addStringProperty("msgId");
        message.addStringProperty("receiver");
        message.addStringProperty("sender");
        // Column names come from property names, so recordId here becomes RECORD_ID while
        // Conversation's recordid becomes RECORDID; queries matching the two must use each
        // entity's own spelling.
        message.addStringProperty("recordId");
        message.addStringProperty("feedbackstatus");
        message.addStringProperty("roomJid");
        message.addIntProperty("isSend");
        message.addStringProperty("isRooms");
        message.addDateProperty("cTime");
        message.addDateProperty("lUTime");
    }

    /**
     * 好友详细资料信息
     */
    private static void addRoster(Schema schema) {
        Entity roster = schema.addEntity("Roster");
        roster.addIdProperty();
        roster.addIntProperty("presence");
        roster.addStringProperty("type");
        roster.addStringProperty("groupName"); //JSON格式
        roster.addStringProperty("jid");
        roster.addStringProperty("memo");
        roster.addStringProperty("owner");
        roster.addDateProperty("cTime");
        roster.addDateProperty("lUTime");
    }

    /**
     * 群组列表管理
     */
    private static void addRoom(Schema schema) {
        Entity room = schema.addEntity("Room");
        room.addIdProperty();
        room.addIntProperty("autoJoin");
        room.addStringProperty("affiliation");
        room.addStringProperty("groupName");  //JSON格式
        room.addStringProperty("jid");
        room.addStringProperty("nick");
        room.addStringProperty("owner");
        room.addStringProperty("sysgrp");
        room.addDateProperty("cTime");
        room.addDateProperty("lUTime");
    }

    /**
     * 群组用户管理
     */
    private static void addRoomInfo(Schema schema) {
        Entity roomInfo = schema.addEntity("RoomInfo");
        roomInfo.addIdProperty();
        roomInfo.addStringProperty("jid");
        roomInfo.addStringProperty("desc");
        roomInfo.addDateProperty("cTime");
        roomInfo.addDateProperty("lUTime");
    }

    /**
     * 用于缓存医生回复的问题内容
     */
    private static void addConsultation(Schema schema) {
        // Consultation spells recordid like Conversation, so both get the same RECORDID column
        // name.
        Entity consultation = schema.addEntity("Consultation");
        consultation.addIdProperty();
        consultation.addStringProperty("content");
        consultation.addStringProperty("msgId");
        consultation.addStringProperty("recordid");
        consultation.addDateProperty("cTime");
        consultation.addDateProperty("lUTime");
    }

    /**
     * 群组成员
     * @param schema
     */
    private static void addRoomItem(Schema schema) {
        Entity roomItem = schema.addEntity("RoomItem");
        roomItem.addIdProperty();
        roomItem.addStringProperty("jid");
        // roomJid holds the room's jid as plain text; with no relation declared, the generated
        // RoomItem class has no link to Room.
        roomItem.addStringProperty("roomJid");
        roomItem.addStringProperty("nickName");
        roomItem.addStringProperty("logo");
        roomItem.addStringProperty("groupName");
        roomItem.addStringProperty("affiliation");
        roomItem.addStringProperty("role");
        roomItem.addDateProperty("cTime");
        roomItem.addDateProperty("lUTime");
    }

    /**
     * 好友列表
     * @param schema
     */
    private static void addFriendList(Schema schema) {
        Entity friendList = schema.addEntity("FriendList");
        // Like every other entity, FriendList takes its key from addIdProperty; userId is a
        // separate text column, so it is not the key and may repeat across rows.
        friendList.addIdProperty();
        friendList.addStringProperty("nickName");
        friendList.addStringProperty("logo");
        friendList.addStringProperty("userId");
        friendList.addStringProperty("owner");
        friendList.addDateProperty("cTime");
        friendList.addDateProperty("lUTime");
    }
}
