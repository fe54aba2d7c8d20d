/*
 * Entry point to the greenDAO schema at version 5. Static helpers create or drop the ten entity
 * tables, and the nested SQLiteOpenHelper subclasses run those helpers when Android opens the
 * database. The constructor registers each DAO class so that newSession can pass the collected
 * configs to a DaoSession. A caller first opens a SQLiteDatabase through an OpenHelper, builds a
 * DaoMaster on it, and then obtains sessions from it. DevOpenHelper handles a version change by
 * dropping and recreating every table, so stored rows are lost.
 */
package com.renteza.kyydatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base master; a database stored under a lower
     * number makes Android call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE fails if its table already exists, so onCreate
        // relies on the database being empty.
        TemplateDao.createTable(db, ifNotExists);
        InfosDao.createTable(db, ifNotExists);
        FixedsDao.createTable(db, ifNotExists);
        MusicDao.createTable(db, ifNotExists);
        UserdataDao.createTable(db, ifNotExists);
        ContactsDao.createTable(db, ifNotExists);
        WeddingdataDao.createTable(db, ifNotExists);
        PlaydataDao.createTable(db, ifNotExists);
        BusinessdataDao.createTable(db, ifNotExists);
        CustomdataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TemplateDao.dropTable(db, ifExists);
        InfosDao.dropTable(db, ifExists);
        FixedsDao.dropTable(db, ifExists);
        MusicDao.dropTable(db, ifExists);
        UserdataDao.dropTable(db, ifExists);
        ContactsDao.dropTable(db, ifExists);
        WeddingdataDao.dropTable(db, ifExists);
        PlaydataDao.dropTable(db, ifExists);
        BusinessdataDao.dropTable(db, ifExists);
        CustomdataDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it supplies only onCreate; a subclass must provide onUpgrade, as
     * DevOpenHelper does.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a table absent from the old schema does not make DROP fail;
            // onCreate then builds every current table.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each call builds a DaoConfig for the DAO class and stores it in daoConfigMap, which
        // DaoSession looks up by class; if a DAO were left out, that lookup would return null and
        // the session's clone call would throw.
        registerDaoClass(TemplateDao.class);
        registerDaoClass(InfosDao.class);
        registerDaoClass(FixedsDao.class);
        registerDaoClass(MusicDao.class);
        registerDaoClass(UserdataDao.class);
        registerDaoClass(ContactsDao.class);
        registerDaoClass(WeddingdataDao.class);
        registerDaoClass(PlaydataDao.class);
        registerDaoClass(BusinessdataDao.class);
        registerDaoClass(CustomdataDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope makes each DAO cache entities it loads, so repeated loads of the same key
        // return the same instance until DaoSession.clear.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
