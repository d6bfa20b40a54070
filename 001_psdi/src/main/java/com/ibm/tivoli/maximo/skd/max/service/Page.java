package com.ibm.tivoli.maximo.skd.max.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * One page of the scheduler's rows: its number (from 1) and its items.
 */
public class Page {
	int number;
	int count;
	JSONArray items;

	public Page(int number, JSONArray items, int pageSize) {
		this.number = number;
		this.items = items;
		this.count = items == null ? 0 : items.size();
	}

	public JSONArray getItems() {
		return items;
	}

	public int getCount() {
		return count;
	}

	/** The item whose id is the given one, null when the page has none. */
	public JSONObject getItemById(String id) {
		for (int i = 0; i < count; i++) {
			JSONObject o = (JSONObject) items.get(i);
			if (id.equals(o.get("id")))
				return o;
		}
		return null;
	}
}
