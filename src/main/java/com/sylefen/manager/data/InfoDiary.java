/*
 * Reads and updates rows of the info table through DBManagerHelper. The two query methods store
 * the opened database in a field and return a live Cursor, so callers read it and then call
 * closeDatabase; deleteByName and markSynchronized open and close the database themselves.
 */
package com.sylefen.manager.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class InfoDiary
{
	private DBManagerHelper dbHelper;
	private SQLiteDatabase database;
	public InfoDiary(Context context)
	{
		dbHelper = new DBManagerHelper(context);
	}

	/**
	 * Columns 0 to 5 include state, which queryByDate does not return.
	 */
	public final Cursor queryAdded()
	{
		database = dbHelper.getWritableDatabase();
		String sql = "select _id,pics,name,input,shortDate" +
				",state from info where state='add' ";

		return database.rawQuery(sql, null);
	}
	public final Cursor queryByDate(String date)
	{

		System.out.println("date=="+date);
		database = dbHelper.getWritableDatabase();
		String sql = "select _id,pics,name,input,shortDate from info where shortDate=?";
		// A null date becomes the text "null" through String.valueOf, matching only rows whose
		// shortDate holds that text.
		return database.rawQuery(sql, new String[]{String.valueOf(date)});
	}


	/**
	 * Needs a prior query call; until one of the methods opens the database, the field is null.
	 */
	public final void closeDatabase()
	{
		database.close();
	}



	public final void deleteByName(String name)
	{
		database = dbHelper.getWritableDatabase();
		database.delete("info", "name=?", new String[]{name});
		database.close();
	}
	
	/**
	 * Setting state to "synchronizationed" removes the matching rows from queryAdded's 'add'
	 * set. Returns the number of rows updated.
	 */
	public final int markSynchronized(String input){
		database = dbHelper.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("state", "synchronizationed");
	    int update =  database.update("info", values, " input=? ", new String[]{input});
	    database.close();
	    return update;
	}
	
}
