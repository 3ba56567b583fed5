/*
 * Accepts only 11-digit numbers starting 13 to 19; null fails.
 */
package com.sylefen.manager.util;

public class IfMatched {

	/** 是否是有效的手机号 (11 digits, 13x-19x) */
	public static boolean isPhoneNumber(String number) {
		return number != null && number.matches("1[3-9]\\d{9}");
	}
}
