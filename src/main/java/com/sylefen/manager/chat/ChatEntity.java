package com.sylefen.manager.chat;

/**
 * One chat bubble or history row: sender id (column userid), avatar, nick, text and time.
 */
public class ChatEntity {

	int userId;
	String headImgUrl;
	String nick;
	String content;
	String time;

	public ChatEntity(int userId, String headImgUrl, String nick, String content, String time) {
		this.userId = userId;
		this.headImgUrl = headImgUrl;
		this.nick = nick;
		this.content = content;
		this.time = time;
	}

	public final int getUserId() {
		return userId;
	}

	public final String getHeadImgUrl() {
		return headImgUrl;
	}

	public final String getNick() {
		return nick;
	}

	public final String getContent() {
		return content;
	}

	public final String getTime() {
		return time;
	}
}
