/*
 * Stores in SQLite, per download URL and thread id, how many bytes that thread has written, so a
 * download can resume; save writes the rows, update changes one, delete drops them all.
 */
package com.sylefen.manager.mutildownload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存每个下载地址每条线程已下载的长度, 供断点续传使用.
 */
public class FileService extends SQLiteOpenHelper {

	public FileService(Context context) {
		super(context, "manager_download_log_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One row per thread of a download; downpath holds the URL.
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 获取每条线程已经下载的文件长度 */
	public Map<Integer, Long> getData(String path) {
		// Maps thread id to written length; a URL with no rows gives an empty map.
		Cursor cursor = getReadableDatabase().rawQuery("select threadid, downlength from filedownlog where downpath=?", new String[] { path });
		Map<Integer, Long> data = new HashMap<Integer, Long>();
		while (cursor.moveToNext()) {
			data.put(cursor.getInt(0), cursor.getLong(1));
		}
		cursor.close();
		return data;
	}

	/** 保存每条线程已经下载的文件长度 */
	public synchronized void save(String path, Map<Integer, Long> map) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the inserts run in one transaction, so the old rows stay unless all new
		// rows are written.
		db.beginTransaction();
		try {
			db.execSQL("delete from filedownlog where downpath=?", new Object[] { path });
			for (Map.Entry<Integer, Long> entry : map.entrySet()) {
				db.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,?)", new Object[] { path, entry.getKey(), entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 实时更新每条线程已经下载的文件长度 */
	public synchronized void update(String path, int threadId, long pos) {
		// Changes only an existing row; a thread that save never inserted gets nothing stored.
		getWritableDatabase().execSQL("update filedownlog set downlength=? where downpath=? and threadid=?", new Object[] { pos, path, threadId });
	}

	/** 文件下载完成后，删除对应的下载记录 */
	public synchronized void delete(String path) {
		getWritableDatabase().execSQL("delete from filedownlog where downpath=?", new Object[] { path });
	}
}
