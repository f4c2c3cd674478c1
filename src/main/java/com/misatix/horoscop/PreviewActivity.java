/*
 * Gives the single-post screen its layout, the row, text and photos view ids, the background, a
 * Georgia asset typeface, an image path prefix, the VK and email share buttons, the
 * add-to-favourites button and the app name from string resources.
 */
package com.misatix.horoscop;

import android.graphics.Typeface;

import com.solmevex.lib.ParentPreviewActivity;

public class PreviewActivity extends ParentPreviewActivity {

	@Override
	protected int getPreviewLayoutRes() {
		return R.layout.preview_layout;
	}

	@Override
	protected int getRowId() {
		return R.id.row;
	}

	@Override
	protected int getMainBackgroundRes() {
		return R.drawable.bg;
	}

	@Override
	protected int getTextId() {
		return R.id.text;
	}

	@Override
	protected Typeface getTypeface() {
		return Typeface.createFromAsset(getAssets(), "GEORGIA.TTF");
	}

	@Override
	protected int getPhotosId() {
		return R.id.photos;
	}

	@Override
	protected String getImagePathName() {
		return "do_you_know_";
	}

	@Override
	protected int getVKShareId() {
		return R.id.share_vk;
	}

	@Override
	protected int getEmailShareId() {
		return R.id.email;
	}

	@Override
	protected String getApplicationName() {
		return getString(R.string.app_name);
	}

	@Override
	protected int getAddToFavoritesId() {
		return R.id.add_to_favorites;
	}
}
