/*
 * Maps Weddingdata objects to rows of the SQLite table WEDDINGDATA for the greenDAO AbstractDao
 * base class, with 10 columns that are all TEXT except the INTEGER PRIMARY KEY _id. Each
 * Properties ordinal equals the column position in createTable and the cursor offset in both
 * readEntity methods, and is one less than the bind index in bindValues, so a column must be
 * changed in all four places together. A null id on insert lets SQLite choose the row id, which
 * updateKeyAfterInsert writes back into the entity.
 */
package com.renteza.kyydatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "WEDDINGDATA".
 */
public class WeddingdataDao extends AbstractDao<Weddingdata, Long> {

    /**
     * createTable and dropTable spell the table name literally rather than using this constant, so
     * all three must agree.
     */
    public static final String TABLENAME = "WEDDINGDATA";

    /**
     * Properties of entity Weddingdata.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name; only
         * Id is the key, on _id, and every other property is a nullable String.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Xlname = new Property(1, String.class, "xlname", false, "XLNAME");
        public final static Property Xnname = new Property(2, String.class, "xnname", false, "XNNAME");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property Endtime = new Property(4, String.class, "endtime", false, "ENDTIME");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property Music = new Property(6, String.class, "music", false, "MUSIC");
        public final static Property Musicname = new Property(7, String.class, "musicname", false, "MUSICNAME");
        public final static Property Images = new Property(8, String.class, "images", false, "IMAGES");
        public final static Property Localimages = new Property(9, String.class, "localimages", false, "LOCALIMAGES");
    }


    public WeddingdataDao(DaoConfig config) {
        super(config);
    }
    
    public WeddingdataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true turns a second call on an existing table into a no-op; false makes it
        // fail with an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order; _id as INTEGER PRIMARY KEY aliases the SQLite row id,
        // and the other nine TEXT columns accept NULL for null fields.
        db.execSQL("CREATE TABLE " + constraint + "'WEDDINGDATA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'XLNAME' TEXT," + // 1: xlname
                "'XNNAME' TEXT," + // 2: xnname
                "'TIME' TEXT," + // 3: time
                "'ENDTIME' TEXT," + // 4: endtime
                "'ADDRESS' TEXT," + // 5: address
                "'MUSIC' TEXT," + // 6: music
                "'MUSICNAME' TEXT," + // 7: musicname
                "'IMAGES' TEXT," + // 8: images
                "'LOCALIMAGES' TEXT);"); // 9: localimages
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true makes dropping an absent table a no-op; false makes it an error. The rows
        // go with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WEDDINGDATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Weddingdata entity) {
        // Clearing first matters because the statement may be reused; any field skipped below as
        // null is then bound as NULL instead of inheriting the last entity's value.
        stmt.clearBindings();
 
        // The bind index is the ordinal plus one: id goes to 1 and localimages (ordinal 9) goes to
        // 10. An unbound null id lets SQLite assign the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String xlname = entity.getXlname();
        if (xlname != null) {
            stmt.bindString(2, xlname);
        }
 
        String xnname = entity.getXnname();
        if (xnname != null) {
            stmt.bindString(3, xnname);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
 
        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(5, endtime);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String music = entity.getMusic();
        if (music != null) {
            stmt.bindString(7, music);
        }
 
        String musicname = entity.getMusicname();
        if (musicname != null) {
            stmt.bindString(8, musicname);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(9, images);
        }
 
        String localimages = entity.getLocalimages();
        if (localimages != null) {
            stmt.bindString(10, localimages);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0, checking isNull first because the Cursor contract does not
        // define getLong on a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Weddingdata readEntity(Cursor cursor, int offset) {
        // Reads 10 consecutive columns from offset, so with offset 3, id is column 3 and
        // localimages is column 12. NULL columns become null fields, and argument order must
        // follow the ordinals.
        Weddingdata entity = new Weddingdata( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xlname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // xnname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endtime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // music
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // musicname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // images
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // localimages
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Weddingdata entity, int offset) {
        // Refreshes an existing entity from the same columns and overwrites every field, setting
        // it to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXlname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setXnname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndtime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMusic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMusicname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImages(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocalimages(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Weddingdata entity, long rowId) {
        // Stores the row id returned by the insert in the entity so that getKey, and with it later
        // updates or deletes, find that row; for example, row 4 gives id 4L.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Weddingdata entity) {
        // A null entity, or one without an id, yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True declares Weddingdata mutable through setters, which readEntity(cursor, entity,
        // offset) and updateKeyAfterInsert use.
        return true;
    }
    
}
