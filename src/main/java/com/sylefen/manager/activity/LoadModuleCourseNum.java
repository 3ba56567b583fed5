package com.sylefen.manager.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the number of courses in module urlParam. The key goes back with the count, under
 * which uiHandler caches it. Nothing is reported when no number came back.
 */
class LoadModuleCourseNum extends Thread {
	final HomePageActivity activity;
	private String urlParam;

	LoadModuleCourseNum(HomePageActivity activity, String urlParam) {
		this.activity = activity;
		this.urlParam = urlParam;
	}

	@Override
	public void run() {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("maincontent.moduleid", urlParam));
		try {
			int count = Integer.parseInt(LoadContentThread.request("QueryModuleCourseNum.action", params).trim());
			Message m = new Message();
			m.what = ConstValue.LOAD_CONTENT_BY_MODULE_NUM_END;
			m.getData().putInt("course_count", count);
			m.getData().putString("urlParam", urlParam);
			activity.uiHandler.sendMessage(m);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
