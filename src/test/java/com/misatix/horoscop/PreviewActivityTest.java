/*
 * Drives PreviewActivity with posts taken straight from the server's virgo wall. It covers the
 * text and captioned photos, toggling the post's key in favourites, the mail chooser, and saving a
 * photo and a video under the first unused do_you_know_N.png name. It also covers sharing to the
 * user's VK wall through the login dialog, a stored session, a refused token and an expired one.
 */
package com.misatix.horoscop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmevex.lib.Video;
import com.solmevex.lib.social.VkDialog;
import com.solmevex.lib.social.VkSession;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PreviewActivityTest extends AppTestCase {

	/** Virgo's wall; its post #3 has a long text and three photos with captions. */
	private static final long VIRGO = -105;

	private PreviewActivity open(JSONObject post) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("post", post.toString());
		return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
	}

	private JSONObject post(int id) {
		List<JSONObject> wall = vk.wall(VIRGO);
		// Walls are newest first with 40 posts, so post id sits at index size - id: id 3 at 37, id
		// 40 at 0.
		return wall.get(wall.size() - id);
	}

	private static WebView webViewOf(Dialog login) {
		return (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void showsPostTogglesFavouriteAndMails() throws Exception {
		JSONObject post = post(3);
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.misatix.horoscop:Favorites", 0);
		// Another post's key is stored first, so the toggle must add and remove only its own key.
		prefs.edit().putString("favorites", "-105_39").commit();
		PreviewActivity preview = open(post);

		assertEquals(post.getString("text"), ((TextView) preview.findViewById(R.id.text)).getText().toString());
		LinearLayout photos = preview.findViewById(R.id.photos);
		// 3 % 4 = 3 photos, each an image followed by its caption, so child 3 is the second
		// caption.
		assertEquals(6, photos.getChildCount());
		assertEquals("Photo 2 of #3", ((TextView) photos.getChildAt(3)).getText().toString());

		ImageButton favourite = preview.findViewById(R.id.add_to_favorites);
		assertEquals(R.drawable.favs_icon_normal, shadowOf(favourite.getDrawable()).getCreatedFromResId());
		favourite.performClick();
		assertEquals("-105_3,-105_39", prefs.getString("favorites", null));
		assertEquals(R.drawable.favs_icon_selected, shadowOf(favourite.getDrawable()).getCreatedFromResId());
		favourite.performClick();
		assertEquals("-105_39", prefs.getString("favorites", null));
		assertEquals(R.drawable.favs_icon_normal, shadowOf(favourite.getDrawable()).getCreatedFromResId());

		preview.findViewById(R.id.email).performClick();
		Intent chooser = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.startsWith(post.getString("text")));
		// The body lists each photo's widest url on its own line; -105_32 is post 3's third photo,
		// with id 3 × 10 + 2.
		assertTrue(body.contains(vk.url() + "photo/-105_32_604.png\n"));
		assertTrue(body.contains("From application Гороскоп"));
	}

	@Test
	public void savesPhotoAndVideoUnderFirstFreeName() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// Name _1 is taken, so the photo must land as _2.
		new File(pictures, "do_you_know_1.png").createNewFile();
		PreviewActivity preview = open(post(3));

		((LinearLayout) preview.findViewById(R.id.photos)).getChildAt(0).performClick();
		// The photo click opened a list dialog, and its first item starts the save.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final File saved = new File(pictures, "do_you_know_2.png");
		// String.valueOf turns a missing toast (null) into "null", so the check doesn't throw
		// while it waits.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(saved.toString()));
		assertTrue(saved.length() > 0);

		// With _1 and _2 taken, the video must land as _3.
		preview.startDownloadTask(new Video(vk.url() + "photo/-105_31_130.png"));
		waitFor(() -> new File(pictures, "do_you_know_3.png").length() > 0);
	}

	@Test
	public void sharesToVkWallAfterLogin() throws Exception {
		PreviewActivity preview = open(post(3));
		preview.findViewById(R.id.share_vk).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login instanceof VkDialog);
		WebView web = webViewOf(login);
		// Robolectric's WebView only records the url, so the test requests it itself without
		// following redirects and reads the 302's Location, which carries the token in its
		// fragment.
		HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		String redirect = authorize.getHeaderField("Location");
		assertTrue(redirect.startsWith("https://oauth.vk.com/blank.html#access_token="));

		// Handing the redirect to the dialog's WebViewClient completes the login as a real page
		// load would, and the share then goes out.
		shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
		waitFor(() -> "Запись успешно добавлена на стену".equals(ShadowToast.getTextOfLatestToast()));
		VkSession session = VkSession.getINSTANCE(preview);
		assertTrue(session.isConnected());
		// The user id saved from the redirect names the wall that the post lands on.
		final long user = Long.parseLong(session.getUserId());
		assertEquals(post(3).getString("text"), vk.wall(user).get(0).getString("text"));
		assertEquals(3, vk.wall(user).get(0).getJSONArray("attachments").length());

		// With a session the post goes at once; a refused token gives the error toast.
		preview.findViewById(R.id.share_vk).performClick();
		// No new dialog opens: a live session posts at once, making the wall's second post.
		waitFor(() -> vk.wall(user).size() == 2);
		// A token the server never issued gets VK error 5, which shows as the failure toast.
		session.saveAccessToken("refused", "3600", session.getUserId());
		preview.findViewById(R.id.share_vk).performClick();
		waitFor(() -> "Ошибка. Не получилось выполнить запрос".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is still the first login, so the refusal asked for no new login.
		assertEquals(login, ShadowDialog.getLatestDialog());

		// An expired session asks for a login again, and a refused login shows VK's description.
		session.saveAccessToken("old", "0", session.getUserId());
		// expires_in "0" makes isConnected false at once, so a new VkDialog opens.
		preview.findViewById(R.id.share_vk).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(login, again);
		web = webViewOf(again);
		shadowOf(web).getWebViewClient().onPageStarted(web,
				"https://oauth.vk.com/blank.html#error=access_denied&error_description=User%20denied%20your%20request", null);
		assertEquals("Error: User denied your request", ShadowToast.getTextOfLatestToast());
	}
}
