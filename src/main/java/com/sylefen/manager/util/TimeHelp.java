package com.sylefen.manager.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeHelp {
	private static final Pattern FULL_TIME = Pattern.compile("\\d{4}-(\\d{2}-\\d{2} \\d{2}:\\d{2}).*");

	/** A server time ("yyyy-MM-dd HH:mm[:ss...]") shown as "MM-dd HH:mm", as the app writes times; other text as it is. */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		Matcher matcher = FULL_TIME.matcher(time.trim());
		return matcher.matches() ? matcher.group(1) : time;
	}
}
