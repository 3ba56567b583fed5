package com.sylefen.manager.service;

import com.sylefen.manager.activity.ConstValue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The app's server calls. Each posts form fields (UTF-8) to ConstValue.serverUrl() + action and
 * returns the reply text, which the callers URL-decode as UTF-8 before parsing the JSON.
 */
public class SendService {

	/**
	 * Blocking POST. Returns the reply body, or null when the server can't be reached or does not
	 * answer 200.
	 */
	public static String sendRequest(String action, List<? extends NameValuePair> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(ConstValue.serverUrl() + action).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The profile of a user (name, company, integralname, integral, lvl, criterion, nextcriterion,
	 * sex, headurl), or "connection interruption" when the server can't be reached.
	 */
	public static String getUserInfo(String userId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user.userid", userId));
		String result = sendRequest("QueryUserInfo.action", list);
		return result == null ? "connection interruption" : result;
	}

	/**
	 * The courses of a module. The callers decode the reply without a null check, so a failure
	 * gives "" (which their JSON step rejects) here and in request and searchCourse.
	 */
	public static String getModuleContent(String moduleId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("maincontent.channelid", "2"));
		list.add(new BasicNameValuePair("maincontent.moduleid", moduleId));
		return orEmpty(sendRequest("QueryContentForModule.action", list));
	}

	/** The video list of a course. */
	public static String request(String courseId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("courseid", courseId));
		return orEmpty(sendRequest("QueryVideoForCourse.action", list));
	}

	/** The courses matching a keyword. */
	public static String searchCourse(String keyword) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("maincontent.channelid", "2"));
		list.add(new BasicNameValuePair("keyword", keyword));
		return orEmpty(sendRequest("QueryContentForSearch.action", list));
	}

	private static String orEmpty(String result) {
		return result == null ? "" : result;
	}
}
