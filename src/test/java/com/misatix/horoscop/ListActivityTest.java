/*
 * Opens ListActivity for one sign, passed by enum ordinal in the "group" extra. It checks the
 * first page, a row's text and photos, loading the next page and launching the preview. It also
 * checks the error dialog that closes the screen when the server is down.
 */
package com.misatix.horoscop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solmevex.lib.Api;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ListActivityTest extends AppTestCase {

	private ListActivity open(Api.Groups group) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("group", group.ordinal());
		return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
	}

	@Test
	public void pagesRowsAndPreview() throws Exception {
		ListActivity activity = open(Api.Groups.Virgo);
		final ListView list = activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(35, list.getCount());

		// Row 1 is virgo #39: a long text and three photos.
		View row = list.getAdapter().getView(1, null, list);
		String text = ((TextView) row.findViewById(R.id.text)).getText().toString();
		// virgo #39 has twelve " The stars of virgo say line N." sentences (39 % 3 == 0), giving
		// 10 + 12 × 31 = 382 characters, so the row shows only 303 of them, ending in "...".
		assertEquals(303, text.length());
		assertTrue(text.startsWith("virgo #39.") && text.endsWith("..."));
		final ImageView first = row.findViewById(R.id.image);
		final LinearLayout strip = row.findViewById(R.id.photos);
		// 39 % 4 = 3 photos: the first fills the large image view and the other two go to the
		// strip.
		assertEquals(2, strip.getChildCount());
		waitFor(() -> first.getDrawable() != null && ((ImageView) strip.getChildAt(1)).getDrawable() != null);
		// The large view gets the widest size, 604, and the strip's images get the middle one,
		// 130.
		assertEquals(604, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertEquals(130, ((BitmapDrawable) ((ImageView) strip.getChildAt(1)).getDrawable()).getBitmap().getWidth());

		// Reaching the last row loads more; the wall has 40 posts, so the count stops at 40.
		list.setSelection(34);
		waitFor(() -> list.getCount() == 40);

		shadowOf(list).performItemClick(1);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(39, new JSONObject(preview.getStringExtra("post")).getInt("id"));
	}

	@Test
	public void unreachableVkShowsErrorAndCloses() throws Exception {
		// Stopped before opening, so the very first request already fails.
		vk.stop();
		final ListActivity activity = open(Api.Groups.Aries);
		waitFor(() -> activity.getString(R.string.error_popup_title).equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's posted work run before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
