/*
 * Shows the user's collected special topics. onCreate binds an initially empty list to the
 * adapter, then loads the rows on a worker thread and appends them on the UI thread. A long press
 * asks for confirmation and calls cancelCollect, which deletes the topic on the server and, on
 * success, drives the adapter through its handler. topics is the adapter's own list, so filling it
 * and calling notifyDataSetChanged is how rows appear.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.SpecialTopicViewAdapter;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoDialog;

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
 * The special topics the user has collected, from the server. A long press offers to cancel the
 * collection; the adapter's handler then drops the row (3) and tells the favourites page (2).
 */
public class SpecialTopicActivity extends Activity {

	final List<Map<String, String>> topics = new ArrayList<Map<String, String>>();

	SpecialTopicViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_topic);
		ListView listView = (ListView) findViewById(R.id.special_topic_listview);
		// The empty view covers both the case of no collected topics and a failed load.
		listView.setEmptyView(findViewById(R.id.emptyText));
		adapter = new SpecialTopicViewAdapter(this, topics);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final SchoDialog dialog = new SchoDialog(SpecialTopicActivity.this, "取消收藏该专题？");
				dialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelCollect(position);
					}
				});
				dialog.showDialog();
				// Returning true consumes the long press, so no ordinary click follows.
				return true;
			}
		});

		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", MyInfo.userId));
				String reply = SendService.sendRequest("QuerySpecialTopic.action", params);
				final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				try {
					// Any fetch, decode or parse failure is caught. Rows parsed before the failure
					// are still shown, and a row missing any of the four keys ends the loop there.
					JSONArray array = new JSONArray(URLDecoder.decode(reply, "UTF-8"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject row = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						for (String key : new String[] { "id", "title", "content", "datetime" }) {
							map.put(key, row.getString(key));
						}
						rows.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The rows are added on the UI thread because the adapter reads topics
						// while drawing.
						topics.addAll(rows);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	final void cancelCollect(final int position) {
		// The id is read before the request starts, while position still indexes topics.
		final String topicId = topics.get(position).get("id");
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", MyInfo.userId));
				params.add(new BasicNameValuePair("id", topicId));
				String reply = SendService.sendRequest("DeleteSpecialTopic.action", params);
				try {
					if (new JSONObject(URLDecoder.decode(reply, "UTF-8")).getString("result").equals("success")) {
						// The position is set before the messages, so the handler acts on the
						// cancelled row.
						adapter.position = position;
						adapter.handler.sendEmptyMessage(3);
						adapter.handler.sendEmptyMessage(2);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached only when the reply is not success or could not be parsed.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastShow.show(SpecialTopicActivity.this, "取消收藏失败！");
					}
				});
			}
		}.start();
	}

	public void back(View v) {
		finish();
	}
}
