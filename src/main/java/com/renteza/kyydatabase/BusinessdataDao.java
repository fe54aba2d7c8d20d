/*
 * Maps Businessdata entities to the BUSINESSDATA SQLite table for the AbstractDao base class,
 * which runs the inserts, loads and updates. The Properties ordinals, the column order in
 * createTable, the bind indices in bindValues and the cursor offsets in readEntity all follow one
 * column order, id first and musicname last, so a column added or moved must change all four
 * together. The id column is the primary key; it is written back after an insert and may be null
 * on an entity not yet saved.
 */
package com.renteza.kyydatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BUSINESSDATA".
 */
public class BusinessdataDao extends AbstractDao<Businessdata, Long> {

    /**
     * Table name as stored in the database; the SQL below spells it out again in quotes.
     */
    public static final String TABLENAME = "BUSINESSDATA";

    /**
     * Properties of entity Businessdata.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key, and it maps to the _id column rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Activity = new Property(1, String.class, "activity", false, "ACTIVITY");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property Endtime = new Property(3, String.class, "endtime", false, "ENDTIME");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property Contactpeople = new Property(5, String.class, "contactpeople", false, "CONTACTPEOPLE");
        public final static Property Contactmanner = new Property(6, String.class, "contactmanner", false, "CONTACTMANNER");
        public final static Property Summary = new Property(7, String.class, "summary", false, "SUMMARY");
        public final static Property Images = new Property(8, String.class, "images", false, "IMAGES");
        public final static Property Localimages = new Property(9, String.class, "localimages", false, "LOCALIMAGES");
        public final static Property Music = new Property(10, String.class, "music", false, "MUSIC");
        public final static Property Musicname = new Property(11, String.class, "musicname", false, "MUSICNAME");
    }


    public BusinessdataDao(DaoConfig config) {
        super(config);
    }
    
    public BusinessdataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column in SQLite holds the row id, so an insert with no id bound
        // lets the database pick the next key.
        db.execSQL("CREATE TABLE " + constraint + "'BUSINESSDATA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ACTIVITY' TEXT," + // 1: activity
                "'TIME' TEXT," + // 2: time
                "'ENDTIME' TEXT," + // 3: endtime
                "'ADDRESS' TEXT," + // 4: address
                "'CONTACTPEOPLE' TEXT," + // 5: contactpeople
                "'CONTACTMANNER' TEXT," + // 6: contactmanner
                "'SUMMARY' TEXT," + // 7: summary
                "'IMAGES' TEXT," + // 8: images
                "'LOCALIMAGES' TEXT," + // 9: localimages
                "'MUSIC' TEXT," + // 10: music
                "'MUSICNAME' TEXT);"); // 11: musicname
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BUSINESSDATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Businessdata entity) {
        // Clearing first matters because the statement is reused: any slot left unbound below,
        // because its value is null, goes in as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one more than the Properties ordinal: id is ordinal 0 and
            // index 1, musicname ordinal 11 and index 12.
            stmt.bindLong(1, id);
        }
 
        String activity = entity.getActivity();
        if (activity != null) {
            stmt.bindString(2, activity);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
 
        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(4, endtime);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
 
        String contactpeople = entity.getContactpeople();
        if (contactpeople != null) {
            stmt.bindString(6, contactpeople);
        }
 
        String contactmanner = entity.getContactmanner();
        if (contactmanner != null) {
            stmt.bindString(7, contactmanner);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(8, summary);
        }
 
        String images = entity.getImages();
        if (images != null) {
            stmt.bindString(9, images);
        }
 
        String localimages = entity.getLocalimages();
        if (localimages != null) {
            stmt.bindString(10, localimages);
        }
 
        String music = entity.getMusic();
        if (music != null) {
            stmt.bindString(11, music);
        }
 
        String musicname = entity.getMusicname();
        if (musicname != null) {
            stmt.bindString(12, musicname);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column holding this entity's first field; the key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Businessdata readEntity(Cursor cursor, int offset) {
        // isNull is checked first so a NULL column gives a null field, never a default number or
        // string.
        Businessdata entity = new Businessdata( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // activity
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // endtime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // address
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // contactpeople
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // contactmanner
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // summary
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // images
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // localimages
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // music
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // musicname
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Businessdata entity, int offset) {
        // Fills an entity already in memory in place, in the same column order, so a held object
        // can be refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActivity(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEndtime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContactpeople(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContactmanner(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSummary(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImages(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocalimages(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMusic(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMusicname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Businessdata entity, long rowId) {
        // Writes the new row id into the entity so later updates and deletes find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Businessdata entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class update existing rows from changed entities.
        return true;
    }
    
}
