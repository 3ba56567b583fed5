package com.sylefen.manager.activity;

import android.os.Message;

import com.sylefen.manager.service.SendService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the user's diaries from the server on a background thread and appends them to diaryList
 * without clearing it. Message 1 then makes the handler redraw.
 */
class DiaryByDateActivity$2 extends Thread {

	DiaryByDateActivity activity;
	private String result;

	@Override
	public void run() {
		List list = new ArrayList();
		list.add(new BasicNameValuePair("userid", ConstValue.sharedPath));
		String temp = SendService.sendRequest("QueryDiary.action", list);
		
		try {
			// null when the server can't be reached: nothing is added, the dialog still closes
			if (temp != null) {
				result = URLDecoder.decode(temp, "UTF-8");
				DiaryByDateActivity.parseDiaryJson(activity, result, activity.diaryList);
			}

			Message msg = new Message();
			msg.what = 1;
			activity.handler.sendMessage(msg);

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
	}
}
