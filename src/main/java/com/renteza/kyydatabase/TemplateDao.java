/*
 * Reads and writes Template objects in the TEMPLATE table through greenDAO's AbstractDao, which
 * drives the statements and cursors and calls these methods. bindValues fills parameters 1 to 16
 * from the entity, skipping null fields, and updateKeyAfterInsert stores the row id SQLite
 * assigned. readKey and both readEntity forms read sixteen columns starting at a cursor offset.
 * Apart from the Long id, nefsort is the one field that is not a String; it is an Integer stored
 * in an INTEGER column, so its bind and read calls differ from those of the other fields. All four
 * places that list columns share one order.
 */
package com.renteza.kyydatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE".
 */
public class TemplateDao extends AbstractDao<Template, Long> {

    /**
     * The same literal appears in createTable and dropTable, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "TEMPLATE";

    /**
     * Properties of entity Template.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position; the statement parameter is the ordinal plus one, so
         * Nefid at 1 is read at offset + 1 and bound to 2. Id is the only key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Nefid = new Property(1, String.class, "nefid", false, "NEFID");
        /**
         * The field neftypeId maps to column NEFTYPE_ID, so the column name is not simply the
         * field name in upper case.
         */
        public final static Property NeftypeId = new Property(2, String.class, "neftypeId", false, "NEFTYPE_ID");
        public final static Property Nefbackcolor = new Property(3, String.class, "nefbackcolor", false, "NEFBACKCOLOR");
        public final static Property Nefbackground = new Property(4, String.class, "nefbackground", false, "NEFBACKGROUND");
        public final static Property Nefintegral = new Property(5, String.class, "nefintegral", false, "NEFINTEGRAL");
        public final static Property Nefmark = new Property(6, String.class, "nefmark", false, "NEFMARK");
        public final static Property Nefmbbg = new Property(7, String.class, "nefmbbg", false, "NEFMBBG");
        public final static Property Nefmbdw = new Property(8, String.class, "nefmbdw", false, "NEFMBDW");
        public final static Property Nefname = new Property(9, String.class, "nefname", false, "NEFNAME");
        public final static Property Nefthumburl = new Property(10, String.class, "nefthumburl", false, "NEFTHUMBURL");
        public final static Property Neftimestamp = new Property(11, String.class, "neftimestamp", false, "NEFTIMESTAMP");
        public final static Property Nefurl = new Property(12, String.class, "nefurl", false, "NEFURL");
        public final static Property Nefzipurl = new Property(13, String.class, "nefzipurl", false, "NEFZIPURL");
        public final static Property Nefpreview = new Property(14, String.class, "nefpreview", false, "NEFPREVIEW");
        /**
         * Nefsort, at ordinal 15, is the last column and the only Integer; it is read with getInt
         * at offset + 15 and bound with bindLong at parameter 16.
         */
        public final static Property Nefsort = new Property(15, Integer.class, "nefsort", false, "NEFSORT");
    }


    public TemplateDao(DaoConfig config) {
        super(config);
    }
    
    public TemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS 'TEMPLATE'
        // (...), so running it against an existing table changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the rowid, so a NULL id on insert gets a new key;
        // NEFSORT is INTEGER, and the fourteen columns between are TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'TEMPLATE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NEFID' TEXT," + // 1: nefid
                "'NEFTYPE_ID' TEXT," + // 2: neftypeId
                "'NEFBACKCOLOR' TEXT," + // 3: nefbackcolor
                "'NEFBACKGROUND' TEXT," + // 4: nefbackground
                "'NEFINTEGRAL' TEXT," + // 5: nefintegral
                "'NEFMARK' TEXT," + // 6: nefmark
                "'NEFMBBG' TEXT," + // 7: nefmbbg
                "'NEFMBDW' TEXT," + // 8: nefmbdw
                "'NEFNAME' TEXT," + // 9: nefname
                "'NEFTHUMBURL' TEXT," + // 10: nefthumburl
                "'NEFTIMESTAMP' TEXT," + // 11: neftimestamp
                "'NEFURL' TEXT," + // 12: nefurl
                "'NEFZIPURL' TEXT," + // 13: nefzipurl
                "'NEFPREVIEW' TEXT," + // 14: nefpreview
                "'NEFSORT' INTEGER);"); // 15: nefsort
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEMPLATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Template entity) {
        // Clearing the earlier bindings makes every parameter skipped below for a null field read
        // as NULL, not as a leftover value from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite picks the key.
            stmt.bindLong(1, id);
        }
 
        String nefid = entity.getNefid();
        if (nefid != null) {
            // String fields bind with index = ordinal + 1, running from nefid at 2 through
            // nefpreview at 15.
            stmt.bindString(2, nefid);
        }
 
        String neftypeId = entity.getNeftypeId();
        if (neftypeId != null) {
            stmt.bindString(3, neftypeId);
        }
 
        String nefbackcolor = entity.getNefbackcolor();
        if (nefbackcolor != null) {
            stmt.bindString(4, nefbackcolor);
        }
 
        String nefbackground = entity.getNefbackground();
        if (nefbackground != null) {
            stmt.bindString(5, nefbackground);
        }
 
        String nefintegral = entity.getNefintegral();
        if (nefintegral != null) {
            stmt.bindString(6, nefintegral);
        }
 
        String nefmark = entity.getNefmark();
        if (nefmark != null) {
            stmt.bindString(7, nefmark);
        }
 
        String nefmbbg = entity.getNefmbbg();
        if (nefmbbg != null) {
            stmt.bindString(8, nefmbbg);
        }
 
        String nefmbdw = entity.getNefmbdw();
        if (nefmbdw != null) {
            stmt.bindString(9, nefmbdw);
        }
 
        String nefname = entity.getNefname();
        if (nefname != null) {
            stmt.bindString(10, nefname);
        }
 
        String nefthumburl = entity.getNefthumburl();
        if (nefthumburl != null) {
            stmt.bindString(11, nefthumburl);
        }
 
        String neftimestamp = entity.getNeftimestamp();
        if (neftimestamp != null) {
            stmt.bindString(12, neftimestamp);
        }
 
        String nefurl = entity.getNefurl();
        if (nefurl != null) {
            stmt.bindString(13, nefurl);
        }
 
        String nefzipurl = entity.getNefzipurl();
        if (nefzipurl != null) {
            stmt.bindString(14, nefzipurl);
        }
 
        String nefpreview = entity.getNefpreview();
        if (nefpreview != null) {
            stmt.bindString(15, nefpreview);
        }
 
        Integer nefsort = entity.getNefsort();
        if (nefsort != null) {
            // The Integer is unboxed to an int and widened to a long for bindLong; a value of 7 is
            // stored as INTEGER 7, and a null nefsort leaves parameter 16 as NULL.
            stmt.bindLong(16, nefsort);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Without the isNull check, a NULL key would read as getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Template readEntity(Cursor cursor, int offset) {
        // Builds the object from sixteen consecutive columns starting at offset; with offset 0,
        // nefid is column 1, nefpreview column 14 and nefsort column 15, read with getInt. Each
        // NULL column becomes a null field.
        Template entity = new Template( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nefid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // neftypeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nefbackcolor
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nefbackground
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nefintegral
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nefmark
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nefmbbg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nefmbdw
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nefname
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nefthumburl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // neftimestamp
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nefurl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // nefzipurl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // nefpreview
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // nefsort
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Template entity, int offset) {
        // Overwrites all sixteen fields of an existing object in column order, so a NULL column
        // clears the field instead of keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNefid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNeftypeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNefbackcolor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNefbackground(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNefintegral(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNefmark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNefmbbg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNefmbdw(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNefname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNefthumburl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNeftimestamp(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNefurl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNefzipurl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNefpreview(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // The isNull check keeps a NULL sort value as null instead of getInt's 0.
        entity.setNefsort(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Template entity, long rowId) {
        // Stores SQLite's rowId on the object so that getKey and later updates or deletes use the
        // new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Template entity) {
        if(entity != null) {
            // Returns null for a null entity and for one whose id was never set.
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
