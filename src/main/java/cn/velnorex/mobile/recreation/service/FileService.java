/*
 * Records downloaded files in the filedownlog table through a shared DBOpenHelper. Each row links
 * a download URL (downpath) to its local path, with a display name, description and image. Each
 * method gets its own database handle, runs its statement and closes the handle before returning.
 * save replaces any row for the same downpath, so a lookup by URL finds at most one row written by
 * this class. getAllData turns the rows into ChannelVO objects marked as downloaded.
 */
package cn.velnorex.mobile.recreation.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.velnorex.mobile.recreation.model.ChannelVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务bean
 */
public class FileService {

	private DBOpenHelper openHelper;

	public FileService(Context context) {
		openHelper = DBOpenHelper.getInstance(context);
	}

	/**
	 * Returns a map from downpath to localpath for the rows matching this path, or an empty map
	 * when there are none.
	 */
	public Map<String, String> getData(String path) {
		Map<String, String> data = new HashMap<String, String>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select downpath, localpath from filedownlog where downpath=?",
				new String[] { path });
		while (cursor.moveToNext()) {
			data.put(cursor.getString(0), cursor.getString(1)); // downpath <->
																// localpath
		}
		cursor.close();
		db.close();
		return data;
	}
	
	/**
	 * 获取所有下载好的频道
	 */
	public List<ChannelVO> getAllData(){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Sorted by id descending, so rows with higher ids come first.
		Cursor cursor = db.rawQuery(
				"select downpath, localpath, filename, filedesc, fileimg from filedownlog order by id desc",
				new String[] {  });
		List<ChannelVO> data = new ArrayList<ChannelVO>();
		while (cursor.moveToNext()) {
			ChannelVO vo = new ChannelVO();
			vo.setFILE_URL(cursor.getString(0));
			vo.setNAME(cursor.getString(2));
			vo.setDES(cursor.getString(3));
			vo.setIMG_URL(cursor.getString(4));
			// Every row is a finished download, so each entry is marked DONE.
			vo.setDownLoadStatus(ChannelVO.DOWNLOADSTATUS_DONE);
			data.add(vo);
		}
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * 保存下载信息
	 * @param path 下载地址
	 * @param localpath 存储在client端的地址
	 */
	public void save(String path, String localpath, String filename, String filedesc, String fileimg) {
		Log.i("FileService", "下载地址：" + path + "，本地路径：" + localpath);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// The transaction makes the delete and insert one unit. If the insert throws,
		// endTransaction runs without the success mark, and the old row is restored.
		db.beginTransaction();
		try {
			db.execSQL("delete from filedownlog where downpath=?",
					new Object[] { path });
			db.execSQL(
					"insert into filedownlog(downpath, localpath, filename, filedesc, fileimg) values(?,?,?,?,?)", new Object[] {
							path, localpath, filename, filedesc, fileimg });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The database is closed only after the transaction has ended in the finally block.
		db.close();
	}
	
	/**
	 * Removes only the database row for this URL; no file is deleted here.
	 */
	public void delete(String path){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from filedownlog where downpath=?", new Object[]{path});
		db.close();
	}
	
	/**
	 * 清除所有下载
	 */
	public void deleteAll(){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// Clears every download record, but leaves the files themselves on storage.
		db.execSQL("delete from filedownlog");
		db.close();
	}

}
