/*
 * Holds a chat user's profile and converts it from and to JSON. The String constructor URL-decodes
 * its argument as UTF-8 and reads eleven keys in a fixed order. toJson writes those same eleven
 * keys through JsonMap.
 */
package com.sylefen.manager.chat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	/**
	 * The empty strings and zeros stay for any field not reached when parsing stops.
	 */
	int account;
	String nick = "";
	String headImgUrl = "";
	String username = "";
	String phone = "";
	String sex = "";
	String email = "";
	String company = "";
	String department = "";
	String job = "";
	int channelId = 0;

	public User() {
		super();
	}

	/**
	 * A missing key or wrong type throws JSONException, which is only logged, so parsing stops at
	 * that key. A reply without phone keeps account, nick, headimg_url and username, and leaves
	 * phone and every later field at its default.
	 */
	public User(String result) {
		try {
			String userStr = URLDecoder.decode(result, "UTF-8");
			JSONObject obj1 = new JSONObject(userStr);
			this.account = obj1.getInt("account");
			this.nick = obj1.getString("nick");
			this.headImgUrl = obj1.getString("headimg_url");
			this.username = obj1.getString("username");
			this.phone = obj1.getString("phone");
			this.sex = obj1.getString("sex");
			this.email = obj1.getString("email");
			this.company = obj1.getString("company");
			this.department = obj1.getString("department");
			this.job = obj1.getString("job");
			this.channelId = obj1.getInt("channelid");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public final int getAccount() {
		return account;
	}

	public final void setAccount(int account) {
		this.account = account;
	}

	public final void setNick(String nick) {
		this.nick = nick;
	}

	public final String getNick() {
		return nick;
	}

	public final String getHeadImgUrl() {
		return headImgUrl;
	}

	/**
	 * Keys follow the JSON names the constructor reads, such as headimg_url and channelid, not the
	 * field names. The search screen sends this string as the content of a type 9 friend request.
	 */
	public final String toJson() {
		JsonMap jsonmap = new JsonMap();
		jsonmap.putValue("account", account);
		jsonmap.putValue("nick", nick);
		jsonmap.putValue("headimg_url", headImgUrl);
		jsonmap.putValue("username", username);
		jsonmap.putValue("phone", phone);
		jsonmap.putValue("sex", sex);
		jsonmap.putValue("email", email);
		jsonmap.putValue("company", company);
		jsonmap.putValue("department", department);
		jsonmap.putValue("job", job);
		jsonmap.putValue("channelid", channelId);
		return jsonmap.toString();

	}
}
