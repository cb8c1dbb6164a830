/*
 * Maps RoomInfo to the ROOM_INFO table. RowDao handles all SQL work from the five-element arrays
 * built here, so Properties, values and setValues must keep one column order.
 */
package com.belnevia.db.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ROOM_INFO.
 */
public class RoomInfoDao extends RowDao<RoomInfo> {

    public static final String TABLENAME = "ROOM_INFO";

    /**
     * Properties of entity RoomInfo, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        /**
         * The column name DESC is also an SQL keyword. RowDao.createTable wraps every column name
         * in single quotes, which lets SQLite accept it as a column name.
         */
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property CTime = new Property(3, java.util.Date.class, "cTime", false, "C_TIME");
        public final static Property LUTime = new Property(4, java.util.Date.class, "lUTime", false, "L_UTIME");
    }

    public RoomInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected RoomInfo newEntity() {
        return new RoomInfo();
    }

    @Override
    protected Object[] values(RoomInfo e) {
        return new Object[] { e.getId(), e.getJid(), e.getDesc(), e.getCTime(), e.getLUTime() };
    }

    @Override
    protected void setValues(RoomInfo e, Object[] v) {
        // v[0] is null only when the _id column was null in the cursor.
        e.setId((Long) v[0]);
        e.setJid((String) v[1]);
        e.setDesc((String) v[2]);
        e.setCTime((java.util.Date) v[3]);
        e.setLUTime((java.util.Date) v[4]);
    }
}
