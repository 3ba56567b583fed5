package com.sylefen.manager.chat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed JSON array. Its text form comes from Gson.
 */
public class JsonArray {

	private List  items = new ArrayList();
	
	public JsonArray() {
		super();
	}

	@Override
	public String toString() {
		String s = (new Gson()).toJson(items);

		return s;

	}

}
