/*
 * Shows one course as a one-card list plus its comments. onCreate copies the courseKeys extras
 * into course, makes it the card's only item, and records the visit in the history table that
 * FootPrintListActivity reads. onResume refetches the comments on a worker thread, and handler
 * swaps them in on the UI thread, also writing their number into course as note_count. finish
 * broadcasts save_course_data with the caller's position, the card adapter's favoriteChanged flag
 * and that count.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.ListBlockCustomViewAdapter;
import com.sylefen.manager.data.DBHistoryHelper;
import com.sylefen.manager.service.SendService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情：课程全文、评论、收藏、视频或大图。
 * 离开时广播 save_course_data (position, isCollect, note_count)。
 */
public class NoteActivity extends Activity {
	// 列表传来的课程字段
	static final String[] courseKeys = { "abilityTag", "moduleTag", "maintitle", "subtitle",
			"content", "time", "note_count", "favo_count", "extraImgUrl", "module_id",
			"module_content_ID", "maximageurl", "videourl", "remarks", "introduce", "from_favorite", "favoriteid" };

	/**
	 * The single card item: the adapter shows this very map, so later puts such as note_count
	 * appear after notifyDataSetChanged.
	 */
	Map<String, String> course = new HashMap<String, String>();
	List cardItems = new ArrayList();
	List comments = new ArrayList();
	ListBlockCustomViewAdapter cardAdapter;
	SimpleAdapter commentAdapter;

	// 1: 评论列表已取回 (obj)
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Comments are replaced, not appended, because each resume fetches the full list
			// again.
			if (msg.what == 1) {
				comments.clear();
				comments.addAll((List) msg.obj);
				commentAdapter.notifyDataSetChanged();
				// The passed-in count is overwritten by the number fetched; for example, 3
				// comments give "3" on the card and in the closing broadcast.
				course.put("note_count", Integer.toString(comments.size()));
				cardAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_activity);

		for (String key : courseKeys) {
			// getCharSequenceExtra also reads the String extras that FootPrintListActivity puts.
			CharSequence value = getIntent().getCharSequenceExtra(key);
			// a missing count reads 0
			course.put(key, value != null ? value.toString() : key.endsWith("_count") ? "0" : "");
		}
		// 详情页显示全文
		course.put("showdetial", "yes");
		cardItems.add(course);
		cardAdapter = new ListBlockCustomViewAdapter(this, cardItems);
		((ListView) findViewById(R.id.note_card)).setAdapter(cardAdapter);

		commentAdapter = new SimpleAdapter(this, comments, R.layout.note_comment_item,
				new String[] { "username", "datetime", "content" },
				new int[] { R.id.comment_user, R.id.comment_time, R.id.comment_content });
		((ListView) findViewById(R.id.note_comments)).setAdapter(commentAdapter);

		// Runs once per creation, so the recorded time is when the page opened, not each resume.
		saveHistory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页都重新取评论, 发表评论后计数随之更新
		loadComments();
	}

	void loadComments() {
		new Thread() {
			@Override
			public void run() {
				List params = new ArrayList();
				params.add(new BasicNameValuePair("note.tableid", course.get("module_id")));
				params.add(new BasicNameValuePair("note.fatherid", course.get("module_content_ID")));
				try {
					// A null reply makes decode throw. Any parse error is only logged: no message
					// is sent, and the previous comments and count stay.
					JSONArray array = new JSONArray(URLDecoder.decode(
							SendService.sendRequest("QueryNote.action", params), "UTF-8"));
					List list = new ArrayList();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Map map = new HashMap();
						map.put("username", object.getString("username"));
						map.put("datetime", object.getString("datetime"));
						map.put("content", object.getString("content"));
						list.add(map);
					}
					handler.obtainMessage(1, list).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 添加到浏览历史表
	void saveHistory() {
		SQLiteDatabase db = new DBHistoryHelper(this).getWritableDatabase();
		// Stored as milliseconds in text; FootPrintListActivity orders the history by this column.
		String time = Long.toString(System.currentTimeMillis());
		Cursor cursor = db.rawQuery("select * from jinlihui_history_table where tableid=? and fatherid=?",
				new String[] { course.get("module_id"), course.get("module_content_ID") });
		// Keeps one row per tableid/fatherid pair: an existing row only gets the new time, so
		// reopening a course moves it to the front of the newest-first history.
		if (cursor.getCount() != 0) {
			db.execSQL("update jinlihui_history_table set actiontime = ? where tableid=? and fatherid=?",
					new Object[] { time, course.get("module_id"), course.get("module_content_ID") });
		} else {
			db.execSQL("insert into jinlihui_history_table (tableid, fatherid, actiontime) values(?,?,?)",
					new Object[] { course.get("module_id"), course.get("module_content_ID"), time });
		}
		cursor.close();
		db.close();
	}

	// 离线下载: 点击开始 (最多20门), 下载中再点暂停, 再点继续
	public void download(View view) {
		new DownLoadCourseManager(this).download(course, (TextView) findViewById(R.id.note_download_progress));
	}

	public void Back(View view) {
		finish();
	}

	@Override
	public void finish() {
		// 通知列表更新收藏和评论数
		Intent intent = new Intent("save_course_data");
		// position is -1 when the caller passed none.
		intent.putExtra("position", getIntent().getIntExtra("position", -1));
		intent.putExtra("isCollect", cardAdapter.favoriteChanged);
		intent.putExtra("note_count", Integer.parseInt(course.get("note_count")));
		sendBroadcast(intent);
		super.finish();
	}
}
