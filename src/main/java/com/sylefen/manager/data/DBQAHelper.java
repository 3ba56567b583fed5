/*
 * Caches question maps in a table whose columns are built from Interface.newQueryFields. A refresh
 * is deleteAll followed by insertQuestions, and readQuestions appends the rows to a caller's list
 * in insertion order. Each method opens and closes its own database handle.
 */
package com.sylefen.manager.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sylefen.manager.service.Interface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of the Q&A home's first tab: one row per question, one column per key of
 * Interface.newQueryFields, in list order.
 */
public class DBQAHelper extends SQLiteOpenHelper {

	public DBQAHelper(Context context) {
		super(context, "scho_manager_qa_db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder(
				"CREATE TABLE IF NOT EXISTS qa_question_table (_id INTEGER primary key autoincrement");
		for (String key : Interface.newQueryFields) {
			sql.append(", ").append(key).append(" VARCHAR");
		}
		db.execSQL(sql.append(")").toString());
	}

	/**
	 * onCreate runs only for a new database file, so a change to newQueryFields reaches an
	 * existing table only when the version rises. This method then drops the cached rows and
	 * rebuilds the columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS qa_question_table");
		onCreate(db);
	}

	public final void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from qa_question_table");
		db.close();
	}

	public final void insertQuestions(List questions) {
		String[] keys = Interface.newQueryFields;
		StringBuilder marks = new StringBuilder("?");
		// There is one placeholder per key: three keys give "?,?,?", matching the joined column
		// list and the values array. A key missing from a map binds null.
		for (int i = 1; i < keys.length; i++) marks.append(",?");
		SQLiteDatabase db = getWritableDatabase();
		for (Object question : questions) {
			Object[] values = new Object[keys.length];
			for (int i = 0; i < keys.length; i++) values[i] = ((Map) question).get(keys[i]);
			db.execSQL("insert into qa_question_table (" + TextUtils.join(", ", keys) + ") values("
					+ marks + ")", values);
		}
		db.close();
	}

	/**
	 * Does not clear into, so calling it twice lists every cached question twice.
	 */
	public final void readQuestions(List into) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from qa_question_table order by _id", null);
		while (cursor.moveToNext()) {
			Map<String, String> question = new HashMap<String, String>();
			for (String key : Interface.newQueryFields) {
				question.put(key, cursor.getString(cursor.getColumnIndex(key)));
			}
			into.add(question);
		}
		cursor.close();
		db.close();
	}
}
