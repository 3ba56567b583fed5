/*
 * Stores one integer in a one-row table of its own database, seeded with 0 when the database is
 * created, and reset writes 0 back.
 */
package com.sylefen.manager.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the number of new courses the user has not seen yet, across runs.
 */
public class DBNewCourseNumHelper extends SQLiteOpenHelper {

	public DBNewCourseNumHelper(Context context) {
		super(context, "newcourse_num.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table newcourse_num_table (num INTEGER)");
		db.execSQL("insert into newcourse_num_table (num) values (0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens and closes the database itself, so the caller needs no open connection.
	 */
	public void reset() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("update newcourse_num_table set num = 0");
		db.close();
	}
}
