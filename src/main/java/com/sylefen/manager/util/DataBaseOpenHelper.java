/*
 * Creates the focuscourse database at version 1 with three tables; any version change drops all
 * three tables and recreates them, so their rows are lost.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseOpenHelper extends SQLiteOpenHelper{
	
	private static String dbName = "focuscourse";
	/**
	 * Raising this value makes existing installs run onUpgrade, which clears all three tables.
	 */
	private static int dbVersion = 1;
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS focuscourse (coursename varchar(30),username varchar(20))");
		db.execSQL("CREATE TABLE IF NOT EXISTS favoritecourse (coursename varchar(30),chaptername varchar(30),username varchar(20))");
		db.execSQL("CREATE TABLE IF NOT EXISTS chatrecord (fromwho varchar(20),towho varchar(20),time varchar(20),message varchar(300))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS focuscourse");
		db.execSQL("DROP TABLE IF EXISTS favoritecourse");
		db.execSQL("DROP TABLE IF EXISTS chatrecord");
		onCreate(db);
	}
	
	
	protected DataBaseOpenHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}
	
	
}
