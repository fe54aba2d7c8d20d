/*
 * Holds one DAO per entity type for a single unit of work over a shared SQLiteDatabase. The
 * constructor takes the master's config map and clones each entry, so the identity scope set up
 * here belongs only to this session. It then creates the DAOs against those copies and registers
 * each DAO under its entity class, so the base session's generic entity calls can find it. clear
 * empties every identity scope, and the getters expose the DAOs.
 */
package com.renteza.kyydatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each one carries the identity scope that clear
     * empties.
     */
    private final DaoConfig templateDaoConfig;
    private final DaoConfig infosDaoConfig;
    private final DaoConfig fixedsDaoConfig;
    private final DaoConfig musicDaoConfig;
    private final DaoConfig userdataDaoConfig;
    private final DaoConfig contactsDaoConfig;
    private final DaoConfig weddingdataDaoConfig;
    private final DaoConfig playdataDaoConfig;
    private final DaoConfig businessdataDaoConfig;
    private final DaoConfig customdataDaoConfig;

    private final TemplateDao templateDao;
    private final InfosDao infosDao;
    private final FixedsDao fixedsDao;
    private final MusicDao musicDao;
    private final UserdataDao userdataDao;
    private final ContactsDao contactsDao;
    private final WeddingdataDao weddingdataDao;
    private final PlaydataDao playdataDao;
    private final BusinessdataDao businessdataDao;
    private final CustomdataDao customdataDao;

    /**
     * daoConfigMap must hold an entry for each of the ten DAO classes, as the DaoMaster
     * constructor registers them; a missing entry makes get return null and clone throw.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope off the master's shared config, so two
        // sessions opened with different scope types each get their own cache.
        templateDaoConfig = daoConfigMap.get(TemplateDao.class).clone();
        templateDaoConfig.initIdentityScope(type);

        infosDaoConfig = daoConfigMap.get(InfosDao.class).clone();
        infosDaoConfig.initIdentityScope(type);

        fixedsDaoConfig = daoConfigMap.get(FixedsDao.class).clone();
        fixedsDaoConfig.initIdentityScope(type);

        musicDaoConfig = daoConfigMap.get(MusicDao.class).clone();
        musicDaoConfig.initIdentityScope(type);

        userdataDaoConfig = daoConfigMap.get(UserdataDao.class).clone();
        userdataDaoConfig.initIdentityScope(type);

        contactsDaoConfig = daoConfigMap.get(ContactsDao.class).clone();
        contactsDaoConfig.initIdentityScope(type);

        weddingdataDaoConfig = daoConfigMap.get(WeddingdataDao.class).clone();
        weddingdataDaoConfig.initIdentityScope(type);

        playdataDaoConfig = daoConfigMap.get(PlaydataDao.class).clone();
        playdataDaoConfig.initIdentityScope(type);

        businessdataDaoConfig = daoConfigMap.get(BusinessdataDao.class).clone();
        businessdataDaoConfig.initIdentityScope(type);

        customdataDaoConfig = daoConfigMap.get(CustomdataDao.class).clone();
        customdataDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all ten configs are ready, and each receives this session.
        templateDao = new TemplateDao(templateDaoConfig, this);
        infosDao = new InfosDao(infosDaoConfig, this);
        fixedsDao = new FixedsDao(fixedsDaoConfig, this);
        musicDao = new MusicDao(musicDaoConfig, this);
        userdataDao = new UserdataDao(userdataDaoConfig, this);
        contactsDao = new ContactsDao(contactsDaoConfig, this);
        weddingdataDao = new WeddingdataDao(weddingdataDaoConfig, this);
        playdataDao = new PlaydataDao(playdataDaoConfig, this);
        businessdataDao = new BusinessdataDao(businessdataDaoConfig, this);
        customdataDao = new CustomdataDao(customdataDaoConfig, this);

        // Keying by entity class lets the base session's generic insert, update, delete and load
        // calls pick the DAO from an object's class.
        registerDao(Template.class, templateDao);
        registerDao(Infos.class, infosDao);
        registerDao(Fixeds.class, fixedsDao);
        registerDao(Music.class, musicDao);
        registerDao(Userdata.class, userdataDao);
        registerDao(Contacts.class, contactsDao);
        registerDao(Weddingdata.class, weddingdataDao);
        registerDao(Playdata.class, playdataDao);
        registerDao(Businessdata.class, businessdataDao);
        registerDao(Customdata.class, customdataDao);
    }
    
    /**
     * Removes every cached entity from all ten identity scopes without touching the database;
     * later loads read the rows again and return new instances.
     */
    public void clear() {
        templateDaoConfig.getIdentityScope().clear();
        infosDaoConfig.getIdentityScope().clear();
        fixedsDaoConfig.getIdentityScope().clear();
        musicDaoConfig.getIdentityScope().clear();
        userdataDaoConfig.getIdentityScope().clear();
        contactsDaoConfig.getIdentityScope().clear();
        weddingdataDaoConfig.getIdentityScope().clear();
        playdataDaoConfig.getIdentityScope().clear();
        businessdataDaoConfig.getIdentityScope().clear();
        customdataDaoConfig.getIdentityScope().clear();
    }

    /**
     * The DAO fields are final, so each getter returns the same instance for the whole life of the
     * session.
     */
    public TemplateDao getTemplateDao() {
        return templateDao;
    }

    public InfosDao getInfosDao() {
        return infosDao;
    }

    public FixedsDao getFixedsDao() {
        return fixedsDao;
    }

    public MusicDao getMusicDao() {
        return musicDao;
    }

    public UserdataDao getUserdataDao() {
        return userdataDao;
    }

    public ContactsDao getContactsDao() {
        return contactsDao;
    }

    public WeddingdataDao getWeddingdataDao() {
        return weddingdataDao;
    }

    public PlaydataDao getPlaydataDao() {
        return playdataDao;
    }

    public BusinessdataDao getBusinessdataDao() {
        return businessdataDao;
    }

    public CustomdataDao getCustomdataDao() {
        return customdataDao;
    }

}
