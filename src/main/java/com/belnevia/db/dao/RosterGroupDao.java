/*
 * Maps RosterGroup to the ROSTER_GROUP table through RowDao, which builds all its SQL handling
 * from the six-element arrays here. Properties, values and setValues must list the same columns in
 * the same order, or values land in the wrong fields.
 */
package com.belnevia.db.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ROSTER_GROUP.
 */
public class RosterGroupDao extends RowDao<RosterGroup> {

    public static final String TABLENAME = "ROSTER_GROUP";

    /**
     * Properties of entity RosterGroup, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Type is an Integer column, so createTable declares it INTEGER, while Name and Owner are
         * TEXT.
         */
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Owner = new Property(3, String.class, "owner", false, "OWNER");
        public final static Property CTime = new Property(4, java.util.Date.class, "cTime", false, "C_TIME");
        public final static Property LUTime = new Property(5, java.util.Date.class, "lUTime", false, "L_UTIME");
    }

    public RosterGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected RosterGroup newEntity() {
        return new RosterGroup();
    }

    @Override
    protected Object[] values(RosterGroup e) {
        return new Object[] { e.getId(), e.getType(), e.getName(), e.getOwner(), e.getCTime(), e.getLUTime() };
    }

    @Override
    protected void setValues(RosterGroup e, Object[] v) {
        // When updateKeyAfterInsert calls this, every field is rewritten from the entity's own
        // values, so only the id changes.
        e.setId((Long) v[0]);
        e.setType((Integer) v[1]);
        e.setName((String) v[2]);
        e.setOwner((String) v[3]);
        e.setCTime((java.util.Date) v[4]);
        e.setLUTime((java.util.Date) v[5]);
    }
}
