/*
 * Holds one group chat message: group id and name, content, sender account, and the sender's head
 * image URL and nick. It can be built empty or from URL-encoded JSON, and toJson writes the same
 * six keys back.
 */
package com.sylefen.manager.chat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMes {

	int groupId;
	String groupName;
	String msgContent;
	int sender;
	String senderHeadImgUrl;
	String senderNick;
	
	/**
	 * Fields start as 0 or "", so no getter returns null, even after a failed parse.
	 */
	public GroupMes() {
		
		groupId =0;groupName ="";msgContent ="";
		sender =0;senderHeadImgUrl ="";senderNick="";
	}

	/**
	 * Calls this() first, so on a bad or partial payload the fields read before the failing key
	 * keep their parsed values and the rest keep the defaults. For example, if "sender" is
	 * missing, the group id, name and content are set, and sender stays 0.
	 */
	public GroupMes(String groupMesJson) {
		this();

		try {
			// The input is URL-decoded as UTF-8 before it is parsed, so it must be URL-encoded
			// JSON text.
			groupMesJson = URLDecoder.decode(groupMesJson, "UTF-8");
			JSONObject obj = new JSONObject(groupMesJson);
			groupId = obj.getInt("groupId");
			groupName = obj.getString("groupName");
			msgContent = obj.getString("msgContent");
			sender = obj.getInt("sender");
			senderHeadImgUrl = obj.getString("senderHeadImgUrl");
			senderNick = obj.getString("senderNick");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public final int getGroupId() {
		return groupId;
	}

	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final void setSender(int sender) {
		this.sender = sender;
	}

	public final void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public final String getMsgContent() {
		return msgContent;
	}

	public final void setSenderHeadImgUrl(String senderHeadImgUrl) {
		this.senderHeadImgUrl = senderHeadImgUrl;
	}

	public final int getSender() {
		return sender;
	}

	public final void setSenderNick(String senderNick) {
		this.senderNick = senderNick;
	}

	public final String getSenderHeadImgUrl() {
		return senderHeadImgUrl;
	}

	public final String getSenderNick() {
		return senderNick;
	}

	/**
	 * Writes the same six keys the JSON constructor reads.
	 */
	public final String toJson() {
		JsonMap map = new JsonMap();
		map.putValue("groupId", this.groupId);
		map.putValue("groupName", this.groupName);
		map.putValue("msgContent", this.msgContent);
		map.putValue("sender", this.sender);
		map.putValue("senderHeadImgUrl", this.senderHeadImgUrl);
		map.putValue("senderNick", this.senderNick);
		return map.toString();

	}

}
