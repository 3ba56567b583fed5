package com.sylefen.manager.util;

/**
 * Unread counters the screens show as badges.
 */
public class CheckNewMsg {
	public static int newMsgCount;
	public static int qaMsgCount;
	public static int newCourseCount;
}
