package com.sylefen.manager.chat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the recent or contacts list. type: 0 friend, 1 group, 2 friend request, 3 join-group
 * request, 5 notices, 6 rejected request. Columns of chat_buddy_table in constructor order.
 */
public class BuddyEntity {

	int type;
	String headImgUrl = "";
	int account; // friend account, or the group id of a group row
	String nick = "";
	String lastMessage = ""; // column trends
	int groupId; // column group_add_requester_id: the group of a type 3 row
	int isOnline;
	int unreadCount; // column newAction
	String time = "";
	String firstWord = "";
	String word = "";

	public BuddyEntity(int type, String headImgUrl, int account, String nick, String lastMessage,
			int groupId, int isOnline, int unreadCount, String time) {
		this.type = type;
		this.headImgUrl = headImgUrl;
		this.account = account;
		this.nick = nick;
		this.lastMessage = lastMessage;
		this.groupId = groupId;
		this.isOnline = isOnline;
		this.unreadCount = unreadCount;
		this.time = time;
	}

	// 联系人列表项
	public BuddyEntity(int type, String headImgUrl, int account, String nick, String lastMessage,
			int isOnline, String time, String firstWord, String word) {
		this(type, headImgUrl, account, nick, lastMessage, 0, isOnline, 0, time);
		this.firstWord = firstWord;
		this.word = word;
	}

	/**
	 * A group from the server (created or joined): URL-encoded {"account","nick","headimg_url"},
	 * account being the group id.
	 */
	public BuddyEntity(String groupJson) {
		type = 1;
		try {
			JSONObject obj = new JSONObject(URLDecoder.decode(groupJson, "UTF-8"));
			account = obj.getInt("account");
			nick = obj.getString("nick");
			headImgUrl = obj.getString("headimg_url");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public final void markAsGroup() {
		type = 1;
	}

	public final int getType() {
		return type;
	}

	public final int getBuddyType() {
		return type;
	}

	public final int getAccount() {
		return account;
	}

	public final String getHeadImgUrl() {
		return headImgUrl;
	}

	public final void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public final String getNick() {
		return nick;
	}

	public final String getNickName() {
		return nick;
	}

	public final String getLastMessage() {
		return lastMessage;
	}

	public final String getTrends() {
		return lastMessage;
	}

	public final void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public final int getGroupId() {
		return groupId;
	}

	public final int getGroupAddRequesterId() {
		return groupId;
	}

	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public final int getIsOnline() {
		return isOnline;
	}

	public final int getUnreadCount() {
		return unreadCount;
	}

	public final int getNewAction() {
		return unreadCount;
	}

	public final int getMessageCount() {
		return unreadCount;
	}

	public final void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public final void setMessageCount(int count) {
		this.unreadCount = count;
	}

	// the notice row counts its new notices in the same column
	public final void setNoticeCount(int count) {
		this.unreadCount = count;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getFirstWord() {
		return firstWord;
	}

	public final String getWord() {
		return word;
	}
}
