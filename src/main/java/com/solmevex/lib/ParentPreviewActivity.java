/*
 * Shows one post, received as a JSON string in the intent extra "post", and lets the user download
 * its photos, share it or mark it as a favorite. onCreate parses the post, fills the text and
 * photo views, and wires the share and favorite buttons; subclasses supply the layout, view ids,
 * typeface and names. VK sharing posts at once when the session is connected, otherwise it opens
 * the VK login dialog, whose onComplete callback stores the token and then posts. Favorites live
 * in private SharedPreferences as one comma-separated list of fromId_id keys. Downloads run in
 * SaveImageTask, which writes numbered files into the public Pictures directory and then has the
 * media scanner index them.
 */
package com.solmevex.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fedorvlasov.lazylist.ImageLoader;
import com.solmevex.lib.social.VKAuthListener;
import com.solmevex.lib.social.VkDialog;
import com.solmevex.lib.social.VkSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParentPreviewActivity extends Activity implements VKAuthListener {

	/**
	 * Stays null until onCreate parses the intent extra, and stays null if that JSON cannot be
	 * parsed.
	 */
	protected Post post = null;
	
	protected abstract int getPreviewLayoutRes();
	protected abstract int getMainBackgroundRes();
	protected abstract int getRowId();
	protected abstract int getTextId();
	protected abstract int getPhotosId();
	protected abstract int getEmailShareId();
	protected abstract int getVKShareId();
	protected abstract String getApplicationName();
	protected abstract Typeface getTypeface();
	protected abstract int getAddToFavoritesId();
	protected abstract String getImagePathName();
	protected ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getPreviewLayoutRes()); 
		 

		imageLoader = new ImageLoader(getApplicationContext(), true);
		try {
			System.out.println(getIntent().getExtras().getString("post"));
			JSONObject json = new JSONObject(getIntent().getExtras().getString("post"));
			// Post.parse reads the JSON object built from the extra; a JSONException is only
			// printed, so the code below runs either way.
			post = Post.parse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		findViewById(getRowId()).setBackgroundResource(getMainBackgroundRes());
		 
		final TextView t = (TextView) findViewById(getTextId());
		t.setTypeface(getTypeface());
		t.setText(post.getText());	
		
		
		// set image INSIDE PHOTOS LAYOUT
		if( post.getPhotos() != null && getPhotosId() != 0){
			// The photo list is built only when the post has photos and the subclass gives a
			// nonzero layout id.
			LinearLayout photosLayout = (LinearLayout) findViewById(getPhotosId());
			
			for(int i = 0; i < post.getPhotos().size(); i++){				 
				 
				// Takes the last URL in each photo's URL list; the email attachments below make
				// the same choice.
				final String url = post.getPhotos().get(i)
			 					.getPhotoUrls()
			 					.get(post.getPhotos().get(i)
			 									.getPhotoUrls()
			 									.size() - 1);
			 
				 ImageView image = new ImageView(this);
				 
				 // url is final per iteration, so each image's listener offers the download of its
				 // own photo.
				 image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						downloadOnClick(url);
					}
				});
				 
				 image.setScaleType(ScaleType.FIT_XY);

				 photosLayout.addView(image);
				 imageLoader.DisplayImage(url, image);				 
				 				 
				 // A caption is added right after its image only when the photo has non-empty
				 // text.
				 if( post.getPhotos().get(i).getText() != null 
						 && post.getPhotos().get(i).getText().length() != 0 ){
					 TextView text = new TextView(this);
					 
					 text.setText(post.getPhotos().get(i).getText());
					 text.setTextColor(Color.BLACK);
					 
					 photosLayout.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				 }
			}
		}
		
		// handler for VK share button
		findViewById(getVKShareId()).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d("Preview", "" + VkSession.getINSTANCE(ParentPreviewActivity.this).isConnected());
				// Without a connected session the login dialog is given this activity as its
				// listener, whose onComplete saves the token and posts; with one, postToVk runs
				// directly.
				if( !VkSession.getINSTANCE(ParentPreviewActivity.this).isConnected() ){
		   			new VkDialog(ParentPreviewActivity.this, ParentPreviewActivity.this, "YOUR_VK_APP_ID").show();
		   		}else{
		   			postToVk();		   			
		   		}				
			}
		});
		
		
		// handler for email share button
		findViewById(getEmailShareId()).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("application/image");
                i.putExtra(Intent.EXTRA_EMAIL, "");
                i.putExtra(Intent.EXTRA_SUBJECT, getApplicationName());
                
                // Collects one URL per photo, each on its own line, to list in the mail body after
                // the post text.
                String attachments = "";
                for(Photo p : post.getPhotos()){
                	attachments += p.getPhotoUrls().get(p.getPhotoUrls().size() - 1)
                			+ "\n";
                }
                
                // The body is the post text, a blank line, the photo URLs, an app store link built
                // from the package name, and a dashed footer line.
                i.putExtra(Intent.EXTRA_TEXT   , post.getText() + 
                		"\n\n" +
                		attachments + 
                		"From application " + getApplicationName() +
                		" " + 
                		"http://play.google.com/store/apps/details?id=" + getPackageName() + 
                		"\n" + 
                		"----------------------------");
                try {
                    // The chooser lets the user pick any app that accepts ACTION_SEND; if none
                    // exists, a toast is shown instead of crashing.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ParentPreviewActivity.this, 
                    		"There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
			}
		});
		
		// adding photo to favorites
		
		 SharedPreferences prefs = getSharedPreferences(getPackageName() + ":Favorites", MODE_PRIVATE);
		 Log.d("PREFS_NAME", getPackageName() + ":Favorites");
		 
		 SharedPreferences.Editor editor = prefs.edit();
	
		 // The stored list is read once here only to pick the initial icon; the click handler
		 // reads it again each time.
		 String favs = prefs.getString("favorites", "");		
		 
		 // The initial icon shows whether this post is already stored. Keys are matched whole, so
		 // "-1_3" is not found inside "-1_39".
		 if( ("," + favs + ",").contains("," + post.getFromId() + "_" + post.getId() + ",") ){
			 ((ImageButton)findViewById(getAddToFavoritesId())).setImageResource(R.drawable.favs_icon_selected);
		 }

		 findViewById(getAddToFavoritesId()).setOnClickListener(new View.OnClickListener() {

			// Rereading the preferences on each click keeps the toggle in step with earlier
			// clicks, since the outer favs is read only once.
			public synchronized void onClick(View arg0) {

				SharedPreferences prefs = getSharedPreferences(getPackageName() + ":Favorites", MODE_PRIVATE);
				
				SharedPreferences.Editor editor = prefs.edit();
				
				String favs = prefs.getString("favorites", "");
				
				Log.d("PREFS_NAME", favs);
				
				if(("," + favs + ",").contains("," + post.getFromId() + "_" + post.getId() + ",")){
					// Removing the key leaves empty slots, which the loop below drops. For
					// example, "32_123,12_445" minus "32_123" is ",12_445,". That splits into ""
					// and "12_445" and rejoins as "12_445".
					String[] splitted = 
							("," + favs + ",").replace("," + post.getFromId() + "_" + post.getId() + ",", ",")
							.split(",");
					
					// The loop joins the non-blank pieces with single commas, so no leading,
					// trailing or doubled commas are stored.
					StringBuffer sb = new StringBuffer();
					
					for(int i = 0; i < splitted.length; i++){
						String key = splitted[i] ;
			            
			            if(key.trim().length() > 0) {
			                if (sb.length() != 0)
			                    sb.append(",");
			                sb.append(key);
			            }						
					}					
					favs = sb.toString();					
					((ImageButton)findViewById(getAddToFavoritesId())).setImageResource(R.drawable.favs_icon_normal);
					
				}else{	
					// favs can be like 32_123,12_445,23_443
					favs = post.getFromId() + "_" + post.getId() + (favs.length() == 0 ? "" : ",")
							+ favs;	
					((ImageButton)findViewById(getAddToFavoritesId())).setImageResource(R.drawable.favs_icon_selected);
				}
				
				// commit stores the list synchronously before returning, so the next click's read
				// sees the new list.
				editor.putString("favorites", favs);				
				editor.commit();
				
			}
		});
	}
	 
	/*
	 * VK integration *****************************************************
	 * 
	 * 
	 */
	
	private void postToVk(){
		// The wall post is a network call, so it runs off the UI thread; doInBackground returns
		// true only if postToWall throws none of the three caught exceptions.
		new AsyncTask<Void, Integer, Boolean>() {
   			@Override
   			protected Boolean doInBackground(Void... params) {

   				try {
					Api.getINSTANCE().postToWall(post, 
							VkSession.getINSTANCE(ParentPreviewActivity.this).getAccessToken(), 
							VkSession.getINSTANCE(ParentPreviewActivity.this).getUserId());
					return true;
				} catch (IOException e) {					
					e.printStackTrace();
				} catch (JSONException e) {					
					e.printStackTrace();
				} catch (VKException e) {
					e.printStackTrace();
				}
   				return false;
   			}

   			@Override
   			protected void onPostExecute(Boolean result) {
   				// onPostExecute runs on the UI thread, where the success or failure toast can be
   				// shown.
   				if(result){
   					Toast.makeText(ParentPreviewActivity.this, "Запись успешно добавлена на стену",  Toast.LENGTH_LONG).show();
   				}else{
   					Toast.makeText(ParentPreviewActivity.this, "Ошибка. Не получилось выполнить запрос", Toast.LENGTH_LONG).show();
   				}
   				super.onPostExecute(result);
   			}

		   			
		   		}.execute();
	}
	
	@Override
	public void onComplete(String url) {
		// VkSession derives three values from the login URL; they are saved in the order returned
		// before the post is sent.
		String[] accessToken = VkSession.getINSTANCE(this).getAccessToken(url);					    		
   		VkSession.getINSTANCE(this).saveAccessToken(accessToken[0], accessToken[1], accessToken[2]);   		
   		
   		postToVk();
	}

	@Override
	public void onError(String error) {
		// A null error shows no toast.
		if(error != null){
			Toast.makeText(this, "Error: " + error, Toast.LENGTH_LONG).show();
		}		
	}
		
	/*
	 * EndVk −∞ ***********************************************************
	 * 
	 * 
	 */
	
	
	public void startDownloadTask(Video video) {
        // A video URL goes through the same saving path as images, so it lands in Pictures under
        // the same numbered name scheme.
        new SaveImageTask().execute(video.getUrl());
    }
	
	
	private void downloadOnClick(final String url){
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(this);
		// The dialog offers a single item; choosing it starts saving the given URL.
		downloadDialog.setItems(new String[]{getString(R.string.download_btn)}, 
    			new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				new SaveImageTask().execute(url);
			}
		});
		downloadDialog.create().show();
	}

	
	private class SaveImageTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Set in doInBackground before any download starts, so onPostExecute and the cleanup paths
         * can read it.
         */
        private String filePath;

        @Override
        protected Boolean doInBackground(String... urls) {

        	// The extension is whatever follows the last dot, with any query string cut off:
        	// "a/photo.jpg?s=1" gives "jpg?s=1" and then "jpg".
        	String extension = urls[0].substring(urls[0].lastIndexOf(".") + 1);
        	
        	if(extension.contains("?")){
        		extension = extension.substring(0, extension.indexOf("?"));
        	}
        	
        	File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);        	
        	// Creates the public Pictures directory when it is not there yet.
        	if(!f.isDirectory()){
        		f.mkdir();
        	}
        	
        	// Numbering starts at 1 and counts up past taken names: if name1.jpg and name2.jpg
        	// exist, the file becomes name3.jpg, where name is getImagePathName().
        	int j = 1;
             File f1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + 
            		 "/" + getImagePathName() + j + "." + extension);
        		 while( f1.exists() ){   
        			 f1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + 
                		 "/" + getImagePathName() + ++j + "." + extension);		 	        		
        		}
        		 filePath = f1.toString();
        	 try {
                 URLConnection cn = new URL(urls[0]).openConnection();
                 // Connecting and each read give up after 30 seconds, which ends in the failure
                 // path below.
                 cn.setConnectTimeout(30000);
                 cn.setReadTimeout(30000);

                 InputStream is = cn.getInputStream();

                 FileOutputStream out;
                 // If the output file cannot be opened, the input stream is closed before the
                 // exception is rethrown to the outer catch.
                 try {
                     out = new FileOutputStream(filePath);
                 } catch (IOException e) {
                     is.close();
                     throw e;
                 }

                 byte[] buf = new byte[1024];
                 int len;
                 while (-1 != (len = is.read(buf))) {
                     // Cancellation is checked once per 1024-byte chunk; a cancelled task removes
                     // the partly written file and reports failure.
                     if (isCancelled()) {
                         new File(filePath).delete();
                         is.close();
                         out.close();
                         return false;
                     }
                     out.write(buf, 0, len);
                 }
                 is.close();
                 out.close();
                 return true;
             } catch (Exception e) {
                 // Any failure, including timeouts and bad URLs, deletes whatever was written to
                 // filePath and reports false.
                 new File(filePath).delete();
                 e.printStackTrace();
                 return false;
             }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                Toast.makeText(ParentPreviewActivity.this, "Sorry, unable to save image", Toast.LENGTH_LONG).show();
            } else {

                // Scanning the new file lets gallery apps see it; the callback only logs the
                // resulting path and URI.
                MediaScannerConnection.scanFile(ParentPreviewActivity.this, new String[]{new File(filePath).toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });


                Toast.makeText(ParentPreviewActivity.this, "Download complete.\n Image was saved in " + filePath, Toast.LENGTH_LONG).show();


            }
            super.onPostExecute(result);
        }
    }
	
}
