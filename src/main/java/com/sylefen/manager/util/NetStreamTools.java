/*
 * Opens an HTTP GET stream for a URL string, or gives null.
 */
package com.sylefen.manager.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 	描述： 基于URL的方式获取网络数据
 */
public class NetStreamTools {
	public static InputStream openUrlStream(String path) throws IOException {
		
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Bounds only connecting at 5000 ms; reads have no timeout set here.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		// Any status other than 200, redirects included, returns null, so callers must check for
		// null.
		if (conn.getResponseCode()==200) {
			return conn.getInputStream();
		}
		return null;
	}
}
