/*
 * Maps FriendList to the FRIEND_LIST table by handing RowDao the entity's seven values in one
 * fixed order, and RowDao does all cursor reading, statement binding and key handling with that
 * order. Properties, values and setValues must list the columns identically, because index i of
 * the array is property ordinal i, cursor column offset+i and bind slot i+1.
 */
package com.belnevia.db.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FRIEND_LIST.
 */
public class FriendListDao extends RowDao<FriendList> {

    public static final String TABLENAME = "FRIEND_LIST";

    /**
     * Properties of entity FriendList, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property Logo = new Property(2, String.class, "logo", false, "LOGO");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Owner = new Property(4, String.class, "owner", false, "OWNER");
        public final static Property CTime = new Property(5, java.util.Date.class, "cTime", false, "C_TIME");
        public final static Property LUTime = new Property(6, java.util.Date.class, "lUTime", false, "L_UTIME");
    }

    public FriendListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected FriendList newEntity() {
        return new FriendList();
    }

    @Override
    protected Object[] values(FriendList e) {
        // Index 0 must be the id, because RowDao.getKey and updateKeyAfterInsert both read or
        // replace element 0.
        return new Object[] { e.getId(), e.getNickName(), e.getLogo(), e.getUserId(), e.getOwner(), e.getCTime(), e.getLUTime() };
    }

    @Override
    protected void setValues(FriendList e, Object[] v) {
        // The casts hold because RowDao.readEntity builds each element from the matching Property
        // type, or leaves it null.
        e.setId((Long) v[0]);
        e.setNickName((String) v[1]);
        e.setLogo((String) v[2]);
        e.setUserId((String) v[3]);
        e.setOwner((String) v[4]);
        e.setCTime((java.util.Date) v[5]);
        e.setLUTime((java.util.Date) v[6]);
    }
}
