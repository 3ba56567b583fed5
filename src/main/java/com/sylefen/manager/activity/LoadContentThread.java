package com.sylefen.manager.activity;

import android.os.Message;

import com.sylefen.manager.service.SendService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Loads one page of the newest courses after activity.lastOrderDiy, as read when the thread
 * runs: "" asks for the first page, which is reported as LOAD_FIRST_PAGE_CONTENT_END.
 */
class LoadContentThread extends Thread {
	final HomePageActivity activity;

	LoadContentThread(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String orderDiy = activity.lastOrderDiy;
		List params = new ArrayList();
		params.add(new BasicNameValuePair("maincontent.channelid", "2"));
		params.add(new BasicNameValuePair("orderdiy", orderDiy));
		Message m = new Message();
		if (orderDiy.equals("")) {
			m.what = ConstValue.LOAD_FIRST_PAGE_CONTENT_END;
		} else {
			m.what = ConstValue.LOAD_CONTENT_END;
		}
		m.obj = request("QueryContentForHome.action", params);
		activity.uiHandler.sendMessage(m);
	}

	/**
	 * The home loaders' request: the decoded reply text, or "" when the server gave none, which
	 * parses as no rows.
	 */
	static String request(String action, List params) {
		String reply = SendService.sendRequest(action, params);
		if (reply == null) {
			return "";
		}
		try {
			return URLDecoder.decode(reply, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
