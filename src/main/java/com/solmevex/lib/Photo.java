/*
 * Reads one VK photo object in three steps: the attachment key, the caption, then the "sizes"
 * array, whose urls are kept in width order.
 */
package com.solmevex.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo attachment of a wall post, as VK API 5.131 returns it.
 */
public class Photo {

	/** The "photo{owner_id}_{id}" key that wall.post takes as an attachment. */
	final String attachment;
	private final String text;
	private final ArrayList<String> photoUrls = new ArrayList<String>();

	Photo(JSONObject json) throws JSONException {
		// getLong makes a missing owner_id or id throw JSONException, which fails the whole Post.
		attachment = "photo" + json.getLong("owner_id") + "_" + json.getLong("id");
		text = json.optString("text");
		JSONArray sizes = json.getJSONArray("sizes");
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < sizes.length(); i++) {
			list.add(sizes.getJSONObject(i));
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				// A size without a width counts as 0 and sorts first; widths 604, 75, 130 come out
				// as 75, 130, 604.
				return Integer.compare(a.optInt("width"), b.optInt("width"));
			}
		});
		for (JSONObject size : list) {
			photoUrls.add(size.getString("url"));
		}
	}

	/** The photo's urls from the smallest size to the largest. */
	public ArrayList<String> getPhotoUrls() {
		return photoUrls;
	}

	/** The photo's caption. */
	public String getText() {
		return text;
	}
}
