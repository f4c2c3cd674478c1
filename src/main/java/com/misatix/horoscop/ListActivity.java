/*
 * Ties the paged post list to this app: the list_view layout and list id, PostAdapter for rows,
 * and PreviewActivity as the screen opened when a post is tapped.
 */
package com.misatix.horoscop;

import android.widget.BaseAdapter;

import com.solmevex.lib.ParentListActivity;
import com.solmevex.lib.Post;

import java.util.ArrayList;

public class ListActivity extends ParentListActivity {

	@Override
	protected Class<?> getPreviewActivityClass() {
		return PreviewActivity.class;
	}

	@Override
	protected BaseAdapter getPostsAdapter(ArrayList<Post> posts) {
		return new PostAdapter(posts, this);
	}

	@Override
	protected int getMainLayoutRes() {
		return R.layout.list_view;
	}

	@Override
	protected int getListId() {
		return R.id.list;
	}
}
