/*
 * On its own thread, posts abilityId to QueryAbilityCourseNum.action, parses the trimmed reply as
 * an int, and sends it to activity.uiHandler under course_count with what
 * LOAD_CONTENT_BY_ABILITY_NUM_END.
 */
package com.sylefen.manager.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the number of courses of an ability. Nothing is reported when no number came back.
 */
class LoadAbilityCourseNum extends Thread {
	final HomePageActivity activity;
	private int abilityId;

	LoadAbilityCourseNum(HomePageActivity activity, int abilityId) {
		this.activity = activity;
		this.abilityId = abilityId;
	}

	@Override
	public void run() {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("maincontent.abilityid", Integer.toString(abilityId)));
		try {
			// request returns "" when no reply came, so an empty or non-numeric reply throws
			// NumberFormatException before any Message is built.
			int count = Integer.parseInt(LoadContentThread.request("QueryAbilityCourseNum.action", params).trim());
			Message m = new Message();
			m.what = ConstValue.LOAD_CONTENT_BY_ABILITY_NUM_END;
			m.getData().putInt("course_count", count);
			activity.uiHandler.sendMessage(m);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
