package com.sylefen.manager.chat;

import com.a.a.j;

import java.util.HashMap;
import java.util.Map;

/**
 * A repeated key replaces its earlier value, and a HashMap keeps no key order.
 */
public class JsonMap {
	private Map entries = new HashMap();

	public final void putValue(final String key, final Object value) {
		entries.put(key, value);
	}

	@Override
	public String toString() {
		final j gson = new j();
		return gson.a(entries);
	}
}
