package com.sylefen.manager.util;

import android.content.Context;
import android.os.Handler;

import com.sylefen.manager.service.SendService;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a request off the UI thread and copies the named keys of each reply element into a list
 * of Maps. The list changes on the handler's thread, then the handler gets the code; any failure
 * sends 0.
 */
public class HttpGetData {
	private Handler handler;

	public HttpGetData(Context context, Handler handler) {
		this.handler = handler;
	}

	/** Replaces the rows of target and sends what. */
	public void fetchList(List params, String action, List target, String[] keys, int what) {
		request(params, action, target, keys, what, false);
	}

	/** Appends the rows to target and sends 6. */
	public void fetchMore(List params, String action, List target, String[] keys) {
		request(params, action, target, keys, 6, true);
	}

	private void request(final List params, final String action, final List target,
			final String[] keys, final int what, final boolean append) {
		new Thread() {
			public void run() {
				try {
					String reply = SendService.sendRequest(action, params);
					JSONArray array = new JSONArray(URLDecoder.decode(reply, "UTF-8"));
					final List rows = new ArrayList();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Map<String, String> row = new HashMap<String, String>();
						for (String key : keys) {
							row.put(key, obj.optString(key));
						}
						rows.add(row);
					}
					handler.post(new Runnable() {
						public void run() {
							if (!append) target.clear();
							target.addAll(rows);
							handler.sendEmptyMessage(what);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
}
