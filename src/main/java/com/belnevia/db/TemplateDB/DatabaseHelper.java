/*
 * Opens one ORMLite-backed SQLite database per user and exposes a DAO for template rows. init
 * builds the file name from the user name, then OpenHelperManager constructs this class, whose
 * constructor reads that static name; getHelper returns the shared instance, which is null before
 * init or after releaseHelper. OpenHelperManager hands back its cached helper while one is held,
 * so releaseHelper must run before init for another user.
 */
package com.belnevia.db.TemplateDB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belnevia.db.bean.TemplateModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * 数据库操作类
 *
 */

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	

	private RuntimeExceptionDao<TemplateModel, String> templateDao;
	// 全局单例
	private static DatabaseHelper databaseHelper = null;
	
	//数据库名称
	private static String DATABASE_NAME = "";
	//数据库版本
	private static final int DATABASE_VERSION = 1;
	private static final String TAG = "DatabaseHelper";
	public static DatabaseHelper getHelper() {
		return databaseHelper;
	}
	
	/**
	 * 按用户初始化数据库
	 * @param context
	 */
public static void init(Context context,String name){
	// For name "42" the file is huser42.db.
	DATABASE_NAME = "huser"+name+".db";
	databaseHelper = OpenHelperManager.getHelper(context.getApplicationContext(),
			DatabaseHelper.class);
	Log.e("数据库", "被初始化");
}
	public static void releaseHelper() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
	public DatabaseHelper(Context context) {
		// DATABASE_NAME is read here, so it must be set before OpenHelperManager creates the
		// helper.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/*
	 * 这个方法在第一次创建数据库时被调用
	 */
	@SuppressLint("Recycle")
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, TemplateModel.class);
			Log.e("数据库", "表被创建");
		} catch (Exception e) {   
			// The error is only printed, so opening the database continues even if the table was
			// not created.
			e.printStackTrace();
		}
	}

	/*
	 * 当数据库版本不一致的时候调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		onCreate(database, connectionSource);
	}

	/*
	 * 返回Dao对象 用来操作数据库
	 */
	public RuntimeExceptionDao<TemplateModel, String> getTemplateDao() {
		if (this.templateDao == null) {
			this.templateDao = getRuntimeExceptionDao(TemplateModel.class);
		}
		return this.templateDao;
	}

}
