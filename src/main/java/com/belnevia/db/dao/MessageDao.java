/*
 * Maps Message to the MESSAGE table through RowDao, which reads, binds and keys rows purely by
 * array position. The thirteen Properties, the array from values and the indices in setValues must
 * stay in the same order. A column added in one place but not the others shifts every later value
 * into the wrong field or fails a cast.
 */
package com.belnevia.db.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MESSAGE.
 */
public class MessageDao extends RowDao<Message> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Receipt and IsSend are Integer properties, so RowDao creates their columns as INTEGER
         * and reads them with getInt. IsRooms, though similar in name, is a String and is stored
         * as TEXT.
         */
        public final static Property Receipt = new Property(1, Integer.class, "receipt", false, "RECEIPT");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property MsgId = new Property(3, String.class, "msgId", false, "MSG_ID");
        public final static Property Receiver = new Property(4, String.class, "receiver", false, "RECEIVER");
        public final static Property Sender = new Property(5, String.class, "sender", false, "SENDER");
        public final static Property RecordId = new Property(6, String.class, "recordId", false, "RECORD_ID");
        public final static Property Feedbackstatus = new Property(7, String.class, "feedbackstatus", false, "FEEDBACKSTATUS");
        public final static Property RoomJid = new Property(8, String.class, "roomJid", false, "ROOM_JID");
        public final static Property IsSend = new Property(9, Integer.class, "isSend", false, "IS_SEND");
        public final static Property IsRooms = new Property(10, String.class, "isRooms", false, "IS_ROOMS");
        /**
         * The two Date columns are created as INTEGER and hold Date.getTime() milliseconds, and
         * RowDao rebuilds them with new Date(long).
         */
        public final static Property CTime = new Property(11, java.util.Date.class, "cTime", false, "C_TIME");
        public final static Property LUTime = new Property(12, java.util.Date.class, "lUTime", false, "L_UTIME");
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected Message newEntity() {
        return new Message();
    }

    @Override
    protected Object[] values(Message e) {
        // Element 0 is the id, which RowDao treats as the key and overwrites with the row id after
        // insert.
        return new Object[] { e.getId(), e.getReceipt(), e.getContent(), e.getMsgId(), e.getReceiver(), e.getSender(), e.getRecordId(), e.getFeedbackstatus(), e.getRoomJid(), e.getIsSend(), e.getIsRooms(), e.getCTime(), e.getLUTime() };
    }

    @Override
    protected void setValues(Message e, Object[] v) {
        e.setId((Long) v[0]);
        e.setReceipt((Integer) v[1]);
        e.setContent((String) v[2]);
        e.setMsgId((String) v[3]);
        e.setReceiver((String) v[4]);
        e.setSender((String) v[5]);
        e.setRecordId((String) v[6]);
        e.setFeedbackstatus((String) v[7]);
        e.setRoomJid((String) v[8]);
        e.setIsSend((Integer) v[9]);
        e.setIsRooms((String) v[10]);
        e.setCTime((java.util.Date) v[11]);
        e.setLUTime((java.util.Date) v[12]);
    }
}
