/*
 * Builds the ability query on a worker thread and always sends exactly one
 * LOAD_CONTENT_BY_ABILITY_END message. Its obj is the list the rows belong in, and its data
 * "content" carries the decoded reply, or "" when none came.
 */
package com.sylefen.manager.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Loads the next page of activity.abilityId's courses after orderDiy; uiHandler appends it to
 * the given list.
 */
class LoadMoreByAbilityThread extends Thread {
	final HomePageActivity activity;
	private String orderDiy;
	private List items;

	LoadMoreByAbilityThread(HomePageActivity activity, String orderDiy, List items) {
		this.activity = activity;
		this.orderDiy = orderDiy;
		this.items = items;
	}

	@Override
	public void run() {
		List params = new ArrayList();
		// abilityId is read from the activity when the thread runs, not when it is constructed.
		params.add(new BasicNameValuePair("maincontent.abilityid", Integer.toString(activity.abilityId)));
		params.add(new BasicNameValuePair("orderdiy", orderDiy));
		Message m = new Message();
		m.what = ConstValue.LOAD_CONTENT_BY_ABILITY_END;
		m.obj = items;
		m.getData().putString("content", LoadContentThread.request("QueryContentForAbility.action", params));
		activity.uiHandler.sendMessage(m);
	}
}
