/*
 * greenDAO access for the CONSULTATION table. Properties lists its six columns with ordinals 0 to
 * 5, and values and setValues convert between a Consultation and an Object array indexed by those
 * ordinals.
 */
package com.belnevia.db.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CONSULTATION.
 */
public class ConsultationDao extends RowDao<Consultation> {

    public static final String TABLENAME = "CONSULTATION";

    /**
     * Properties of entity Consultation, in column order.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key. Each ordinal is also the index of its column in the
         * values array.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property MsgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        public final static Property Recordid = new Property(3, String.class, "recordid", false, "RECORDID");
        public final static Property CTime = new Property(4, java.util.Date.class, "cTime", false, "C_TIME");
        public final static Property LUTime = new Property(5, java.util.Date.class, "lUTime", false, "L_UTIME");
    }

    public ConsultationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected Consultation newEntity() {
        return new Consultation();
    }

    @Override
    protected Object[] values(Consultation e) {
        // Array positions must match the Property ordinals; reordering here without renumbering
        // would put values in the wrong columns.
        return new Object[] { e.getId(), e.getContent(), e.getMsgId(), e.getRecordid(), e.getCTime(), e.getLUTime() };
    }

    @Override
    protected void setValues(Consultation e, Object[] v) {
        // Each slot is cast to its property's declared type, index for index with values above.
        e.setId((Long) v[0]);
        e.setContent((String) v[1]);
        e.setMsgId((String) v[2]);
        e.setRecordid((String) v[3]);
        e.setCTime((java.util.Date) v[4]);
        e.setLUTime((java.util.Date) v[5]);
    }
}
