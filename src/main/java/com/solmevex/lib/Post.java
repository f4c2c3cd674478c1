/*
 * Keeps the post's JSON object and, when built, makes a Photo for each attachment of type "photo",
 * skipping other types; the getters read their fields from that object on every call.
 */
package com.solmevex.lib;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One wall post as VK API 5.131 returns it. toString() gives the post's JSON back, which is how
 * the list screens hand a post to the preview.
 */
public class Post {

	private final JSONObject json;
	private final ArrayList<Photo> photos = new ArrayList<Photo>();

	private Post(JSONObject json) throws JSONException {
		this.json = json;
		JSONArray attachments = json.optJSONArray("attachments");
		// With no attachments array the post simply has no photos, while one malformed photo
		// object throws and fails the post.
		for (int i = 0; attachments != null && i < attachments.length(); i++) {
			JSONObject attachment = attachments.getJSONObject(i);
			if ("photo".equals(attachment.optString("type"))) {
				photos.add(new Photo(attachment.getJSONObject("photo")));
			}
		}
	}

	public static Post parse(JSONObject json) throws JSONException {
		return new Post(json);
	}

	public String getId() {
		// optLong gives 0 for an absent field, so a post without an id reports "0".
		return String.valueOf(json.optLong("id"));
	}

	public String getFromId() {
		return String.valueOf(json.optLong("from_id"));
	}

	public String getText() {
		return json.optString("text");
	}

	public ArrayList<Photo> getPhotos() {
		return photos;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
