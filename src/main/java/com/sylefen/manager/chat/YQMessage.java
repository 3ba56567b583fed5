/*
 * Represents one chat protocol message and converts it to and from a JSON object with keys type,
 * sender, receiver, content and sendTime. toJson URL-encodes content and sendTime before Gson
 * serializes a map, and the String constructor URL-decodes those two fields with UTF-8, so the two
 * directions mirror each other.
 */
package com.sylefen.manager.chat;

import com.google.gson.Gson;
import com.sylefen.manager.util.StrHelp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YQMessage {
	/**
	 * Fields keep their Java defaults, 0 or null, until set or parsed.
	 */
	int type;
	int sender;
	int receiver;
	String content;
	String sendTime;

	public final void setType(int type) {
		this.type = type;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public YQMessage() {
	}

	public final int getSender() {
		return sender;
	}

	public final void setSender(int sender) {
		this.sender = sender;
	}

	public final void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public final int getReceiver() {
		return receiver;
	}

	public final void setReceiver(int receiver) {
		this.receiver = receiver;
	}

	/**
	 * Reads keys in order and stops at the first missing or ill-typed one; e.g. if sender is
	 * absent, type is set but sender, receiver, content and sendTime keep their defaults, and the
	 * error is only printed.
	 */
	public YQMessage(String jsonStr) {
		JSONObject job;
		try {
			job = new JSONObject(jsonStr);
			type = job.getInt("type");
			sender = job.getInt("sender");
			receiver = job.getInt("receiver");
			content = URLDecoder.decode(job.getString("content"), "UTF-8");
			sendTime = URLDecoder.decode(job.getString("sendTime"), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public final String getContent() {
		return this.content;
	}

	public final String getSendTime() {
		return this.sendTime;
	}

	public final int getType() {
		return this.type;
	}

	public final String toJson() {
		// Key order in the output follows HashMap iteration and is not fixed; the parser reads by
		// key, so order does not matter.
		Map<String, Object> packageMap = new HashMap<String, Object>();
		packageMap.put("type", type);
		packageMap.put("sender", sender);
		packageMap.put("receiver", receiver);
		packageMap.put("content", StrHelp.urlEncode(content));
		packageMap.put("sendTime", StrHelp.urlEncode(sendTime));

		Gson gson = new Gson();
		return gson.toJson(packageMap);
	}

}
