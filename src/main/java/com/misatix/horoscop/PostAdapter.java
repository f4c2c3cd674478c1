/*
 * Supplies the row layout, the text, image and photo container ids, and a Georgia typeface read
 * from the app assets to the shared post adapter that renders each row.
 */
package com.misatix.horoscop;

import android.app.Activity;
import android.graphics.Typeface;

import com.solmevex.lib.ParentPostAdapter;
import com.solmevex.lib.Post;

import java.util.ArrayList;

public class PostAdapter extends ParentPostAdapter {

	public PostAdapter(ArrayList<Post> posts, Activity context) {
		super(posts, context);
	}

	@Override
	protected int getViewLayout() {
		return R.layout.adapter_row;
	}

	@Override
	protected int getTextId() {
		return R.id.text;
	}

	@Override
	protected int getImageId() {
		return R.id.image;
	}

	@Override
	protected Typeface getTypeface() {
		return Typeface.createFromAsset(context.getAssets(), "GEORGIA.TTF");
	}

	@Override
	protected int getPhotosLayoutId() {
		return R.id.photos;
	}
}
