/*
 * Wraps three VK API methods behind one shared instance: reading a page of a community wall,
 * fetching chosen posts, and publishing a post with its photos. Each goes through call, which
 * POSTs form parameters plus the version, parses the answer and throws VKException on an "error"
 * object. parsePosts then maps the returned items to Posts in the answer's order.
 */
package com.solmevex.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the VK API, version 5.131, for the community walls and the user's wall. The base
 * address is VK's own unless the system property "vk.api" points it elsewhere.
 */
public class Api {

	/** One community wall each, asked for by the screen name taken from the constant's name. */
	public enum Groups {
		/**
		 * Screens pass a constant's ordinal as the "group" extra, so reordering these changes
		 * which wall a tile opens.
		 */
		Aries, Taurus, Gemini, Cancer, Leo, Virgo, Libra, Scorpio, Sagittarius, Capricorn, Aquarius, Pisces
	}

	private static final String VERSION = "5.131";
	private static Api INSTANCE;

	/**
	 * Synchronized so that threads racing on the first call get one instance; Api has no instance
	 * fields, so that instance can serve concurrent requests.
	 */
	public static synchronized Api getINSTANCE() {
		if (INSTANCE == null) {
			INSTANCE = new Api();
		}
		return INSTANCE;
	}

	public ArrayList<Post> getPosts(Groups group, int offset, int count)
			throws IOException, JSONException, VKException {
		JSONObject response = (JSONObject) call("wall.get", "domain=" + group.name().toLowerCase(Locale.ROOT)
				+ "&offset=" + offset + "&count=" + count);
		return parsePosts(response.getJSONArray("items"));
	}

	/** ids: comma-separated "fromId_id" keys. */
	public ArrayList<Post> getWallPostsByIds(String ids) throws IOException, JSONException, VKException {
		// wall.getById answers with a bare array, hence the cast; the commas in ids are sent
		// encoded as %2C and decoded by the server.
		return parsePosts((JSONArray) call("wall.getById", "posts=" + encode(ids)));
	}

	/** Posts the post's text and photos on the wall of the user whose token this is. */
	public void postToWall(Post post, String accessToken, String userId)
			throws IOException, JSONException, VKException {
		StringBuilder attachments = new StringBuilder();
		for (Photo photo : post.getPhotos()) {
			// Joins the keys with commas and no leading one, e.g. "photo-105_30,photo-105_31";
			// with no photos, attachments stays empty.
			attachments.append(attachments.length() == 0 ? "" : ",").append(photo.attachment);
		}
		call("wall.post", "owner_id=" + encode(userId) + "&message=" + encode(post.getText())
				+ "&attachments=" + attachments + "&access_token=" + encode(accessToken));
	}

	private static ArrayList<Post> parsePosts(JSONArray items) throws JSONException {
		ArrayList<Post> posts = new ArrayList<Post>();
		for (int i = 0; i < items.length(); i++) {
			posts.add(Post.parse(items.getJSONObject(i)));
		}
		return posts;
	}

	private static String encode(String value) throws IOException {
		// null becomes an empty value, not the text "null".
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	/** Calls a method with form parameters and gives the "response" of VK's answer. */
	private Object call(String method, String params) throws IOException, JSONException, VKException {
		URL url = new URL(System.getProperty("vk.api", "https://api.vk.com/method/") + method);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write((params + "&v=" + VERSION).getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		// The \\A delimiter makes next() return the whole body as one token; an empty body throws
		// NoSuchElementException.
		JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		if (answer.has("error")) {
			throw new VKException(answer.getJSONObject("error").optString("error_msg"));
		}
		// Typed Object because the shape varies: an object for wall.get and wall.post, an array
		// for wall.getById.
		return answer.get("response");
	}
}
