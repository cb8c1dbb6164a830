/*
 * Maps RoomItem to the ROOM_ITEM table through RowDao, which creates, reads and binds the ten
 * columns purely by position. The Properties ordinals, the array from values and the indices in
 * setValues must line up exactly. RowDao reads cursor column offset+i into element i and binds
 * element i to slot i+1.
 */
package com.belnevia.db.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ROOM_ITEM.
 */
public class RoomItemDao extends RowDao<RoomItem> {

    public static final String TABLENAME = "ROOM_ITEM";

    /**
     * Properties of entity RoomItem, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Every non-key column except the two Dates is a String, so RowDao.createTable declares
         * them TEXT and reads them with getString.
         */
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property RoomJid = new Property(2, String.class, "roomJid", false, "ROOM_JID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Logo = new Property(4, String.class, "logo", false, "LOGO");
        public final static Property GroupName = new Property(5, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Affiliation = new Property(6, String.class, "affiliation", false, "AFFILIATION");
        public final static Property Role = new Property(7, String.class, "role", false, "ROLE");
        public final static Property CTime = new Property(8, java.util.Date.class, "cTime", false, "C_TIME");
        public final static Property LUTime = new Property(9, java.util.Date.class, "lUTime", false, "L_UTIME");
    }

    public RoomItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected RoomItem newEntity() {
        return new RoomItem();
    }

    @Override
    protected Object[] values(RoomItem e) {
        // Built fresh on each call from the getters. RowDao.updateKeyAfterInsert changes element 0
        // of its own copy and passes it to setValues, which rewrites every field, not just the id.
        return new Object[] { e.getId(), e.getJid(), e.getRoomJid(), e.getNickName(), e.getLogo(), e.getGroupName(), e.getAffiliation(), e.getRole(), e.getCTime(), e.getLUTime() };
    }

    @Override
    protected void setValues(RoomItem e, Object[] v) {
        e.setId((Long) v[0]);
        e.setJid((String) v[1]);
        e.setRoomJid((String) v[2]);
        e.setNickName((String) v[3]);
        e.setLogo((String) v[4]);
        e.setGroupName((String) v[5]);
        e.setAffiliation((String) v[6]);
        e.setRole((String) v[7]);
        e.setCTime((java.util.Date) v[8]);
        e.setLUTime((java.util.Date) v[9]);
    }
}
