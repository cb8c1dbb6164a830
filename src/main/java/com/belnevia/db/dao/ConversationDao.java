/*
 * greenDAO access for the CONVERSATION table, with eighteen columns given ordinals 0 to 17 in
 * Properties. values and setValues convert between a Conversation and an Object array indexed by
 * those ordinals. The conversation list reads several of these columns straight from its cursor by
 * column name, so renaming one changes what rows show.
 */
package com.belnevia.db.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CONVERSATION.
 */
public class ConversationDao extends RowDao<Conversation> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation, in column order.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The conversation list shows DEALT as the unread badge and tags the delete button with
         * it.
         */
        public final static Property Dealt = new Property(1, Integer.class, "dealt", false, "DEALT");
        public final static Property MsgType = new Property(2, Integer.class, "msgType", false, "MSG_TYPE");
        /**
         * The list tags the delete button with JID and stores it, with "huser" removed, as the
         * asker id of the row's position.
         */
        public final static Property Jid = new Property(3, String.class, "jid", false, "JID");
        public final static Property Owner = new Property(4, String.class, "owner", false, "OWNER");
        public final static Property SubMsg = new Property(5, String.class, "subMsg", false, "SUB_MSG");
        /**
         * RECORDID is matched against the server records' recordId to pick the consultation state
         * text.
         */
        public final static Property Recordid = new Property(6, String.class, "recordid", false, "RECORDID");
        public final static Property IsDelete = new Property(7, Integer.class, "isDelete", false, "IS_DELETE");
        public final static Property IsRooms = new Property(8, String.class, "isRooms", false, "IS_ROOMS");
        public final static Property RoomJid = new Property(9, String.class, "roomJid", false, "ROOM_JID");
        public final static Property FirstTime = new Property(10, String.class, "firstTime", false, "FIRST_TIME");
        public final static Property CTime = new Property(11, java.util.Date.class, "cTime", false, "C_TIME");
        public final static Property LUTime = new Property(12, java.util.Date.class, "lUTime", false, "L_UTIME");
        public final static Property ChatType = new Property(13, Integer.class, "chatType", false, "CHAT_TYPE");
        /**
         * BABY_NAME, BABY_SEX, BABY_AGE and USER_LOGO fill a list row's name line and logo; a
         * BABY_SEX of "0" shows 女.
         */
        public final static Property BabyName = new Property(14, String.class, "babyName", false, "BABY_NAME");
        public final static Property BabySex = new Property(15, String.class, "babySex", false, "BABY_SEX");
        public final static Property BabyAge = new Property(16, String.class, "babyAge", false, "BABY_AGE");
        public final static Property UserLogo = new Property(17, String.class, "userLogo", false, "USER_LOGO");
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected Conversation newEntity() {
        return new Conversation();
    }

    @Override
    protected Object[] values(Conversation e) {
        // Eighteen slots in ordinal order 0 to 17. A new column needs a Property, a slot here and
        // a setter line below, all at the same index.
        return new Object[] { e.getId(), e.getDealt(), e.getMsgType(), e.getJid(), e.getOwner(), e.getSubMsg(), e.getRecordid(), e.getIsDelete(), e.getIsRooms(), e.getRoomJid(), e.getFirstTime(), e.getCTime(), e.getLUTime(), e.getChatType(), e.getBabyName(), e.getBabySex(), e.getBabyAge(), e.getUserLogo() };
    }

    @Override
    protected void setValues(Conversation e, Object[] v) {
        // Each slot is cast to its property's declared type: Long, Integer, String or Date, index
        // for index with values above.
        e.setId((Long) v[0]);
        e.setDealt((Integer) v[1]);
        e.setMsgType((Integer) v[2]);
        e.setJid((String) v[3]);
        e.setOwner((String) v[4]);
        e.setSubMsg((String) v[5]);
        e.setRecordid((String) v[6]);
        e.setIsDelete((Integer) v[7]);
        e.setIsRooms((String) v[8]);
        e.setRoomJid((String) v[9]);
        e.setFirstTime((String) v[10]);
        e.setCTime((java.util.Date) v[11]);
        e.setLUTime((java.util.Date) v[12]);
        e.setChatType((Integer) v[13]);
        e.setBabyName((String) v[14]);
        e.setBabySex((String) v[15]);
        e.setBabyAge((String) v[16]);
        e.setUserLogo((String) v[17]);
    }
}
