/*
 * Fetches one of three server lists and shows it through a SimpleAdapter bound to items. The title
 * extra's index picks both the heading in TITLES and the action in ACTIONS. For the history tab,
 * the course ids come from the local browsing-history table via history(), and the server returns
 * the matching courses. The reply is parsed off the UI thread into rows keyed by the KEYS extras,
 * and the rows are added to items only on the UI thread. A click copies every KEYS extra of the
 * row into the NoteActivity intent.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.data.DBHistoryHelper;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.ToastShow;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lists behind the footprint page's tabs, chosen by the "title" extra: 0 the courses opened on
 * this phone (the browsing history DBHistoryHelper records, newest first), 1 the user's comments,
 * 2 the user's favourites. The server gives the courses; a row opens the course (NoteActivity), a
 * favourite's with its favoriteid and from_favorite=yes.
 */
public class FootPrintListActivity extends Activity {

	/**
	 * Indexed by the title extra, together with ACTIONS; a title outside 0..2 throws when indexed.
	 */
	static final String[] TITLES = { "我的足迹", "我的评论", "我的收藏" };

	static final String[] ACTIONS = { "QueryContentForHistory.action", "QueryNoteForUser.action",
			"QueryFavoriteForUser.action" };

	// server field -> the course extra NoteActivity reads, as the course lists map them
	static final String[][] KEYS = { { "name", "moduleTag" }, { "abilityname", "abilityTag" },
			{ "title1", "maintitle" }, { "title2", "subtitle" }, { "content", "content" },
			{ "imageUrl", "extraImgUrl" }, { "datetime", "time" }, { "notes", "note_count" },
			{ "favorite", "favo_count" }, { "tableId", "module_id" }, { "id", "module_content_ID" },
			{ "maximageurl", "maximageurl" }, { "videourl", "videourl" }, { "remarks", "remarks" },
			{ "introduce", "introduce" }, { "notecontent", "line" }, { "favoriteid", "favoriteid" } };

	/**
	 * Changed only on the UI thread, because the adapter reads it; the loader thread builds its
	 * own rows list and hands it over through runOnUiThread.
	 */
	final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foot_print_list);
		final int title = getIntent().getIntExtra("title", 0);
		((TextView) findViewById(R.id.list_title)).setText(TITLES[title]);

		ListView listView = (ListView) findViewById(R.id.foot_print_listview);
		listView.setEmptyView(findViewById(R.id.emptyText));
		adapter = new SimpleAdapter(this, items, R.layout.foot_print_list_item, new String[] { "maintitle",
				"line", "time" }, new int[] { R.id.item_title, R.id.item_line, R.id.item_time });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FootPrintListActivity.this, NoteActivity.class);
				for (String[] key : KEYS) {
					// A row holds only the fields the server sent, so a missing one goes as a null
					// extra, which NoteActivity turns into "" or, for counts, "0".
					intent.putExtra(key[1], items.get(position).get(key[1]));
				}
				// a favourite's card offers to take it back
				if (title == 2) {
					intent.putExtra("from_favorite", "yes");
				}
				startActivity(intent);
			}
		});

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", MyInfo.userId));
		if (title == 0) {
			// Only the history action gets ids; the other two actions get userid alone.
			params.add(new BasicNameValuePair("ids", history()));
		}
		new Thread() {
			@Override
			public void run() {
				final String reply = SendService.sendRequest(ACTIONS[title], params);
				final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				try {
					// A null reply makes decode throw, so rows stays empty; a reply that fails
					// part way keeps the rows parsed before the error.
					JSONArray array = new JSONArray(URLDecoder.decode(reply, "UTF-8"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject row = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						// line starts as the subtitle and is overwritten inside the loop when the
						// row has notecontent, which KEYS maps to line.
						map.put("line", row.optString("title2"));
						for (String[] key : KEYS) {
							if (row.has(key[0])) {
								map.put(key[1], row.getString(key[0]));
							}
						}
						rows.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a missing reply is reported. A reply that fails to parse just
						// leaves the list empty, which shows emptyText.
						if (reply == null) {
							ToastShow.show(FootPrintListActivity.this, "无法连接到网络，请检查网络配置！");
						}
						items.addAll(rows);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	/** The browsed courses as "moduleId:contentId" pairs, newest first, joined by commas. */
	final String history() {
		// Ordered by actiontime descending: rows (3,12) at time 200 and (5,7) at time 100 give
		// "3:12,5:7"; an empty table gives "".
		SQLiteDatabase db = new DBHistoryHelper(this).getReadableDatabase();
		Cursor cursor = db.rawQuery("select tableid, fatherid from jinlihui_history_table order by actiontime desc", null);
		StringBuilder ids = new StringBuilder();
		while (cursor.moveToNext()) {
			// A comma goes before every pair except the first.
			ids.append(ids.length() > 0 ? "," : "").append(cursor.getString(0)).append(':').append(cursor.getString(1));
		}
		cursor.close();
		db.close();
		return ids.toString();
	}

	public void back(View v) {
		finish();
	}
}
