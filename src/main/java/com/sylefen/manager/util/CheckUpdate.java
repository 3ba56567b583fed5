/*
 * Asks the server on a background thread for the newest version and, when its versionCode beats
 * the installed one, shows a dialog on the main thread whose confirm opens UpdateSoftActivity.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sylefen.manager.activity.UpdateSoftActivity;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.view.SchoDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Asks the server for the app's current version and, when it is newer than this one, offers the
 * update page. from names the screen that asks ("guide" at the start).
 */
public class CheckUpdate {
	private Context context;
	private String from;

	public CheckUpdate(Context context, String from) {
		this.context = context;
		this.from = from;
	}

	public void check() {
		// Bound to the main looper so offer builds and shows the dialog on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					List params = new ArrayList();
					params.add(new BasicNameValuePair("version.from", from));
					String reply = SendService.sendRequest("QueryVersion.action", params);
					// No reply means no check; the user sees nothing.
					if (reply == null) {
						return;
					}
					// The reply is URL-decoded as UTF-8 before the JSON is parsed.
					final JSONObject version = new JSONObject(URLDecoder.decode(reply, "UTF-8"));
					int current = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode;
					// Only a strictly higher versionCode offers the update; equal or lower does
					// nothing.
					if (version.getInt("versionCode") > current) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								offer(version.optString("versionName"));
							}
						});
					}
				} catch (Exception e) {
					// A bad reply or a missing versionCode is only logged.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void offer(String versionName) {
		SchoDialog dialog = new SchoDialog(context, "发现新版本" + versionName + "，是否更新？");
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, UpdateSoftActivity.class));
			}
		});
		dialog.showDialog();
	}
}
