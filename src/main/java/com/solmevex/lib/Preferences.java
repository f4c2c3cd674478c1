/*
 * Inflates its screen from R.xml.settings; TURN_ON_SCREEN_KEY has to equal the key of the checkbox
 * declared there, or lookups by it find nothing.
 */
package com.solmevex.lib;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen opened from the main menu. Its keep-screen-on choice is read by
 * ParentMainActivity from the default shared preferences.
 */
public class Preferences extends PreferenceActivity {

	public static final String TURN_ON_SCREEN_KEY = "turn_on_screen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
