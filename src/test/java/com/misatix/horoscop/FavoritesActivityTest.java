/*
 * Seeds the favourites preference with comma-separated ownerId_postId keys. It checks that
 * FavoritesActivity lists those posts and opens the preview on a click, that an empty store gives
 * only a toast, and that a key the server rejects ends in the error dialog.
 */
package com.misatix.horoscop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.solmevex.lib.Post;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FavoritesActivityTest extends AppTestCase {

	private FavoritesActivity open(String favorites) {
		if (favorites != null) {
			// null writes nothing, so the test's fresh app starts with no favourites.
			RuntimeEnvironment.getApplication().getSharedPreferences("com.misatix.horoscop:Favorites", 0)
					.edit().putString("favorites", favorites).commit();
		}
		return Robolectric.buildActivity(FavoritesActivity.class).setup().get();
	}

	@Test
	public void showsSavedFavouritesAndOpensPreview() throws Exception {
		FavoritesActivity activity = open("-105_39,-100_2");
		final ListView list = activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		// Rows follow the stored key order, so -105_39 is row 0.
		assertEquals("39", ((Post) list.getItemAtPosition(0)).getId());

		shadowOf(list).performItemClick(1);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		// Row 1 is -100_2, post 2 of the aries wall, whose text opens with the nine characters
		// "aries #2.".
		assertEquals("aries #2.", new JSONObject(preview.getStringExtra("post")).getString("text").substring(0, 9));
	}

	@Test
	public void noFavouritesToastAndVkErrorDialog() throws Exception {
		open(null);
		assertEquals("Нет избранных записей", ShadowToast.getTextOfLatestToast());

		// This fails the server's key pattern, so wall.getById answers with VK error 100.
		final FavoritesActivity activity = open("not a key");
		waitFor(() -> activity.getString(R.string.error_popup_title).equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// The loading dialog, shown first, is gone once the error shows.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
	}
}
