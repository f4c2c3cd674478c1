/*
 * Shows one group's posts as an endlessly scrolling list. onCreate turns the "group" extra back
 * into an Api.Groups value by ordinal and starts the first GetTask at offset 0. When the last row
 * comes on screen, the scroll listener starts another GetTask one page further on. Each task
 * fetches a page in the background, appends it to the shared posts list and rebuilds the adapter.
 * The loadingStarted flag keeps a single page load in flight at a time.
 */
package com.solmevex.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public abstract class ParentListActivity extends Activity {

	private Api.Groups group;
	private ListView list;
	private Boolean loadingStarted = false;
	private ArrayList<Post> posts = new ArrayList<Post>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra holds an ordinal, as ParentMainActivity puts it, so a number outside the
        // enum's range throws here.
        int groupId = this.getIntent().getExtras().getInt("group");
        group = Api.Groups.values()[groupId];

        setContentView(getMainLayoutRes());
        list = (ListView) findViewById(getListId());
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Requiring more than one row keeps an empty or single-row list from starting
				// loads; firstVisible plus visibleCount equals the total only when the last row is
				// showing.
				if (!loadingStarted && totalItemCount > 1) {
					int loadedItems = firstVisibleItem+visibleItemCount;
					if (loadedItems == totalItemCount) {
						// The next offset comes from the previous task, so pages advance by count:
						// 0, then 35, then 70.
						Integer offset = getPostsTask.getOffset();
						getPostsTask = new GetTask();
						getPostsTask.setOffset(offset+GetTask.count);
						getPostsTask.execute();
						loadingStarted = true;
					}
				}
			}
		});

        list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int row, long id) {
                Intent intent = new Intent(ParentListActivity.this, getPreviewActivityClass());
                intent.putExtra("post", ((Post)list.getAdapter().getItem(row)).toString());
                startActivity(intent);
            }
        });
 
        getPostsTask = new GetTask();
        getPostsTask.execute(); 
    }
	
	public class GetTask extends AsyncTask<Void, Void, ArrayList<Post>> {

		/**
		 * Page size: each request asks the API for 35 posts starting at offset.
		 */
		public static final int count = 35;
		private ProgressDialog loading;
		private Integer offset = 0;
		
		public void setOffset(Integer offset) {
			this.offset = offset;
		}
		
		public Integer getOffset() {
			return offset;
		}
		
		@Override
		protected void onPreExecute() {
			loading = new ProgressDialog(ParentListActivity.this);
			// The dialog cannot be dismissed with back while a page loads.
			loading.setCancelable(false);
			loading.setMessage("Loading...");
			loading.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Post> doInBackground(Void... arg0) {
			Api api = Api.getINSTANCE();
			try {
				return api.getPosts(group, offset, count);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (VKException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Post> result) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
				loading = null;
			}
			if (result == null) {
	            try {
	                AlertDialog errorDialog = new AlertDialog.Builder(ParentListActivity.this)
	                .setTitle(R.string.error_popup_title)
	                .setMessage(R.string.error_popup_text)
	                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	// Only a failed first page closes the screen; after a later failure
	                    	// the posts already shown stay.
	                    	if (posts.isEmpty()) {
	                    		finish();
	                    	}
	                    }
	                })
	                .create();
	                errorDialog.show();
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
			} else {
				Integer index = posts.size();
				posts.addAll(index, result);
				list.setAdapter( getPostsAdapter(posts) );
				// Selecting the row just before the new ones keeps the user's place: with 35 old
				// posts index is 35 and row 34 is selected; on the first page row 0 is.
				list.setSelection(index > 0 ? index-1 : index);
				// Clearing the flag lets the scroll listener start the next page.
				loadingStarted = false;
				super.onPostExecute(result);
			}
		}
	}
	
	private GetTask getPostsTask;
	
	protected abstract Class<?> getPreviewActivityClass();
	
	protected abstract BaseAdapter getPostsAdapter(ArrayList<Post> posts);

	protected abstract int getMainLayoutRes();
	
	protected abstract int getListId();
}
