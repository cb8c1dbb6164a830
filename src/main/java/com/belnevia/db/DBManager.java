/*
 * Keeps one open SQLCipher database per logged-in user in static fields. setupDB closes any
 * previous database, points at the file named from the user id, and opens it. getDb reopens the
 * file when the handle is null or closed, creating each listed DAO's table and rebuilding their
 * configs. newSession builds greenDAO sessions over the same handle with those configs.
 */
package com.belnevia.db;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.belnevia.app.YiApplication;
import com.belnevia.db.dao.ConsultationDao;
import com.belnevia.db.dao.ConversationDao;
import com.belnevia.db.dao.DaoSession;
import com.belnevia.db.dao.FriendListDao;
import com.belnevia.db.dao.MessageDao;
import com.belnevia.db.dao.RoomDao;
import com.belnevia.db.dao.RoomInfoDao;
import com.belnevia.db.dao.RoomItemDao;
import com.belnevia.db.dao.RosterDao;
import com.belnevia.db.dao.RosterGroupDao;
import com.belnevia.db.dao.RowDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 本地消息库：每个用户一个库文件（登录时打开），raw SQL 和 greenDAO 会话都用它
 */
public class DBManager {

	/**
	 * These DAOs get their tables created and their configs built on every open. A DAO left out
	 * has no table and no config in sessions.
	 */
	private static final Class<?>[] DAOS = { ConversationDao.class, RosterGroupDao.class, MessageDao.class,
			RosterDao.class, RoomDao.class, RoomInfoDao.class, ConsultationDao.class, RoomItemDao.class,
			FriendListDao.class };

	private static File mFile;
	private static SQLiteDatabase mDb;
	private static Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> mDaoConfigs;

	/**
	 * Opens the database of this user, creating its tables the first time. The one opened before is
	 * closed.
	 */
	public static void setupDB(String userId) {
		destroy();
		mFile = YiApplication.getInstance().getDatabasePath("huser" + userId + "_im.db");
		// The databases directory may not exist yet on first use.
		mFile.getParentFile().mkdirs();
		getDb();
	}

	/**
	 * The open database of the logged-in user, reopened if someone closed it; null before setupDB.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized SQLiteDatabase getDb() {
		// Without a file, before setupDB or after destroy, nothing opens and the current mDb is
		// returned, which is null after destroy.
		if (mFile != null && (mDb == null || !mDb.isOpen())) {
			mDb = SQLiteDatabase.openOrCreateDatabase(mFile, "", null);
			mDaoConfigs = new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();
			for (Class<?> dao : DAOS) {
				DaoConfig config = new DaoConfig(mDb.getAndroidDatabase(), (Class<? extends AbstractDao<?, ?>>) dao);
				// Runs on every open or reopen, including for files that already have their
				// tables.
				RowDao.createTable(mDb.getAndroidDatabase(), config);
				mDaoConfigs.put((Class<? extends AbstractDao<?, ?>>) dao, config);
			}
		}
		return mDb;
	}

	public static DaoSession newSession() {
		getDb();
		// Uses mDb directly, so setupDB must have run before a session is made.
		return new DaoSession(mDb.getAndroidDatabase(), IdentityScopeType.Session, mDaoConfigs);
	}

	public static synchronized void destroy() {
		if (mDb != null) {
			mDb.close();
		}
		mDb = null;
		// Clearing the file stops getDb from reopening this user's database.
		mFile = null;
	}
}
