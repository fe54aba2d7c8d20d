/*
 * Maps Customdata objects to rows of the CUSTOMDATA SQLite table on behalf of the greenDAO base
 * class AbstractDao, which owns the statements and cursors and calls back into these methods. On
 * writes, bindValues copies each non-null field into its statement parameter, and after an insert
 * updateKeyAfterInsert writes the new row id back into the object. On reads, readKey and both
 * readEntity forms take consecutive columns starting at a cursor offset. The Properties ordinals,
 * the CREATE TABLE column list, the bind indexes and the cursor offsets must all keep the same
 * column order.
 */
package com.renteza.kyydatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CUSTOMDATA".
 */
public class CustomdataDao extends AbstractDao<Customdata, Long> {

    /**
     * Only the constant carries the name for other code; createTable and dropTable spell the same
     * literal inline, so a rename must change all three.
     */
    public static final String TABLENAME = "CUSTOMDATA";

    /**
     * Properties of entity Customdata.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal is the column's position, so Id at 0 is read from offset + 0 and bound to
         * parameter 1. Only Id is flagged as the key, and its column is _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Topimg = new Property(1, String.class, "topimg", false, "TOPIMG");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Endtime = new Property(5, String.class, "endtime", false, "ENDTIME");
        public final static Property Images = new Property(6, String.class, "images", false, "IMAGES");
        public final static Property Localimages = new Property(7, String.class, "localimages", false, "LOCALIMAGES");
        public final static Property Music = new Property(8, String.class, "music", false, "MUSIC");
        public final static Property Musicname = new Property(9, String.class, "musicname", false, "MUSICNAME");
    }


    public CustomdataDao(DaoConfig config) {
        super(config);
    }
    
    public CustomdataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'CUSTOMDATA' (...),
        // so a second call leaves an existing table untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, INTEGER PRIMARY KEY makes _id an alias for the rowid, so an insert with a
        // NULL id gets a fresh id; every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'CUSTOMDATA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TOPIMG' TEXT," + // 1: topimg
                "'TITLE' TEXT," + // 2: title
                "'CONTENT' TEXT," + // 3: content
                "'TIME' TEXT," + // 4: time
                "'ENDTIME' TEXT," + // 5: endtime
                "'IMAGES' TEXT," + // 6: images
                "'LOCALIMAGES' TEXT," + // 7: localimages
                "'MUSIC' TEXT," + // 8: music
                "'MUSICNAME' TEXT);"); // 9: musicname
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, execSQL throws an SQLException when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUSTOMDATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Customdata entity) {
        // Prepared statements can be reused, and parameters skipped below because their field is
        // null must read as NULL rather than keep the previous entity's value, so all bindings are
        // cleared first.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // If the id is null, parameter 1 stays NULL and SQLite assigns the key.
            stmt.bindLong(1, id);
        }
 
        String topimg = entity.getTopimg();
        if (topimg != null) {
            // Each parameter index is the Property ordinal plus one; Topimg has ordinal 1 and
            // binds to 2, and Musicname, with ordinal 9, binds to 10.
            stmt.bindString(2, topimg);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(6, endtime);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(7, images);
        }
 
        String localimages = entity.getLocalimages();
        if (localimages != null) {
            stmt.bindString(8, localimages);
        }
 
        String music = entity.getMusic();
        if (music != null) {
            stmt.bindString(9, music);
        }
 
        String musicname = entity.getMusicname();
        if (musicname != null) {
            stmt.bindString(10, musicname);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check makes a NULL key come back as null, not as the 0 that getLong would
        // give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Customdata readEntity(Cursor cursor, int offset) {
        // Reads ten consecutive columns from offset onward; with offset 10, id comes from column
        // 10 and musicname from column 19. Each NULL column becomes a null field.
        Customdata entity = new Customdata( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // topimg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endtime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // images
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localimages
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // music
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // musicname
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Customdata entity, int offset) {
        // Overwrites every field of an existing object in the same column order, so a NULL column
        // clears the field instead of leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopimg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndtime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImages(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalimages(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMusic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMusicname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Customdata entity, long rowId) {
        // Storing SQLite's rowId in the entity makes getKey return it, so a later update or delete
        // of the same object targets the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Customdata entity) {
        // Returns null both for a null entity and for one whose id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
