package com.sylefen.manager.chat;

import com.json.core.JsonSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed JSON array. Its text form comes from JsonSerializer.
 */
public class JsonArray {

	private List  items = new ArrayList();
	
	public JsonArray() {
		super();
	}

	@Override
	public String toString() {
		String s = (new JsonSerializer()).toJson(items);

		return s;

	}

}
