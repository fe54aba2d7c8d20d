/*
 * Maps Fixeds objects to the FIXEDS table for greenDAO. It holds the column metadata and issues
 * the CREATE and DROP statements that DaoMaster runs. It binds an entity's fields into a prepared
 * statement for writes and builds entities from cursor rows. The key type is Void, and every key
 * method returns null because the table has no key column. Column order is shared by Properties,
 * createTable, bindValues and both readEntity methods, and must stay aligned across all of them.
 */
package com.renteza.kyydatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FIXEDS".
*/
public class FixedsDao extends AbstractDao<Fixeds, Void> {

    public static final String TABLENAME = "FIXEDS";

    /**
     * Properties of entity Fixeds.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index: readEntity uses it as an offset, and bindValues
         * uses it plus one; false marks that the column is not a primary key.
         */
        public final static Property NeftemplateId = new Property(0, String.class, "neftemplateId", false, "NEFTEMPLATE_ID");
        public final static Property NefContent = new Property(1, String.class, "nefContent", false, "NEF_CONTENT");
        public final static Property NefFontSize = new Property(2, Float.class, "nefFontSize", false, "NEF_FONT_SIZE");
        public final static Property NefHeight = new Property(3, Float.class, "nefHeight", false, "NEF_HEIGHT");
        public final static Property NefWidth = new Property(4, Float.class, "nefWidth", false, "NEF_WIDTH");
        public final static Property NefX = new Property(5, Float.class, "nefX", false, "NEF_X");
        public final static Property NefY = new Property(6, Float.class, "nefY", false, "NEF_Y");
    };


    public FixedsDao(DaoConfig config) {
        super(config);
    }
    
    public FixedsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing table does nothing instead of raising
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY or other constraint is declared, so SQLite gives the table only its
        // implicit rowid and accepts duplicate rows.
        db.execSQL("CREATE TABLE " + constraint + "'FIXEDS' (" + //
                "'NEFTEMPLATE_ID' TEXT," + // 0: neftemplateId
                "'NEF_CONTENT' TEXT," + // 1: nefContent
                "'NEF_FONT_SIZE' REAL," + // 2: nefFontSize
                "'NEF_HEIGHT' REAL," + // 3: nefHeight
                "'NEF_WIDTH' REAL," + // 4: nefWidth
                "'NEF_X' REAL," + // 5: nefX
                "'NEF_Y' REAL);"); // 6: nefY
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FIXEDS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Fixeds entity) {
        // The statement is reused and a null field skips its bind; without this clear, that slot
        // would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String neftemplateId = entity.getNeftemplateId();
        if (neftemplateId != null) {
            // Bind indexes start at 1, so each property binds at its ordinal plus one;
            // neftemplateId, at ordinal 0, goes to slot 1.
            stmt.bindString(1, neftemplateId);
        }
 
        String nefContent = entity.getNefContent();
        if (nefContent != null) {
            stmt.bindString(2, nefContent);
        }
 
        Float nefFontSize = entity.getNefFontSize();
        if (nefFontSize != null) {
            // bindDouble widens the Float to double for the REAL column, and getFloat narrows it
            // again on read; for example, 12.5 comes back unchanged.
            stmt.bindDouble(3, nefFontSize);
        }
 
        Float nefHeight = entity.getNefHeight();
        if (nefHeight != null) {
            stmt.bindDouble(4, nefHeight);
        }
 
        Float nefWidth = entity.getNefWidth();
        if (nefWidth != null) {
            stmt.bindDouble(5, nefWidth);
        }
 
        Float nefX = entity.getNefX();
        if (nefX != null) {
            stmt.bindDouble(6, nefX);
        }
 
        Float nefY = entity.getNefY();
        if (nefY != null) {
            stmt.bindDouble(7, nefY);
        }
    }

    /** The table has no key column. */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public Fixeds readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's data starts, so with offset 3,
        // nefContent is read from column 4; the isNull checks keep a NULL REAL column as null
        // instead of the 0 that getFloat returns.
        Fixeds entity = new Fixeds( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // neftemplateId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nefContent
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // nefFontSize
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // nefHeight
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // nefWidth
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // nefX
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6) // nefY
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Fixeds entity, int offset) {
        // Overwrites every field of an existing instance from the row, including setting fields to
        // null, so none of its earlier values survive.
        entity.setNeftemplateId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNefContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNefFontSize(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setNefHeight(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setNefWidth(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setNefX(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setNefY(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
     }
    
    @Override
    protected Void updateKeyAfterInsert(Fixeds entity, long rowId) {
        // There is no key column to fill from the insert's rowid, so the rowid is discarded and
        // the entity is left unchanged.
        return null;
    }
    
    @Override
    public Void getKey(Fixeds entity) {
        return null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
