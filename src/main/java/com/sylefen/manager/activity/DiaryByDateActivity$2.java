package com.sylefen.manager.activity;

import android.os.Message;

import com.sylefen.manager.service.SendService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the user's diaries from the server on a background thread. Message 1 carries them to the
 * handler, which appends them to diaryList (the list on screen) without clearing it and redraws.
 */
class DiaryByDateActivity$2 extends Thread {

	DiaryByDateActivity activity;
	private String result;

	@Override
	public void run() {
		List list = new ArrayList();
		List rows = new ArrayList();
		list.add(new BasicNameValuePair("userid", ConstValue.userId));
		String temp = SendService.sendRequest("QueryDiary.action", list);
		
		try {
			// null when the server can't be reached: nothing is added, the dialog still closes
			if (temp != null) {
				result = URLDecoder.decode(temp, "UTF-8");
				DiaryByDateActivity.parseDiaryJson(activity, result, rows);
			}

			Message msg = new Message();
			msg.what = 1;
			msg.obj = rows;
			activity.handler.sendMessage(msg);

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
	}
}
