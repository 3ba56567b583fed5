/*
 * Searches courses by the "keyword" intent extra and lets the user pick one to hand back to the
 * caller. A worker thread fetches the result, URL-decodes it as UTF-8, and turns each JSON object
 * into a map under the adapter's key names. It then posts message 1 so the main thread shows the
 * count, binds the list and closes the progress dialog. Submit returns the chosen course's id with
 * result code 0; back returns -1.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.ListBlockViewChoseCourseAdapter;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.CheckNetwork;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QAChoseCourseActivity extends Activity {
	/**
	 * Filled only by the worker thread, and read on the main thread only after message 1 arrives,
	 * so the two never touch it at the same time.
	 */
	List courseList = new ArrayList();
	SchoProgress progressDialog;
	ListBlockViewChoseCourseAdapter adapter;
	ListView listView;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is sent even when decoding or parsing failed, so a failed search shows the
			// "no results" text over an empty list rather than a spinner that never ends.
			if (msg.what == 1) {
				if (courseList.size() == 0) {
					((TextView) findViewById(R.id.ResultNum)).setText("没有搜索到相关结果");
				} else {
					((TextView) findViewById(R.id.ResultNum)).setText("共搜索到" + courseList.size() + "条相关结果");
				}
				
				// A new adapter is built from the completed list rather than refreshing an old
				// one.
				adapter = new ListBlockViewChoseCourseAdapter(QAChoseCourseActivity.this, courseList);
				listView.setAdapter(adapter);
				progressDialog.dismiss();
			}
		}
	};

	public void Submit(View v) {
		// offline no list was loaded: nothing is chosen either
		int i = adapter == null ? -1 : adapter.getSelectedPosition();
		if (i == -1) {
			ToastShow.show(this, "请选择一门课程");
			return;
		}
		Intent t_intent = new Intent();
		// The id comes from the JSON "id" field; if an entry lacked it, the extra is null.
		t_intent.putExtra("courseID", (String) ((Map) courseList.get(i)).get("module_content_ID"));
		// 0 marks a chosen course and -1 the back path; note that Activity.RESULT_OK is -1, so
		// callers must test these raw numbers.
		setResult(0, t_intent);
		finish();
	}

	public void fanhui(View v) {
		setResult(-1, new Intent());
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_detail_choose_course_);
		this.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);

		listView = (ListView) super.findViewById(R.id.listView);

		// Without a network nothing is fetched, no dialog is shown and the adapter stays null,
		// which Submit allows for.
		if (new CheckNetwork(this).check()) {
			progressDialog = SchoProgress.create(this);
			progressDialog.show();
			new Thread() {
				public void run() {
					try {
						String keyWord = QAChoseCourseActivity.this.getIntent().getStringExtra("keyword");
						String result = SendService.searchCourse(keyWord);
						result = URLDecoder.decode(result, "UTF-8");
						System.out.println(result);
						try {
							JSONArray jArray = new JSONArray(result);
							// Fields are copied only when present, so any map may lack keys. Two
							// are renamed on the way: "datetime" is stored as "time", and "time"
							// as "content_time".
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject oj = jArray.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								if (oj.has("name")) map.put("moduleTag", oj.getString("name"));
								if (oj.has("abilityname")) map.put("abilityTag", oj.getString("abilityname"));
								if (oj.has("title1")) map.put("maintitle", oj.getString("title1"));
								if (oj.has("title2")) map.put("subtitle", oj.getString("title2"));
								if (oj.has("content")) map.put("content", oj.getString("content"));
								if (oj.has("imageUrl")) map.put("extraImgUrl", oj.getString("imageUrl"));
								if (oj.has("datetime")) map.put("time", oj.getString("datetime"));
								if (oj.has("time")) map.put("content_time", oj.getString("time"));
								if (oj.has("notes")) map.put("note_count", oj.getString("notes"));
								if (oj.has("favorite")) map.put("favo_count", oj.getString("favorite"));
								if (oj.has("tableId")) map.put("module_id", oj.getString("tableId"));
								if (oj.has("url")) map.put("module_content_url", oj.getString("url"));
								if (oj.has("id")) map.put("module_content_ID", oj.getString("id"));
								if (oj.has("maximageurl")) map.put("maximageurl", oj.getString("maximageurl"));
								if (oj.has("videourl")) map.put("videourl", oj.getString("videourl"));
								if (oj.has("remarks")) map.put("remarks", oj.getString("remarks"));
								if (oj.has("introduce")) map.put("introduce", oj.getString("introduce"));
								courseList.add(map);
							}
							System.out.println(courseList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// The message is sent after both catch blocks, so the progress dialog is
					// dismissed whether or not the result parsed.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
}
