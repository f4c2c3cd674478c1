/*
 * Shows the posts the user saved as favourites. onCreate reads one stored string from a private
 * preferences file, shows a progress dialog and hands that string to GetFavoritesTask, which
 * fetches the posts off the main thread. Its onPostExecute dismisses the dialog and either
 * installs the subclass's adapter or shows an error popup. Tapping a row opens the subclass's
 * preview screen with that post. Subclasses supply the layout, list id, adapter and preview class.
 */
package com.solmevex.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public abstract class FavouritesActivity extends Activity {

	private String PREFS_NAME;
	private ListView list;
	private ProgressDialog loading;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file name is scoped by package, so each app built on this library keeps its own
        // favourites.
        PREFS_NAME = getPackageName() + ":Favorites";
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        Log.d("PREFS_NAME", prefs.getString("favorites", ""));
        setContentView(getContentView());

        // Associate the list with this listener
        list = (ListView) findViewById(getListViewId());
        list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int row, long id) {
                Intent intent = new Intent(FavouritesActivity.this, getPreviewActivityClass());
                // The post travels as its toString() text under the "post" extra.
                intent.putExtra("post", ((Post)list.getAdapter().getItem(row)).toString());
                startActivity(intent);
            }
        });
        // A missing key means nothing was saved: only a toast appears, no task starts, and the
        // list is left without an adapter.
        if (prefs.getString("favorites", null) == null) {
            Toast.makeText(this, "Нет избранных записей", Toast.LENGTH_LONG).show();
        } else {
            loading = new ProgressDialog(this);
            loading.setMessage("Loading...");
            loading.show();
            // The whole stored string is passed unchanged as the id list for getWallPostsByIds.
            new GetFavoritesTask().execute( prefs.getString("favorites", null) );
        }
    }
    
    private class GetFavoritesTask extends AsyncTask<String, Void, ArrayList<Post>> {

		@Override
		protected ArrayList<Post> doInBackground(String... params) {
			try {
				return Api.getINSTANCE().getWallPostsByIds(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (VKException e) {
				e.printStackTrace();
			}
			// Any of the three failures ends as null, which onPostExecute turns into the error
			// popup.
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
	                AlertDialog errorDialog = new AlertDialog.Builder(FavouritesActivity.this)
	                .setTitle(R.string.error_popup_title)
	                .setMessage(R.string.error_popup_text)
	                .create();
	                errorDialog.show();
	            } catch (Exception ex) {
	                ex.printStackTrace();
	            }
			} else {
				list.setAdapter( getListViewAdapter(result) );
				super.onPostExecute(result);
			}
		}
    }
    
    protected abstract BaseAdapter getListViewAdapter(ArrayList<Post> result);

	protected abstract Class<?> getPreviewActivityClass();

	protected abstract int getListViewId();

	protected abstract int getContentView();

	protected abstract int getMainBackgroundRes();
}
