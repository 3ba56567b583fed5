/*
 * Trims the feedback text, rejects an empty one, and posts it with the user id to
 * SaveFeedBack.action on a background thread. The reply is not parsed: any non-null reply
 * containing "success" counts as accepted and closes the page. Anything else, including no reply
 * at all, shows a network error and keeps the text on screen for another try.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sylefen.manager.R;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.ToastShow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈: sends the user's text to the server.
 */
public class FeedBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
	}

	public void submit(View v) {
		// Because of trim, text made only of spaces counts as empty.
		String content = ((EditText) findViewById(R.id.feedback_content)).getText().toString().trim();
		if (content.length() == 0) {
			ToastShow.show(this, "请输入反馈内容！");
			return;
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("feedback.userid", MyInfo.userId));
		params.add(new BasicNameValuePair("feedback.content", content));
		new Thread() {
			@Override
			public void run() {
				final String reply = SendService.sendRequest("SaveFeedBack.action", params);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (reply != null && reply.contains("success")) {
							ToastShow.show(FeedBackActivity.this, "感谢您的反馈！");
							finish();
						} else {
							ToastShow.show(FeedBackActivity.this, "提交失败，请检查网络配置！");
						}
					}
				});
			}
		}.start();
	}

	public void fanhui(View v) {
		finish();
	}
}
