/*
 * Holds one server notice's id, time and content, set by the constructor and read through getters;
 * the class has no setters.
 */
package com.sylefen.manager.chat;

/**
 * One server notice (公告), a row of notice_table.
 */
public class ServerNoticeMsg {

	int noticeId;
	String noticeTime;
	String noticeContent;

	public ServerNoticeMsg(int noticeId, String noticeTime, String noticeContent) {
		this.noticeId = noticeId;
		this.noticeTime = noticeTime;
		this.noticeContent = noticeContent;
	}

	public final int getNoticeId() {
		return noticeId;
	}

	public final String getNoticeTime() {
		return noticeTime;
	}

	public final String getNoticeContent() {
		return noticeContent;
	}
}
