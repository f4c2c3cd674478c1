/*
 * Walks MainActivity in one test: the twelve sign tiles and a tile's launch of ListActivity, the
 * favourites and settings menu items, the keep-screen-on flag following the settings checkbox, the
 * splash image hiding, and back finishing the screen.
 */
package com.misatix.horoscop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solmevex.lib.Preferences;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTestCase {

	@Test
	public void mainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		LinearLayout grid = main.findViewById(R.id.list);
		ArrayList<View> tiles = new ArrayList<View>();
		// The grid is rows of tiles; flattening them gives reading order, so index 4 is the fifth
		// sign and sends group 4.
		for (int row = 0; row < grid.getChildCount(); row++) {
			LinearLayout cont = (LinearLayout) grid.getChildAt(row);
			for (int i = 0; i < cont.getChildCount(); i++) {
				tiles.add(cont.getChildAt(i));
			}
		}
		assertEquals(12, tiles.size());

		tiles.get(4).performClick();
		Intent list = shadow.getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(4, list.getIntExtra("group", -1));

		shadow.clickMenuItem(R.id.favourites);
		assertEquals(FavoritesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// The flag starts set because the checkbox is checked by default, as asserted below.
		assertTrue(keepsScreenOn(main));
		shadow.clickMenuItem(R.id.action_settings);
		// Settings is started for a result; the flag changes once that result arrives, which
		// receiveResult delivers after the box is unchecked.
		Intent settings = shadow.getNextStartedActivityForResult().intent;
		Preferences preferences = Robolectric.buildActivity(Preferences.class, settings).setup().get();
		CheckBoxPreference keepOn = (CheckBoxPreference) preferences.findPreference(Preferences.TURN_ON_SCREEN_KEY);
		assertTrue(keepOn.isChecked());
		keepOn.setChecked(false);
		shadow.receiveResult(settings, Activity.RESULT_OK, null);
		assertTrue(!keepsScreenOn(main));

		assertEquals(View.VISIBLE, main.findViewById(R.id.start_img).getVisibility());
		// The splash is still up before 2.5 s of looper time have passed, and gone after.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(View.GONE, main.findViewById(R.id.start_img).getVisibility());

		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	private static boolean keepsScreenOn(Activity activity) {
		// Reads the window's FLAG_KEEP_SCREEN_ON bit, not any view's keepScreenOn.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}
}
