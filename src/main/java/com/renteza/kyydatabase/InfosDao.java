/*
 * Maps Infos objects to and from rows of the SQLite table INFOS through greenDAO's AbstractDao,
 * keyed by a Long id. createTable and dropTable run schema SQL directly on a SQLiteDatabase. The
 * Properties class fixes each field's ordinal, Java type and column name. bindValues copies entity
 * getters into statement parameters 1 to 10 in that column order. readKey and both readEntity
 * overloads read cursor columns offset+0 to offset+9 back, turning SQL NULL into Java null. The
 * column order must stay identical across the CREATE statement, the Property ordinals, the bind
 * indexes and the cursor offsets.
 */
package com.renteza.kyydatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "INFOS".
 */
public class InfosDao extends AbstractDao<Infos, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, or the DAO and the schema
     * would refer to different tables.
     */
    public static final String TABLENAME = "INFOS";

    /**
     * Properties of entity Infos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. Id is
         * the only primary key. Each ordinal equals the cursor offset read in readEntity and is
         * one less than the bind index. For example, FontColor has ordinal 1, is read at offset+1
         * and is bound at index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FontColor = new Property(1, String.class, "fontColor", false, "FONT_COLOR");
        public final static Property FontSize = new Property(2, Float.class, "fontSize", false, "FONT_SIZE");
        public final static Property Height = new Property(3, Float.class, "height", false, "HEIGHT");
        public final static Property ParameterName = new Property(4, String.class, "parameterName", false, "PARAMETER_NAME");
        public final static Property TemplateId = new Property(5, String.class, "templateId", false, "TEMPLATE_ID");
        public final static Property TimeType = new Property(6, String.class, "timeType", false, "TIME_TYPE");
        public final static Property Width = new Property(7, Float.class, "width", false, "WIDTH");
        public final static Property X = new Property(8, Float.class, "x", false, "X");
        public final static Property Y = new Property(9, Float.class, "y", false, "Y");
    }


    public InfosDao(DaoConfig config) {
        super(config);
    }
    
    public InfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing with a SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Float fields are stored as REAL and String fields as TEXT. In SQLite an INTEGER PRIMARY
        // KEY column aliases the rowid, so an insert with no id gets a new one, which
        // updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "'INFOS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FONT_COLOR' TEXT," + // 1: fontColor
                "'FONT_SIZE' REAL," + // 2: fontSize
                "'HEIGHT' REAL," + // 3: height
                "'PARAMETER_NAME' TEXT," + // 4: parameterName
                "'TEMPLATE_ID' TEXT," + // 5: templateId
                "'TIME_TYPE' TEXT," + // 6: timeType
                "'WIDTH' REAL," + // 7: width
                "'X' REAL," + // 8: x
                "'Y' REAL);"); // 9: y
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INFOS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Infos entity) {
        // Null fields are skipped rather than bound, so a reused statement is cleared first.
        // Otherwise a value left from the previous entity would be written in place of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so it is written as NULL and SQLite assigns the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String fontColor = entity.getFontColor();
        if (fontColor != null) {
            stmt.bindString(2, fontColor);
        }
 
        Float fontSize = entity.getFontSize();
        if (fontSize != null) {
            // bindDouble widens the Float to double. Reading it back with getFloat narrows it
            // again.
            stmt.bindDouble(3, fontSize);
        }
 
        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(4, height);
        }
 
        String parameterName = entity.getParameterName();
        if (parameterName != null) {
            stmt.bindString(5, parameterName);
        }
 
        String templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindString(6, templateId);
        }
 
        String timeType = entity.getTimeType();
        if (timeType != null) {
            stmt.bindString(7, timeType);
        }
 
        Float width = entity.getWidth();
        if (width != null) {
            stmt.bindDouble(8, width);
        }
 
        Float x = entity.getX();
        if (x != null) {
            stmt.bindDouble(9, x);
        }
 
        Float y = entity.getY();
        if (y != null) {
            stmt.bindDouble(10, y);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same code read rows whose INFOS columns do not start at column 0; a
        // NULL key column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Infos readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from cursor columns offset+0 to offset+9, passed in column order,
        // with NULL mapped to null for each field.
        Infos entity = new Infos( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fontColor
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // fontSize
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // height
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parameterName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // templateId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timeType
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // width
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // x
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9) // y
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Infos entity, int offset) {
        // Overwrites all ten fields of the given entity, including its id, so a NULL column clears
        // a value the entity already had.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFontColor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFontSize(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setHeight(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setParameterName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTemplateId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimeType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWidth(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setX(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setY(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Infos entity, long rowId) {
        // Copies the row id produced by the insert onto the entity and returns it as the key, so
        // later updates or deletes by key find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Infos entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that stored rows of this entity may be updated.
        return true;
    }
    
}
