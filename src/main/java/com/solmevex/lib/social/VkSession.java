/*
 * VkDialog's redirect is split by getAccessToken(url), its parts are stored by saveAccessToken,
 * and isConnected then needs both a token and an unexpired time. Every getINSTANCE call wraps the
 * same "vk_session" preferences of its context, so separate instances see one stored session.
 */
package com.solmevex.lib.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The user's VK access token, kept in SharedPreferences with its expiry time and user id.
 */
public class VkSession {

	private final SharedPreferences prefs;

	private VkSession(Context context) {
		prefs = context.getSharedPreferences("vk_session", Context.MODE_PRIVATE);
	}

	/** The session kept in this context's preferences. */
	public static VkSession getINSTANCE(Context context) {
		return new VkSession(context);
	}

	/** Parses a login redirect into {access_token, expires_in, user_id}. */
	public String[] getAccessToken(String url) {
		Uri fragment = fragmentOf(url);
		return new String[] { fragment.getQueryParameter("access_token"),
				fragment.getQueryParameter("expires_in"), fragment.getQueryParameter("user_id") };
	}

	/** The redirect's fragment, readable by name like a query. */
	static Uri fragmentOf(String url) {
		// Putting the fragment after "?" turns "...#access_token=ab&user_id=1000" into a query
		// where access_token is "ab".
		return Uri.parse("?" + Uri.parse(url).getEncodedFragment());
	}

	public void saveAccessToken(String accessToken, String expiresIn, String userId) {
		// expiresIn is in seconds: "86400" stores now + 86,400,000 ms, and "0" stores now, which
		// is already expired; a non-number throws NumberFormatException.
		prefs.edit().putString("access_token", accessToken).putString("user_id", userId)
				.putLong("expires_at", System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000).commit();
	}

	public boolean isConnected() {
		// Only saveAccessToken writes expires_at, so before that call the default 0 counts as
		// expired.
		return getAccessToken() != null && System.currentTimeMillis() < prefs.getLong("expires_at", 0);
	}

	public String getAccessToken() {
		return prefs.getString("access_token", null);
	}

	public String getUserId() {
		return prefs.getString("user_id", null);
	}
}
