/*
 * Collects key-value pairs in a HashMap and renders them as one JSON object through Gson whenever
 * toString is called.
 */
package com.sylefen.manager.chat;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class JsonMap {
	private Map entries = new HashMap();

	public final void putValue(final String key, final Object value) {
		entries.put(key, value);
	}

	@Override
	public String toString() {
		final Gson gson = new Gson();
		return gson.toJson(entries);
	}
}
