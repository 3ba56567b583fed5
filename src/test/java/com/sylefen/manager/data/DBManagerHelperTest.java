/*
 * Each test opens the database through DBManagerHelper with Robolectric's application context,
 * writes rows directly, and reads them back through InfoDiary or a raw query. The first test
 * checks that InfoDiary's date query, sync marking and added-rows query all see rows inserted into
 * the "info" table. The second checks that each column of homepage_table sits at the index given
 * by an insert that names all eighteen columns.
 */
package com.sylefen.manager.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerHelperTest {

	/**
	 * Adds one diary row whose pics value is the text plus ".jpg" and whose state is "add", so
	 * queryAdded returns it until markSynchronized matches its input time.
	 */
	private static void addDiary(SQLiteDatabase db, String text, String input, String day) {
		ContentValues values = new ContentValues();
		values.put("pics", text + ".jpg");
		values.put("name", text);
		values.put("input", input);
		values.put("shortDate", day);
		values.put("state", "add");
		db.insert("info", null, values);
	}

	@Test
	public void infoDiaryReadsTheDiaryRows() {
		// The helper's writable database is closed before InfoDiary is built, so InfoDiary reads
		// the rows written through this connection.
		SQLiteDatabase db = new DBManagerHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		addDiary(db, "今天学了沟通", "2026-12-16 08:30", "2026-12-16");
		addDiary(db, "复习", "2026-12-15 21:00", "2026-12-15");
		db.close();
		InfoDiary diary = new InfoDiary(RuntimeEnvironment.getApplication());

		Cursor day = diary.queryByDate("2026-12-16");
		assertEquals(1, day.getCount());
		day.moveToNext();
		assertEquals("今天学了沟通.jpg", day.getString(1));
		assertEquals("今天学了沟通", day.getString(2));
		assertEquals("2026-12-16 08:30", day.getString(3));
		day.close();
		// markSynchronized is matched on the input timestamp. Here it hits only the 2026-12-15 row
		// and returns a count of 1, which leaves just the 2026-12-16 row for queryAdded.
		assertEquals(1, diary.markSynchronized("2026-12-15 21:00"));
		Cursor added = diary.queryAdded();
		assertEquals(1, added.getCount());
		added.moveToNext();
		assertEquals("2026-12-16", added.getString(4));
		added.close();
		diary.closeDatabase();
	}

	@Test
	public void homepageTableKeepsTheColumnsWhereHomePageActivityReadsThem() {
		SQLiteDatabase db = new DBManagerHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The values run "v1" to "v18" and each one is different, so a column read from the wrong
		// index fails at once.
		Object[] row = new Object[18];
		for (int i = 0; i < row.length; i++) {
			row[i] = "v" + (i + 1);
		}
		// saveHomeCache's insert
		db.execSQL("insert into homepage_table (abilityTag, moduleTag, maintitle, subtitle, content, extraImgUrl, time,"
				+ " note_count, favo_count, module_id, module_content_url, module_content_ID,maximageurl,videourl,remarks,introduce, history,orderdiy)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", row);

		// loadHomeCache reads columns 1..16 and 18
		Cursor cursor = db.rawQuery("select * from homepage_table", null);
		cursor.moveToNext();
		// The index starts at 1 because the eighteen inserted columns begin after column 0, so
		// value i must appear at index i.
		for (int i = 1; i <= 18; i++) {
			assertEquals("v" + i, cursor.getString(i));
		}
		cursor.close();
		db.close();
	}
}
