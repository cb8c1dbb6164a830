/*
 * Maps Room to the ROOM table through RowDao, which reads, binds and keys rows only by array
 * position. Properties, values and setValues must agree on all ten positions, with the id first,
 * since RowDao's getKey and updateKeyAfterInsert use element 0.
 */
package com.belnevia.db.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ROOM.
 */
public class RoomDao extends RowDao<Room> {

    public static final String TABLENAME = "ROOM";

    /**
     * Properties of entity Room, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * AutoJoin is the only Integer column besides the id. RowDao reads it with getInt and
         * binds it through Number.longValue, and a null value leaves its cleared bind slot
         * unbound, so the column gets NULL.
         */
        public final static Property AutoJoin = new Property(1, Integer.class, "autoJoin", false, "AUTO_JOIN");
        public final static Property Affiliation = new Property(2, String.class, "affiliation", false, "AFFILIATION");
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Jid = new Property(4, String.class, "jid", false, "JID");
        public final static Property Nick = new Property(5, String.class, "nick", false, "NICK");
        public final static Property Owner = new Property(6, String.class, "owner", false, "OWNER");
        public final static Property Sysgrp = new Property(7, String.class, "sysgrp", false, "SYSGRP");
        /**
         * Dates are kept as millisecond INTEGER values. For example, a Date with getTime() 1000 is
         * bound as 1000 and read back as new Date(1000).
         */
        public final static Property CTime = new Property(8, java.util.Date.class, "cTime", false, "C_TIME");
        public final static Property LUTime = new Property(9, java.util.Date.class, "lUTime", false, "L_UTIME");
    }

    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected Room newEntity() {
        return new Room();
    }

    @Override
    protected Object[] values(Room e) {
        return new Object[] { e.getId(), e.getAutoJoin(), e.getAffiliation(), e.getGroupName(), e.getJid(), e.getNick(), e.getOwner(), e.getSysgrp(), e.getCTime(), e.getLUTime() };
    }

    @Override
    protected void setValues(Room e, Object[] v) {
        e.setId((Long) v[0]);
        e.setAutoJoin((Integer) v[1]);
        e.setAffiliation((String) v[2]);
        e.setGroupName((String) v[3]);
        e.setJid((String) v[4]);
        e.setNick((String) v[5]);
        e.setOwner((String) v[6]);
        e.setSysgrp((String) v[7]);
        e.setCTime((java.util.Date) v[8]);
        e.setLUTime((java.util.Date) v[9]);
    }
}
