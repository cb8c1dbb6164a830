/*
 * Maps Roster to the ROSTER table through RowDao, which does all reading, binding and key handling
 * from the nine-element arrays built here. The order of Properties, values and setValues must
 * match, since position i in the array is both cursor column offset+i and bind slot i+1.
 */
package com.belnevia.db.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ROSTER.
 */
public class RosterDao extends RowDao<Roster> {

    public static final String TABLENAME = "ROSTER";

    /**
     * Properties of entity Roster, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Presence is an Integer column. RowDao reads it with getInt and binds it through
         * Number.longValue, so an int value like 2 is written as the long 2.
         */
        public final static Property Presence = new Property(1, Integer.class, "presence", false, "PRESENCE");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Jid = new Property(4, String.class, "jid", false, "JID");
        public final static Property Memo = new Property(5, String.class, "memo", false, "MEMO");
        public final static Property Owner = new Property(6, String.class, "owner", false, "OWNER");
        public final static Property CTime = new Property(7, java.util.Date.class, "cTime", false, "C_TIME");
        public final static Property LUTime = new Property(8, java.util.Date.class, "lUTime", false, "L_UTIME");
    }

    public RosterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected Roster newEntity() {
        return new Roster();
    }

    @Override
    protected Object[] values(Roster e) {
        return new Object[] { e.getId(), e.getPresence(), e.getType(), e.getGroupName(), e.getJid(), e.getMemo(), e.getOwner(), e.getCTime(), e.getLUTime() };
    }

    @Override
    protected void setValues(Roster e, Object[] v) {
        // The casts match the types RowDao.readEntity produces for each Property. A mismatch
        // between a Property type and the cast here throws ClassCastException on the first read.
        e.setId((Long) v[0]);
        e.setPresence((Integer) v[1]);
        e.setType((String) v[2]);
        e.setGroupName((String) v[3]);
        e.setJid((String) v[4]);
        e.setMemo((String) v[5]);
        e.setOwner((String) v[6]);
        e.setCTime((java.util.Date) v[7]);
        e.setLUTime((java.util.Date) v[8]);
    }
}
