/*
 * Submits one piece of text to the server. Submit builds the action and parameters for a course
 * comment or a Q&A question, depending on form_who, and posts them on a worker thread. The thread
 * reports 1 for a success reply and 0 otherwise to the handler. The handler dismisses the progress
 * dialog and either finishes with result 1 or shows a failure toast.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.util.WidgetAnim;
import com.sylefen.manager.view.SchoProgress;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 一屏提交：form_who 为 page_note 时发表课程评论 (module_id, module_content_ID)，为 page_question
 * 时在问答中提问（成功后广播 com.sylefen.manager.refreshQA）。
 * 提交成功后返回结果 1 并关闭。
 */
public class SubmitMindInOneScrActivity extends Activity {
	String formWho;
	EditText contentEdit;
	SchoProgress progressDialog;

	/**
	 * Runs on the main thread. progressDialog already exists here because Submit creates it before
	 * starting the thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			if (msg.what == 1) {
				ToastShow.show(SubmitMindInOneScrActivity.this, "提交成功");
				if ("page_question".equals(formWho)) {
					sendBroadcast(new Intent("com.sylefen.manager.refreshQA"));
				}
				setResult(1);
				finish();
			} else {
				ToastShow.show(SubmitMindInOneScrActivity.this, "提交失败，请检查网络！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_mind_activity);
		contentEdit = (EditText) findViewById(R.id.mind_content);
		// form_who selects both the title set here and the request built in Submit.
		formWho = getIntent().getStringExtra("form_who");
		if ("page_note".equals(formWho)) {
			((TextView) findViewById(R.id.mind_title)).setText("发表评论");
		} else if ("page_question".equals(formWho)) {
			((TextView) findViewById(R.id.mind_title)).setText("我要提问");
		}
	}

	public void Back(View view) {
		finish();
	}

	public void Submit(View view) {
		String content = contentEdit.getText().toString().trim();
		// Blank text only animates the empty hint; nothing is sent.
		if (content.equals("")) {
			WidgetAnim.showEmptyHint(this, contentEdit);
			return;
		}
		final List params = new ArrayList();
		String action = null;
		if ("page_note".equals(formWho)) {
			action = "SaveNote.action";
			params.add(new BasicNameValuePair("note.channelid", "2"));
			params.add(new BasicNameValuePair("note.userid", MyInfo.userId));
			// For page_note the caller must supply both module_id and module_content_ID; a missing
			// one fails on toString before any request is made.
			params.add(new BasicNameValuePair("note.tableid", getIntent().getCharSequenceExtra("module_id").toString()));
			params.add(new BasicNameValuePair("note.fatherid", getIntent().getCharSequenceExtra("module_content_ID").toString()));
			params.add(new BasicNameValuePair("note.content", content));
		} else if ("page_question".equals(formWho)) {
			// a question of the Q&A board; its lists reload on refreshQA
			action = "SaveMind.action";
			params.add(new BasicNameValuePair("mind.channelid", "2"));
			params.add(new BasicNameValuePair("mind.userid", MyInfo.userId));
			params.add(new BasicNameValuePair("mind.content", content));
		}
		// action is reassigned above, so the anonymous thread needs this final copy.
		final String postAction = action;
		progressDialog = SchoProgress.create(this);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				int what = 0;
				try {
					String result = SendService.sendRequest(postAction, params);
					// what stays 0 for a null reply, a thrown exception, or any result other than
					// success.
					if (result != null && new JSONObject(URLDecoder.decode(result, "UTF-8"))
							.getString("result").equals("success")) {
						what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}
}
