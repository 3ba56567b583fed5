package com.sylefen.manager.util;

/**
 * The logged-in user. userId and account hold the same numeric id; the login sets them.
 */
public class MyInfo {
	public static String userId;
	public static String account;
	public static int companyId;
}
