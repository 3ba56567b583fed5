package com.sylefen.manager.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Loads the first page of activity.abilityId's courses; uiHandler fills the given list.
 */
class LoadAbilityContentThread extends Thread {
	final HomePageActivity activity;
	private List items;

	LoadAbilityContentThread(HomePageActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run() {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("maincontent.abilityid", Integer.toString(activity.abilityId)));
		params.add(new BasicNameValuePair("orderdiy", ""));
		Message m = new Message();
		m.what = ConstValue.LOAD_CONTENT_BY_ABILITY_END;
		m.obj = items;
		m.getData().putString("content", LoadContentThread.request("QueryContentForAbility.action", params));
		activity.uiHandler.sendMessage(m);
	}
}
