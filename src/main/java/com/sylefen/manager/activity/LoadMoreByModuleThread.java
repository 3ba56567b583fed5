/*
 * Queries module urlParam on channel 2 from a worker thread and always sends exactly one
 * LOAD_CONTENT_BY_MODULE_END message. Its obj is the target list and its data "content" is the
 * decoded reply, or "" when none came.
 */
package com.sylefen.manager.activity;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Loads the next page of module urlParam after orderDiy; uiHandler appends it to the given list.
 */
class LoadMoreByModuleThread extends Thread {
	final HomePageActivity activity;
	private String urlParam;
	private String orderDiy;
	private List items;

	LoadMoreByModuleThread(HomePageActivity activity, String urlParam, String orderDiy, List items) {
		this.activity = activity;
		this.urlParam = urlParam;
		this.orderDiy = orderDiy;
		this.items = items;
	}

	@Override
	public void run() {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("maincontent.channelid", "2"));
		params.add(new BasicNameValuePair("maincontent.moduleid", urlParam));
		params.add(new BasicNameValuePair("orderdiy", orderDiy));
		Message m = new Message();
		m.what = ConstValue.LOAD_CONTENT_BY_MODULE_END;
		// The target list travels in obj, so uiHandler can tell which module list to extend even
		// though every module uses the same message type.
		m.obj = items;
		m.getData().putString("content", LoadContentThread.request("QueryContentForModule.action", params));
		activity.uiHandler.sendMessage(m);
	}
}
