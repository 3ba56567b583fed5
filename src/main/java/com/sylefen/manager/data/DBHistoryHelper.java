/*
 * Opens the jinlihui_history_db SQLite database with one table of records holding tableid,
 * fatherid and actiontime as text.
 */
package com.sylefen.manager.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHistoryHelper extends SQLiteOpenHelper {


	public DBHistoryHelper(Context context) {
		super(context, "jinlihui_history_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS jinlihui_history_table"
				+ " (_id INTEGER primary key autoincrement,"
				+ " tableid VARCHAR,"
				+ " fatherid VARCHAR,"
				+ " actiontime VARCHAR) ");
	}

	/**
	 * Drops the table before recreating it, so every stored row is lost on a version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS jinlihui_history_table");
		onCreate(db);
	}

}
