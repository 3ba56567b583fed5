/*
 * Stores chat data in SQLite: buddy lists, per-conversation message history and server notices.
 * Each save or load method opens the writable database itself and closes it before returning, and
 * the per-user methods issue CREATE TABLE IF NOT EXISTS before touching their table. Buddy saves
 * replace the table, while history and notice saves only append; loads of history and notices keep
 * at most the last 20 rows in query order.
 */
package com.sylefen.manager.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.chat.BuddyEntity;
import com.sylefen.manager.chat.ChatEntity;
import com.sylefen.manager.chat.ServerNoticeMsg;

import java.util.List;

/**
 * Chat tables for history and buddies carry ConstValue.userId as a name suffix, so each value
 * gets its own pair of tables. notice_table is shared by all values.
 */
public class DBChatHelper extends SQLiteOpenHelper {

	/**
	 * The condition always evaluates true, so the file is scho_manager_chat_db at schema version
	 * 5.
	 */
	public DBChatHelper(Context context) {
		super(
				context,
				!"2".equals("1") ? "scho_manager_chat_db"
						: "scho_markting_chat_db", null,
				5);
	}

	/**
	 * Runs once when the database file is first created, so it only builds tables for the
	 * ConstValue.userId value current at that time.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS chat_history_message_table"
				+ ConstValue.userId
				+ " (_id INTEGER primary key autoincrement,"
				+ " chattype INTEGER," + " chatid INTEGER," + " userid INTEGER,"
				+ " headimgurl VARCHAR," + " nick VARCHAR,"
				+ " content VARCHAR," + " time VARCHAR) ");

		db.execSQL("CREATE TABLE IF NOT EXISTS chat_buddy_table"
				+ ConstValue.userId
				+ " (_id INTEGER primary key autoincrement,"
				+ " byddy_type INTEGER," + " headimg_url VARCHAR,"
				+ " account INTEGER," + " nickNAME VARCHAR," + " trends VARCHAR,"
				+ " group_add_requester_id INTEGER," + " isOnline INTEGER,"
				+ " newAction INTEGER," + " time VARCHAR) ");

		db.execSQL("CREATE TABLE IF NOT EXISTS notice_table"
				+ " (_id INTEGER primary key autoincrement,"
				+ " notice_id INTEGER," + " notice_time VARCHAR,"
				+ " notice_content VARCHAR) ");

	}

	/**
	 * Only adds notice_table when missing; existing history and buddy tables and their rows are
	 * left as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("CREATE TABLE IF NOT EXISTS notice_table"
				+ " (_id INTEGER primary key autoincrement,"
				+ " notice_id INTEGER," + " notice_time VARCHAR,"
				+ " notice_content VARCHAR) ");
	}

	/**
	 * An empty list returns before anything changes, so the stored buddies survive; otherwise the
	 * table is emptied and refilled with at most the first 20 entries, e.g. 35 buddies store
	 * indexes 0 to 19.
	 */
	public final void saveBuddies(List<BuddyEntity> buddies) {

		SQLiteDatabase db = getWritableDatabase();

		if (buddies.size() == 0) {
			db.close();
			return;
		}

		// a userId value first seen after onCreate has no tables yet
		onCreate(db);

		// 首先清空
		db.execSQL("delete from chat_buddy_table" + ConstValue.userId);

		int length = buddies.size() > 20 ? 20 : buddies.size();

		for (int i = 0; i < length; i++) {
			db.execSQL(
					"insert into chat_buddy_table" + ConstValue.userId
							+ " (byddy_type, headimg_url, account, nickNAME, "
							+ "trends, group_add_requester_id, isOnline, newAction, time)"
							+ " values(?,?,?,?,?,?,?,?,?)",
					new Object[] { buddies.get(i).getBuddyType(),
							buddies.get(i).getHeadImgUrl(),
							buddies.get(i).getAccount(),
							buddies.get(i).getNickName(),
							buddies.get(i).getTrends(),
							buddies.get(i).getGroupAddRequesterId(),
							buddies.get(i).getIsOnline(),
							buddies.get(i).getNewAction(),
							buddies.get(i).getTime() });

		}

		db.close();

	}

	/**
	 * Clears the list first, so an empty table leaves it empty. Cursor columns 1 to 9 follow the
	 * create order, skipping _id at 0.
	 */
	public final void loadBuddies(List<BuddyEntity> buddies) {

		buddies.clear();

		SQLiteDatabase db = getWritableDatabase();

		// onCreate runs only once per database, so a userId value first seen later would have
		// no table yet. Creating the table here ensures it exists before the select.
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_buddy_table"
				+ ConstValue.userId
				+ " (_id INTEGER primary key autoincrement,"
				+ " byddy_type INTEGER," + " headimg_url VARCHAR,"
				+ " account INTEGER," + " nickNAME VARCHAR," + " trends VARCHAR,"
				+ " group_add_requester_id INTEGER," + " isOnline INTEGER,"
				+ " newAction INTEGER," + " time VARCHAR) ");

