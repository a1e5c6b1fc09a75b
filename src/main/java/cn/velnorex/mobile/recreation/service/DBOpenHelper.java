/*
 * Opens the SQLite database that keeps download records in a single filedownlog table, shared
 * through a lazily created process-wide instance.
 */
package cn.velnorex.mobile.recreation.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录数据库：表 filedownlog（FileService 读写），库名为本部分独有。
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "heiche-recreation.db";
	private static final int VERSION = 1;
	private static DBOpenHelper instance;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	public static DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the held instance does not retain whichever
			// activity asked first.
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, "
				+ "downpath varchar(200), localpath varchar(200), filename varchar(100), "
				+ "filedesc varchar(200), fileimg varchar(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored download record and recreates the empty table.
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		onCreate(db);
	}

}
