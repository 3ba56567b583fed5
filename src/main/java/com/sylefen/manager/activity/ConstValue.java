package com.sylefen.manager.activity;

import android.os.Environment;

import java.net.URI;

/**
 * 常量
 */
public class ConstValue {
	public static final Boolean enabledFlag = true;

	public static final Boolean disabledFlag = false;

	// What the home screen's loader threads report to its handler
	public static final int LOAD_FIRST_PAGE_CONTENT_END = 1;
	public static final int LOAD_CONTENT_END = 2;
	public static final int LOAD_CONTENT_BY_MODULE_END = 3;
	public static final int LOAD_CONTENT_BY_MODULE_NUM_END = 4;
	public static final int LOAD_CONTENT_BY_ABILITY_END = 5;
	public static final int LOAD_CONTENT_BY_ABILITY_NUM_END = 6;

	public static String userId;

	/**
	 * Paths are built once, when the class loads, from the external storage directory at that
	 * moment; they do not follow later storage changes.
	 */
	public static final String extraImagePath = Environment
			.getExternalStorageDirectory() + "/scho/cache/extraImage.jpg";

	public static final String imageCacheDir = Environment
			.getExternalStorageDirectory() + "/scho/imgcache/";

	public static final String headImageCacheDir = Environment
			.getExternalStorageDirectory() + "/scho/headImgCache/";

	/**
	 * The server address, read from JVM system properties on each call (so a test or run can set
	 * them at any time): manager.server is the base URL (scheme://host[:port]) of the app's server,
	 * manager.chat.host and manager.chat.port the chat server. The chat host defaults to the
	 * server's host when manager.server is set.
	 */
	public static String serverBase() {
		return System.getProperty("manager.server", "http://www.app.example");
	}

	/** Base of every action and file the app fetches: serverBase() + "/sm/". */
	public static String serverUrl() {
		return serverBase() + "/sm/";
	}

	public static String chatHost() {
		return System.getProperty("manager.chat.host", System.getProperty("manager.server") == null
				? "chat-server.example" : URI.create(serverBase()).getHost());
	}

	public static int chatPort() {
		return Integer.getInteger("manager.chat.port", 5469);
	}
}
