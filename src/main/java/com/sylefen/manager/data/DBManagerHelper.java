/*
 * Creates the info and homepage_table tables of manager_db. onCreate runs only when the database
 * file is first made and onUpgrade does nothing, so a changed column list here reaches only new
 * installs unless the version 1 passed below rises and onUpgrade handles it.
 */
package com.sylefen.manager.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The diary table info (read by InfoDiary) and the home page cache homepage_table (read by
 * HomePageActivity by column index, so the column order matters).
 */
public class DBManagerHelper extends SQLiteOpenHelper {

	public DBManagerHelper(Context context) {
		super(context, "manager_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS info"
				+ " (_id INTEGER primary key autoincrement, pics VARCHAR, name VARCHAR,"
				+ " input VARCHAR, shortDate VARCHAR, state VARCHAR)");
		// Columns follow _id in the order written here, and readers index them by that order.
		db.execSQL("CREATE TABLE IF NOT EXISTS homepage_table"
				+ " (_id INTEGER primary key autoincrement," + " abilityTag VARCHAR,"
				+ " moduleTag VARCHAR," + " maintitle VARCHAR,"
				+ " subtitle VARCHAR," + " content VARCHAR,"
				+ " extraImgUrl VARCHAR," + " time VARCHAR,"
				+ " note_count VARCHAR," + " favo_count VARCHAR,"
				+ " module_id VARCHAR," + " module_content_url VARCHAR,"
				+ " module_content_ID VARCHAR," + " maximageurl VARCHAR,"
				+ " videourl VARCHAR," + " remarks VARCHAR,"
				+ " introduce VARCHAR," + " history VARCHAR,"
				+ " orderdiy VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