		Cursor cursor = db.rawQuery(
				"select * from chat_buddy_table" + ConstValue.userId, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				buddies.add(new BuddyEntity(cursor.getInt(1),
						cursor.getString(2), cursor.getInt(3),
						cursor.getString(4), cursor.getString(5),
						cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
						cursor.getString(9)));
			}
		}

		cursor.close();
		db.close();

	}

	/**
	 * Appends every entry, stamped with the given chatType and id, without removing older rows, so
	 * saving the same list twice stores it twice.
	 */
	public final void saveChatHistory(List<ChatEntity> chatList, int id, int chatType) {

		SQLiteDatabase db = getWritableDatabase();

		db.execSQL("CREATE TABLE IF NOT EXISTS chat_history_message_table"
				+ ConstValue.userId
				+ " (_id INTEGER primary key autoincrement,"
				+ " chattype INTEGER," + " chatid INTEGER," + " userid INTEGER,"
				+ " headimgurl VARCHAR," + " nick VARCHAR,"
				+ " content VARCHAR," + " time VARCHAR) ");

		for (int i = 0; i < chatList.size(); i++) {
			db.execSQL(
					"insert into chat_history_message_table"
							+ ConstValue.userId
							+ " (chattype, chatid, userid, headimgurl, nick, content, time)"
							+ " values(?,?,?,?,?,?,?)",
					new Object[] { chatType, id, chatList.get(i).getUserId(),
							chatList.get(i).getHeadImgUrl(),
							chatList.get(i).getNick(),
							chatList.get(i).getContent(),
							chatList.get(i).getTime() });
		}

		db.close();

	}

	/**
	 * Appends to chatList without clearing it, keeping only the last 20 matching rows in query
	 * order. Cursor columns 3 to 7 skip _id, chattype and chatid.
	 */
	public final void loadChatHistory(List<ChatEntity> chatList, int id, int chatType) {

		int start;

		SQLiteDatabase db = getWritableDatabase();

		db.execSQL("CREATE TABLE IF NOT EXISTS chat_history_message_table"
				+ ConstValue.userId
				+ " (_id INTEGER primary key autoincrement,"
				+ " chattype INTEGER," + " chatid INTEGER," + " userid INTEGER,"
				+ " headimgurl VARCHAR," + " nick VARCHAR,"
				+ " content VARCHAR," + " time VARCHAR) ");

		Cursor cursor = db.rawQuery("select * from chat_history_message_table"
				+ ConstValue.userId + " where chatid=" + Integer.toString(id)
				+ " and chattype=" + Integer.toString(chatType), null);

		if (cursor.getCount() <= 20) {

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToNext();
				chatList.add(new ChatEntity(cursor.getInt(3), cursor
						.getString(4), cursor.getString(5), cursor
						.getString(6), cursor.getString(7)));
			}

		} else {

			// With 25 matching rows, start is 5 and positions 5 to 24 are read.
			start = cursor.getCount() - 20;

			for (int i = start; i < cursor.getCount(); i++) {

				cursor.moveToPosition(i);
				chatList.add(new ChatEntity(cursor.getInt(3), cursor
						.getString(4), cursor.getString(5), cursor
						.getString(6), cursor.getString(7)));

			}

		}

		cursor.close();
		db.close();

	}

	/**
	 * Does not create notice_table, relying on onCreate or onUpgrade having done so; rows are
	 * appended, so notices saved twice are stored twice.
	 */
	public final void saveNotices(List<ServerNoticeMsg> noticeList) {

		SQLiteDatabase db = getWritableDatabase();

		for (int i = 0; i < noticeList.size(); i++) {
			db.execSQL(
					"insert into notice_table (notice_id, notice_time, notice_content)"
							+ " values(?,?,?)",
					new Object[] { noticeList.get(i).getNoticeId(),
							noticeList.get(i).getNoticeTime(),
							noticeList.get(i).getNoticeContent() });
		}

		db.close();

	}

	/**
	 * Appends the last 20 rows in cursor order to noticeList without clearing it.
	 */
	public final void loadNotices(List<ServerNoticeMsg> noticeList) {

		SQLiteDatabase db = getWritableDatabase();

		Cursor cursor = db.rawQuery("select * from notice_table", null);

		// 加载固定数量
		int loadCount = cursor.getCount() > 20 ? 20 : cursor.getCount();

		if (loadCount > 0) {

			// e.g. with 30 rows this moves to 9 and reads 10 to 29; with 7 rows it moves to -1,
			// before the first row, and reads 0 to 6.
			cursor.moveToPosition(cursor.getCount() - loadCount - 1); // the newest ones
			for (int i = 0; i < loadCount; i++) {
				cursor.moveToNext();
				noticeList.add(new ServerNoticeMsg(cursor.getInt(1), cursor
						.getString(2), cursor.getString(3)));
			}
		}

		cursor.close();
		db.close();

	}

	/**
	 * Returns the notice_id of the last row in query order, not the largest value, or 0 when the
	 * table is empty.
	 */
	public final int getLastNoticeId() {
		
		int id = 0;
		
		SQLiteDatabase db = getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select notice_id from notice_table", null);
		
		if(cursor.getCount() > 0){
			cursor.moveToLast();
			id = cursor.getInt(0);
		}
		
		cursor.close();
		db.close();
		
		return id;
		
	}

}
