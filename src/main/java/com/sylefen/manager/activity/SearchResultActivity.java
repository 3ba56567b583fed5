/*
 * Searches courses by the keyword extra. onCreate shows a progress dialog and queries the server
 * on a worker thread, whose decoded JSON goes to uiHandler. uiHandler parses it into results,
 * shows the count and binds the list, and OnItemListener turns taps on that list into course
 * detail pages.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.ListBlockViewHomePageAdapter;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.Course;
import com.sylefen.manager.view.SchoProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The courses found for the home search's keyword (extra "keyword").
 */
public class SearchResultActivity extends Activity {
	List results = new ArrayList();
	ListView resultList;
	TextView resultNum;
	ProgressDialog progressDialog;

	/**
	 * Dismisses the dialog first, so it closes even when the reply yields no courses.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Course.parseJsonArray((String) msg.obj, results);
			if (results.size() > 0) {
				// For example, 5 parsed courses show 共搜索到5条相关结果.
				resultNum.setText("共搜索到" + results.size() + "条相关结果");
			} else {
				resultNum.setText("没有搜索到相关结果");
			}
			// The adapter is bound only after parsing, so the list holds the full result set on
			// first display.
			resultList.setAdapter(new ListBlockViewHomePageAdapter(SearchResultActivity.this, results));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		final String keyword = getIntent().getStringExtra("keyword");
		((TextView) findViewById(R.id.search_title)).setText(keyword);
		resultNum = (TextView) findViewById(R.id.search_result_num);
		resultList = (ListView) findViewById(R.id.search_result_list);
		resultList.setOnItemClickListener(new OnItemListener(this));
		progressDialog = SchoProgress.create(this);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				// No reply parses as no results
				String json = "";
				try {
					String reply = SendService.searchCourse(keyword);
					if (reply != null) {
						// The reply is URL-decoded as UTF-8 before parsing; an encoding failure
						// leaves json empty.
						json = URLDecoder.decode(reply, "UTF-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				uiHandler.sendMessage(uiHandler.obtainMessage(0, json));
			}
		}.start();
	}

	public void Back(View view) {
		finish();
	}
}
