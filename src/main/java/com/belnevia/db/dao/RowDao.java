/*
 * Implements greenDAO's cursor and statement hooks once for every entity DAO in the package by
 * working on Object arrays in Properties order. Subclasses supply newEntity, values and setValues.
 * readEntity and bindValues convert between that array and columns, and getKey and
 * updateKeyAfterInsert treat element 0 as the Long id. createTable uses the same Properties, so
 * schema, reads and writes share one order.
 */
package com.belnevia.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * What the DAOs of this package share: each entity has a Long id in _id and columns of type Long,
 * Integer, String or Date (kept as milliseconds), in the order of its DAO's Properties.
 */
public abstract class RowDao<T> extends AbstractDao<T, Long> {

    RowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** The entity's values in column order, id first. */
    protected abstract Object[] values(T entity);

    /** Sets the entity's fields from values in column order. */
    protected abstract void setValues(T entity, Object[] values);

    protected abstract T newEntity();

    /** Creates the table of a DAO from its config's table name and properties. */
    public static void createTable(SQLiteDatabase db, DaoConfig config) {
        // For example, ROSTER_GROUP gives ('_id' INTEGER PRIMARY KEY,'TYPE' INTEGER,'NAME'
        // TEXT,...). The ordinal-0 property gets no leading comma, so it must come first in
        // config.properties.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS '" + config.tablename + "' (");
        for (Property p : config.properties) {
            sql.append(p.ordinal == 0 ? "" : ",").append("'").append(p.columnName).append("' ")
                    .append(p.primaryKey ? "INTEGER PRIMARY KEY" : p.type == String.class ? "TEXT" : "INTEGER");
        }
        db.execSQL(sql.append(");").toString());
    }

    @Override
    public void readEntity(Cursor cursor, T entity, int offset) {
        Property[] properties = getProperties();
        Object[] values = new Object[properties.length];
        for (int i = 0; i < values.length; i++) {
            int column = offset + i;
            Class<?> type = properties[i].type;
            // isNull is checked first so a NULL column becomes null rather than whatever getInt or
            // getLong would return for it.
            if (cursor.isNull(column)) {
                values[i] = null;
            } else if (type == String.class) {
                values[i] = cursor.getString(column);
            } else if (type == Integer.class) {
                values[i] = cursor.getInt(column);
            } else if (type == java.util.Date.class) {
                values[i] = new java.util.Date(cursor.getLong(column));
            } else {
                values[i] = cursor.getLong(column);
            }
        }
        setValues(entity, values);
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Cleared first because the statement is reused. A null value binds nothing, and without
        // clearing, its slot would keep the previous entity's value.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof String) {
                stmt.bindString(i + 1, (String) v);
            } else if (v instanceof java.util.Date) {
                stmt.bindLong(i + 1, ((java.util.Date) v).getTime());
            } else if (v != null) {
                // Integer and Long values both reach here and are bound as long. Bind indices
                // start at 1, so element i goes to slot i+1.
                stmt.bindLong(i + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        // values gives a fresh array, so the row id is placed in element 0 and setValues writes it
        // back, leaving the other fields as they were.
        Object[] values = values(entity);
        values[0] = rowId;
        setValues(entity, values);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity == null ? null : (Long) values(entity)[0];
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
