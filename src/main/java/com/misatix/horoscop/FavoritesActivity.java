/*
 * Binds the shared favourites screen to this app's resources: the list_view layout and its list, a
 * PostAdapter over the loaded posts, PreviewActivity as the tap target, and the bg drawable.
 */
package com.misatix.horoscop;

import android.widget.BaseAdapter;

import com.solmevex.lib.FavouritesActivity;
import com.solmevex.lib.Post;

import java.util.ArrayList;

public class FavoritesActivity extends FavouritesActivity {

	@Override
	protected int getContentView() {
		return R.layout.list_view;
	}

	@Override
	protected int getListViewId() {
		return R.id.list;
	}

	@Override
	protected BaseAdapter getListViewAdapter(ArrayList<Post> result) {
		return new PostAdapter(result, this);
	}

	@Override
	protected Class<?> getPreviewActivityClass() {
		return PreviewActivity.class;
	}

	@Override
	protected int getMainBackgroundRes() {
		return R.drawable.bg;
	}
}
