/*
 * Maps Userdata objects to rows of the SQLite table USERDATA for the greenDAO AbstractDao base
 * class, which calls these methods to bind entity fields into statements and to rebuild entities
 * from cursor rows. One 29-column layout links the parts: each Properties ordinal equals the
 * column position in createTable and the cursor offset in both readEntity methods, and is one less
 * than the bind index in bindValues. The key is the nullable Long id on _id; if it is null on
 * insert, SQLite picks the row id and updateKeyAfterInsert writes it back. Changing a column means
 * changing every one of these places at the same position.
 */
package com.renteza.kyydatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USERDATA".
 */
public class UserdataDao extends AbstractDao<Userdata, Long> {

    /**
     * createTable and dropTable spell 'USERDATA' out literally instead of using this constant, so
     * a rename has to touch all three.
     */
    public static final String TABLENAME = "USERDATA";

    /**
     * Properties of entity Userdata.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, entity field name, primary-key flag and
         * column name; the ordinal doubles as the column's position in the table and in cursor
         * rows. Id is the only entry flagged as primary key and maps to _id, which SQLite treats
         * as the row id alias because it is declared INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Nefid = new Property(1, String.class, "nefid", false, "NEFID");
        public final static Property Nefbride = new Property(2, String.class, "nefbride", false, "NEFBRIDE");
        public final static Property Nefgroom = new Property(3, String.class, "nefgroom", false, "NEFGROOM");
        public final static Property Nefaddress = new Property(4, String.class, "nefaddress", false, "NEFADDRESS");
        public final static Property Neflocation = new Property(5, String.class, "neflocation", false, "NEFLOCATION");
        public final static Property Nefimages = new Property(6, String.class, "nefimages", false, "NEFIMAGES");
        public final static Property Neftimestamp = new Property(7, String.class, "neftimestamp", false, "NEFTIMESTAMP");
        public final static Property Nefdate = new Property(8, String.class, "nefdate", false, "NEFDATE");
        public final static Property Nefurl = new Property(9, String.class, "nefurl", false, "NEFURL");
        /**
         * NEFTYPE_ID is a TEXT column distinct from NEFTYPE at ordinal 28, which holds an Integer;
         * the camel-case field name becomes an underscore-separated column name.
         */
        public final static Property NeftypeId = new Property(10, String.class, "neftypeId", false, "NEFTYPE_ID");
        public final static Property Neftemplateurl = new Property(11, String.class, "neftemplateurl", false, "NEFTEMPLATEURL");
        public final static Property Nefbackground = new Property(12, String.class, "nefbackground", false, "NEFBACKGROUND");
        public final static Property Nefmusicurl = new Property(13, String.class, "nefmusicurl", false, "NEFMUSICURL");
        public final static Property Nefthumb = new Property(14, String.class, "nefthumb", false, "NEFTHUMB");
        /**
         * Nefnumber and Neftotal, like Neftype, are Integer rather than String, so they are stored
         * as INTEGER and read back with getInt.
         */
        public final static Property Nefnumber = new Property(15, Integer.class, "nefnumber", false, "NEFNUMBER");
        public final static Property Neftotal = new Property(16, Integer.class, "neftotal", false, "NEFTOTAL");
        public final static Property Nefinviter = new Property(17, String.class, "nefinviter", false, "NEFINVITER");
        public final static Property Neftape = new Property(18, String.class, "neftape", false, "NEFTAPE");
        public final static Property Nefclosetimestamp = new Property(19, String.class, "nefclosetimestamp", false, "NEFCLOSETIMESTAMP");
        public final static Property Nefdescription = new Property(20, String.class, "nefdescription", false, "NEFDESCRIPTION");
        public final static Property Nefpartyname = new Property(21, String.class, "nefpartyname", false, "NEFPARTYNAME");
        public final static Property NefcardtypeId = new Property(22, String.class, "nefcardtypeId", false, "NEFCARDTYPE_ID");
        public final static Property Neftitle = new Property(23, String.class, "neftitle", false, "NEFTITLE");
        public final static Property Neflogo = new Property(24, String.class, "neflogo", false, "NEFLOGO");
        public final static Property Nefmusic = new Property(25, String.class, "nefmusic", false, "NEFMUSIC");
        public final static Property Nefcontent = new Property(26, String.class, "nefcontent", false, "NEFCONTENT");
        /**
         * The capital A in the field name nefAccount is what turns the column into NEF_ACCOUNT
         * with an underscore.
         */
        public final static Property NefAccount = new Property(27, String.class, "nefAccount", false, "NEF_ACCOUNT");
        public final static Property Neftype = new Property(28, Integer.class, "neftype", false, "NEFTYPE");
    }


    /**
     * Builds the DAO without a session; the table name, columns and statements come from the
     * DaoConfig passed to the base class.
     */
    public UserdataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also passes the DaoSession that owns this DAO to the base class.
     */
    public UserdataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'USERDATA' (...),
        // so calling it on a database that already has the table does nothing; with false the
        // empty prefix makes SQLite raise an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, matching Properties; every column except _id
        // accepts NULL, which is how null entity fields are stored. Because _id is declared
        // INTEGER PRIMARY KEY, it aliases the SQLite row id, so an insert that leaves it NULL gets
        // a fresh row id assigned.
        db.execSQL("CREATE TABLE " + constraint + "'USERDATA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NEFID' TEXT," + // 1: nefid
                "'NEFBRIDE' TEXT," + // 2: nefbride
                "'NEFGROOM' TEXT," + // 3: nefgroom
                "'NEFADDRESS' TEXT," + // 4: nefaddress
                "'NEFLOCATION' TEXT," + // 5: neflocation
                "'NEFIMAGES' TEXT," + // 6: nefimages
                "'NEFTIMESTAMP' TEXT," + // 7: neftimestamp
                "'NEFDATE' TEXT," + // 8: nefdate
                "'NEFURL' TEXT," + // 9: nefurl
                "'NEFTYPE_ID' TEXT," + // 10: neftypeId
                "'NEFTEMPLATEURL' TEXT," + // 11: neftemplateurl
                "'NEFBACKGROUND' TEXT," + // 12: nefbackground
                "'NEFMUSICURL' TEXT," + // 13: nefmusicurl
                "'NEFTHUMB' TEXT," + // 14: nefthumb
                "'NEFNUMBER' INTEGER," + // 15: nefnumber
                "'NEFTOTAL' INTEGER," + // 16: neftotal
                "'NEFINVITER' TEXT," + // 17: nefinviter
                "'NEFTAPE' TEXT," + // 18: neftape
                "'NEFCLOSETIMESTAMP' TEXT," + // 19: nefclosetimestamp
                "'NEFDESCRIPTION' TEXT," + // 20: nefdescription
                "'NEFPARTYNAME' TEXT," + // 21: nefpartyname
                "'NEFCARDTYPE_ID' TEXT," + // 22: nefcardtypeId
                "'NEFTITLE' TEXT," + // 23: neftitle
                "'NEFLOGO' TEXT," + // 24: neflogo
                "'NEFMUSIC' TEXT," + // 25: nefmusic
                "'NEFCONTENT' TEXT," + // 26: nefcontent
                "'NEF_ACCOUNT' TEXT," + // 27: nefAccount
                "'NEFTYPE' INTEGER);"); // 28: neftype
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS 'USERDATA', a no-op when the table is absent;
        // false makes a missing table an error. All rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USERDATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Userdata entity) {
        // The statement can be reused across entities, so earlier bindings are cleared first. A
        // parameter left unbound after this is NULL, so each null field skipped below is written
        // as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based and equal the Property ordinal plus one: id, at ordinal 0, goes
        // to index 1. A null id is left unbound so that SQLite assigns the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nefid = entity.getNefid();
        if (nefid != null) {
            stmt.bindString(2, nefid);
        }
 
        String nefbride = entity.getNefbride();
        if (nefbride != null) {
            stmt.bindString(3, nefbride);
        }
 
        String nefgroom = entity.getNefgroom();
        if (nefgroom != null) {
            stmt.bindString(4, nefgroom);
        }
 
        String nefaddress = entity.getNefaddress();
        if (nefaddress != null) {
            stmt.bindString(5, nefaddress);
        }
 
        String neflocation = entity.getNeflocation();
        if (neflocation != null) {
            stmt.bindString(6, neflocation);
        }
 
        String nefimages = entity.getNefimages();
        if (nefimages != null) {
            stmt.bindString(7, nefimages);
        }
 
        String neftimestamp = entity.getNeftimestamp();
        if (neftimestamp != null) {
            stmt.bindString(8, neftimestamp);
        }
 
        String nefdate = entity.getNefdate();
        if (nefdate != null) {
            stmt.bindString(9, nefdate);
        }
 
        String nefurl = entity.getNefurl();
        if (nefurl != null) {
            stmt.bindString(10, nefurl);
        }
 
        String neftypeId = entity.getNeftypeId();
        if (neftypeId != null) {
            stmt.bindString(11, neftypeId);
        }
 
        String neftemplateurl = entity.getNeftemplateurl();
        if (neftemplateurl != null) {
            stmt.bindString(12, neftemplateurl);
        }
 
        String nefbackground = entity.getNefbackground();
        if (nefbackground != null) {
            stmt.bindString(13, nefbackground);
        }
 
        String nefmusicurl = entity.getNefmusicurl();
        if (nefmusicurl != null) {
            stmt.bindString(14, nefmusicurl);
        }
 
        String nefthumb = entity.getNefthumb();
        if (nefthumb != null) {
            stmt.bindString(15, nefthumb);
        }
 
        // Integer fields are widened to long for bindLong, since SQLiteStatement has no int
        // binder; for example, nefnumber 7 binds as 7L at index 16 (ordinal 15 plus one).
        Integer nefnumber = entity.getNefnumber();
        if (nefnumber != null) {
            stmt.bindLong(16, nefnumber);
        }
 
        Integer neftotal = entity.getNeftotal();
        if (neftotal != null) {
            stmt.bindLong(17, neftotal);
        }
 
        String nefinviter = entity.getNefinviter();
        if (nefinviter != null) {
            stmt.bindString(18, nefinviter);
        }
 
        String neftape = entity.getNeftape();
        if (neftape != null) {
            stmt.bindString(19, neftape);
        }
 
        String nefclosetimestamp = entity.getNefclosetimestamp();
        if (nefclosetimestamp != null) {
            stmt.bindString(20, nefclosetimestamp);
        }
 
        String nefdescription = entity.getNefdescription();
        if (nefdescription != null) {
            stmt.bindString(21, nefdescription);
        }
 
        String nefpartyname = entity.getNefpartyname();
        if (nefpartyname != null) {
            stmt.bindString(22, nefpartyname);
        }
 
        String nefcardtypeId = entity.getNefcardtypeId();
        if (nefcardtypeId != null) {
            stmt.bindString(23, nefcardtypeId);
        }
 
        String neftitle = entity.getNeftitle();
        if (neftitle != null) {
            stmt.bindString(24, neftitle);
        }
 
        String neflogo = entity.getNeflogo();
        if (neflogo != null) {
            stmt.bindString(25, neflogo);
        }
 
        String nefmusic = entity.getNefmusic();
        if (nefmusic != null) {
            stmt.bindString(26, nefmusic);
        }
 
        String nefcontent = entity.getNefcontent();
        if (nefcontent != null) {
            stmt.bindString(27, nefcontent);
        }
 
        String nefAccount = entity.getNefAccount();
        if (nefAccount != null) {
            stmt.bindString(28, nefAccount);
        }
 
        // This is the last field: ordinal 28 binds at index 29, the 29th parameter, matching the
        // 29 table columns in order.
        Integer neftype = entity.getNeftype();
        if (neftype != null) {
            stmt.bindLong(29, neftype);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key, from column offset + 0 of the current row. isNull is checked first
        // because the Cursor contract leaves the result of getLong on a NULL column undefined, so
        // a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Userdata readEntity(Cursor cursor, int offset) {
        // Builds a new Userdata from 29 consecutive columns starting at offset, which lets the
        // entity's columns sit anywhere in a wider row. With offset 0, id is column 0 and neftype
        // is column 28; with offset 5, they are columns 5 and 33. Each column is tested with
        // isNull first so NULL becomes a null field, and the constructor arguments must stay in
        // ordinal order.
        Userdata entity = new Userdata( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nefid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nefbride
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nefgroom
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nefaddress
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // neflocation
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nefimages
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // neftimestamp
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nefdate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nefurl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // neftypeId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // neftemplateurl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nefbackground
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // nefmusicurl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // nefthumb
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // nefnumber
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // neftotal
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // nefinviter
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // neftape
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // nefclosetimestamp
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // nefdescription
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // nefpartyname
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // nefcardtypeId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // neftitle
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // neflogo
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // nefmusic
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // nefcontent
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // nefAccount
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28) // neftype
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Userdata entity, int offset) {
        // Overwrites every field of an existing entity from the same 29 columns and sets a field
        // to null when its column is NULL, so no old value survives a refresh from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNefid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNefbride(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNefgroom(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNefaddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNeflocation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNefimages(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNeftimestamp(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNefdate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNefurl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNeftypeId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNeftemplateurl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNefbackground(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNefmusicurl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNefthumb(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNefnumber(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setNeftotal(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setNefinviter(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNeftape(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setNefclosetimestamp(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNefdescription(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setNefpartyname(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setNefcardtypeId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setNeftitle(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setNeflogo(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setNefmusic(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setNefcontent(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setNefAccount(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setNeftype(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Userdata entity, long rowId) {
        // Called after an insert with the row id SQLite returned. Storing it in id means getKey,
        // and so later updates and deletes of this same object, address the new row; for example,
        // an entity inserted with a null id that lands as row 12 ends with id 12L.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Userdata entity) {
        // The key is simply the id field. A null entity gives null instead of throwing, and an
        // entity not yet inserted with no id also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares that Userdata can be changed in place through its setters, which
        // readEntity(cursor, entity, offset) and updateKeyAfterInsert rely on.
        return true;
    }
    
}
