/*
 * Opens an SQLite database holding one download_course_table whose columns, apart from _id, are
 * all VARCHAR, including the counts and the is_download_finished flag.
 */
package com.sylefen.manager.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBDownloadCourseHelper extends SQLiteOpenHelper {

	public DBDownloadCourseHelper(Context context) {
		// The condition always evaluates true, so the file is manager_dl_course_db.
		super(context, !"2".equals("1") ? "manager_dl_course_db"
				: "markting_dl_course_db", null,
				1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS download_course_table"
				+ " (_id INTEGER primary key autoincrement," + " abilityTag VARCHAR,"
				+ " moduleTag VARCHAR," + " maintitle VARCHAR,"
				+ " subtitle VARCHAR," + " content VARCHAR,"
				+ " extraImgUrl VARCHAR," + " time VARCHAR,"
				+ " note_count VARCHAR," + " favo_count VARCHAR,"
				+ " module_id VARCHAR," + " module_content_url VARCHAR,"
				+ " module_content_ID VARCHAR," + " maximageurl VARCHAR,"
				+ " videourl VARCHAR," + " remarks VARCHAR,"
				+ " introduce VARCHAR," + " history VARCHAR,"
				+ " orderdiy VARCHAR," + " is_download_finished VARCHAR) ");

	}

	/**
	 * Empty, so raising the version number changes nothing in the existing schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
