/*
 * Wraps one greenDAO database behind a lazily built singleton and offers add, load, update and
 * clear operations for each stored entity type. getInstance must run first: it opens the writable
 * database, creates a single session and caches one DAO per entity in static fields that every
 * instance method reads. Lookups filter on an ID or type column through a QueryBuilder. The update
 * methods load the first matching row, change some fields and write the whole entity back with
 * insertOrReplace.
 */
package com.elrolio.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renteza.kyydatabase.Businessdata;
import com.renteza.kyydatabase.BusinessdataDao;
import com.renteza.kyydatabase.Contacts;
import com.renteza.kyydatabase.ContactsDao;
import com.renteza.kyydatabase.Customdata;
import com.renteza.kyydatabase.CustomdataDao;
import com.renteza.kyydatabase.DaoMaster;
import com.renteza.kyydatabase.DaoSession;
import com.renteza.kyydatabase.Fixeds;
import com.renteza.kyydatabase.FixedsDao;
import com.renteza.kyydatabase.Infos;
import com.renteza.kyydatabase.InfosDao;
import com.renteza.kyydatabase.Music;
import com.renteza.kyydatabase.MusicDao;
import com.renteza.kyydatabase.Playdata;
import com.renteza.kyydatabase.PlaydataDao;
import com.renteza.kyydatabase.Template;
import com.renteza.kyydatabase.TemplateDao;
import com.renteza.kyydatabase.Userdata;
import com.renteza.kyydatabase.UserdataDao;
import com.renteza.kyydatabase.Weddingdata;
import com.renteza.kyydatabase.WeddingdataDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBHelper {
	
	/**
	 * Set on the first getInstance call and returned unchanged afterwards; the context passed on
	 * later calls is not used.
	 */
	private static DBHelper instance;
	/**
	 * All the static fields here are assigned only inside getInstance, and the instance methods
	 * use them directly, so getInstance must have run before any of those methods is called.
	 */
	private static SQLiteDatabase db;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static TemplateDao templateDao;
	private static InfosDao infosDao;
	private static UserdataDao userdataDao;
	private static FixedsDao fixedsDao;
	private static MusicDao musicDao;
	private static ContactsDao contactsDao;
	private static PlaydataDao playdataDao;
	private static BusinessdataDao businessdataDao ;
	private static WeddingdataDao weddingdataDao ;
	private static CustomdataDao customdataDao ;
	
	/**
	 * Package-private, so code outside this package can obtain the helper only through
	 * getInstance.
	 */
	DBHelper() {}

	/** 
	 * 获取当前数据库
	 * @param context
	 * @return 
	 */
	public static DBHelper getInstance(Context context) {
		// Only the first call builds the helper and its DAOs; later calls go straight to the
		// return.
		if (instance == null) {
			instance = new DBHelper();
			// When the schema version rises, only the tables that are missing are created, so
			// stored rows survive an upgrade.
			DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "notes-db", null) {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					DaoMaster.createAllTables(db, true);
				}
			};
			// Opening the writable database runs table creation or the upgrade hook above, so the
			// schema exists before the DAOs are taken from the session.
			db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(db);
			// All ten DAOs below come from this one session.
			daoSession = daoMaster.newSession();
			templateDao = daoSession.getTemplateDao();
			infosDao = daoSession.getInfosDao();
			userdataDao = daoSession.getUserdataDao();
			fixedsDao = daoSession.getFixedsDao();
			musicDao = daoSession.getMusicDao();
			contactsDao = daoSession.getContactsDao();
			playdataDao = daoSession.getPlaydataDao();
			businessdataDao  = daoSession.getBusinessdataDao();
			weddingdataDao  = daoSession.getWeddingdataDao();
			customdataDao = daoSession.getCustomdataDao();
		}
		return instance;
	}

	/** 
	 * 添加一个模版配置
	 * @param infos 
	 */
	public void addInfos(Infos infos) {
		// A plain insert fails when a row with the same primary key already exists, whereas
		// updataInfos replaces that row.
		infosDao.insert(infos);
    }
	/** 
	 * 添加或更新一个模版配置
	 * @param infos 
	 */
	public void updataInfos(Infos infos) {
		infosDao.insertOrReplace(infos);
    }	
	/** 
	 * 获取全部模版配置
	 * @return 
	 */
	public List<Infos> getInfos() {
		return infosDao.loadAll();
	}
	
	/** 
	 * 按模版ID获取模版配置
	 * @return 
	 */
	public List<Infos> getInfos(String templateId) {
		QueryBuilder<Infos> qb = infosDao.queryBuilder();
		// Exact match on TemplateId; the list is empty when nothing matches.
		qb.where(InfosDao.Properties.TemplateId.eq(templateId));
		return qb.list();
	}	
	/** 
	 * 清空模版配置表
	 */
	public void clearInfos() {
		infosDao.deleteAll();
    }
	

	/** 
	 * 添加一个模版
	 * @param item 
	 */
	public void addTemplate(Template item) {
		templateDao.insert(item);
    }
	/** 
	 * 添加或更新一个模版
	 * @param template 
	 */
	public void updataTemplate(Template template) {
		templateDao.insertOrReplace(template);
    }
	
	/**
	 * 获取全部模版，按时间倒序
	 * @return 
	 */
	public List<Template> getTemplate() {
		QueryBuilder<Template> qb = templateDao.queryBuilder();
		qb.orderDesc(TemplateDao.Properties.Neftimestamp);
		return qb.list();
	}	
	
	/** 
	 * 精确获取模版
	 * @return 
	 */
	public List<Template> getTemplate(String Id) {
		QueryBuilder<Template> qb = templateDao.queryBuilder();
		qb.where(TemplateDao.Properties.Nefid.eq(Id));
		return qb.list();
	}	
	
	/** 
	 * 按类型获取模版，按排序号升序
	 * @return 
	 */
	public List<Template> getTemplateMB(String typeId) {
		QueryBuilder<Template> qb = templateDao.queryBuilder();
		// Rows of the given type come back in ascending Nefsort order; rows with equal Nefsort
		// values have no set order among themselves.
		qb.where(TemplateDao.Properties.NeftypeId.eq(typeId)).orderAsc(TemplateDao.Properties.Nefsort);
		return qb.list();
	}	
	/**
	 * 清空模版表
	 */
	public void clearTemplate() {
		templateDao.deleteAll();
    }
	
	
	/** 
	 * 添加用户数据
	 * @param item 
	 */
	public void addUserdata(Userdata item) {
		userdataDao.insert(item);
    }
	
	/** 
	 * 将指定用户数据的数量清零
	 * @param taskId 
	 */
	public void updataUserdata(String taskId) {
		// Only the first row with this Nefid is changed; any further rows that share the ID are
		// left as they were.
		QueryBuilder<Userdata> qb = userdataDao.queryBuilder();
		qb.where(UserdataDao.Properties.Nefid.eq(taskId));
		// An ID with no matching row leaves the table untouched.
		if(qb.list().size()>0){
			Userdata updata = qb.list().get(0);
			updata.setNefnumber(0);
			// insertOrReplace writes the whole entity back by its key, so fields not set here keep
			// the values just loaded.
			userdataDao.insertOrReplace(updata);
		}
    }	
	/** 
	 * 更新指定用户数据的截止时间
	 * @param taskId 
	 */
	public void updataUserdata(String taskId,String closeTimestamp) {
		QueryBuilder<Userdata> qb = userdataDao.queryBuilder();
		qb.where(UserdataDao.Properties.Nefid.eq(taskId));
		if(qb.list().size()>0){
			Userdata updata = qb.list().get(0);
			// The close time is stored as the given string, unchanged.
			updata.setNefclosetimestamp(closeTimestamp);
			userdataDao.insertOrReplace(updata);
		}
    }	
	
	
	/** 
	 * 获取全部用户数据
	 * @return 
	 */
	public List<Userdata> getUserdata() {
		QueryBuilder<Userdata> qb = userdataDao.queryBuilder();
		// Ordered by Nefdate from highest to lowest.
		qb.orderDesc(UserdataDao.Properties.Nefdate);
		return qb.list();
	}
	
	/** 
	 * 更新指定用户数据，存在时返回 true
	 * @return 
	 */
	public boolean updataUserdata(String taskId,String closeTimestamp,int total,int number) {
		// Returns false when no row has this ID, so a caller can tell an update from a miss.
		boolean is_exist = false;
		QueryBuilder<Userdata> qb = userdataDao.queryBuilder();
		qb.where(UserdataDao.Properties.Nefid.eq(taskId));
		if(qb.list().size()>0){
			is_exist = true;
			Userdata updata = qb.list().get(0);
			updata.setNefclosetimestamp(closeTimestamp);
			updata.setNeftotal(total);
			updata.setNefnumber(number);
			userdataDao.insertOrReplace(updata);
		}
		return is_exist;
	}	
	
	/** 
	 * 删除指定用户数据
	 * @param taskID 
	 */
	public void clearUserdata(String taskID) {
		QueryBuilder<Userdata> qb = userdataDao.queryBuilder();
		// Removes every row with this Nefid in one SQL DELETE, unlike the update methods, which
		// touch only the first match.
		DeleteQuery<Userdata> bd =  qb.where(UserdataDao.Properties.Nefid.eq(taskID)).buildDelete();
		// Entity objects already cached in the session for the deleted rows are not detached from
		// it.
		bd.executeDeleteWithoutDetachingEntities();
    }

	/**
	 * 清空用户数据表
	 */
	public void clearUserdata() {
		// Empties the table but keeps the table itself; the later del methods do the same for
		// their own tables.
		userdataDao.deleteAll();
    }
	
	/** 
	 * 添加中间版本数据
	 * @param fixeds 
	 */
	public void addFixeds(Fixeds fixeds) {
		fixedsDao.insert(fixeds);
    }

	/** 
	 * 获取中间版本数据
	 * @return 
	 */
	public List<Fixeds> getFixeds(String neftemplateId) {
		QueryBuilder<Fixeds> qb = fixedsDao.queryBuilder();
		// Returns every Fixeds row for the template ID, in no set order.
		qb.where(FixedsDao.Properties.NeftemplateId.eq(neftemplateId));
		return qb.list();
	}
	
	/** 
	 * 添加音乐数据
	 * @param music 
	 */
	public void addMusic(Music music) {
		musicDao.insert(music);
    }

	/** 
	 * 获取音乐数据
	 * @return 
	 */
	public List<Music> getMusic(String mtypeId) {
		QueryBuilder<Music> qb = musicDao.queryBuilder();
		// Exact match on TypeId; an unknown type yields an empty list.
		qb.where(MusicDao.Properties.TypeId.eq(mtypeId));
		return qb.list();
	}	
	
	/** 
	 * 获取音乐数据
	 * @return 
	 */
	public List<Music> getMusic() {
		// loadAll returns every music row regardless of type, in no set order.
		return   musicDao.loadAll();
	}
	

	/** 
	 * 添加Contacts配置
	 * @param contacts 
	 */
	public void addContacts(Contacts contacts) {
		contactsDao.insert(contacts);
    }
	/** 
	 * 获取指定Contacts配置，按时间倒序
	 * @return 
	 */
	public List<Contacts> getContacts(String Nefid) {
		QueryBuilder<Contacts> qb = contactsDao.queryBuilder();
		qb.where(ContactsDao.Properties.Nefid.eq(Nefid)).orderDesc(ContactsDao.Properties.Timestamp);
		return qb.list();
	}	

	public void addPlaydata(Playdata item){
		playdataDao.insert(item);
	}	
	
	public List<Playdata> getPlaydata(){
		return playdataDao.loadAll();
	}	
	
	public void delPlaydata(){
		playdataDao.deleteAll();
	}	
	
	public void addBusinessdata(Businessdata item){
		businessdataDao.insert(item);
	}	
	
	public List<Businessdata> getBusinessdata(){
		return businessdataDao.loadAll();
	}	
	
	public void delBusinessdata(){
		businessdataDao.deleteAll();
	}

	public void addWeddingdata(Weddingdata item){
		weddingdataDao.insert(item);
	}	
	
	public List<Weddingdata> getWeddingdata(){
		return weddingdataDao.loadAll();
	}		

	public void UpWeddingdata(Weddingdata item){
		// Unlike addWeddingdata, this replaces a row that already has the same key instead of
		// failing.
		weddingdataDao.insertOrReplace(item);
	}	

	public void delWeddingdata(){
		weddingdataDao.deleteAll();
	}

	public void addCustomdata(Customdata item){
		customdataDao.insert(item);
	}	
	
	public List<Customdata> getCustomdata(){
		return customdataDao.loadAll();
	}	
	
	public void delCustomdata(){
		customdataDao.deleteAll();
	}
}
