/*
 * Builds one list row per post, with subclasses supplying the row layout, view ids and typeface.
 * Each getView call inflates a fresh row, sets the post text cut to 300 characters, shows the
 * first photo in the main image view and appends the other photos to an optional photo strip. All
 * images load by URL through the one ImageLoader created in the constructor.
 */
package com.solmevex.lib;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;

public abstract class ParentPostAdapter extends BaseAdapter {
	
	protected ArrayList<Post> posts;
	protected Activity context;
	
	public ParentPostAdapter(ArrayList<Post> posts, Activity context){		
		this.posts = posts;		
		this.context = context;
		imageLoader = new ImageLoader(context.getApplicationContext(), false);
	}
	
	protected abstract int getViewLayout();
	protected abstract int getTextId();
	protected abstract int getPhotosLayoutId();
	protected abstract int getImageId();
	protected abstract Typeface getTypeface();
	protected ImageLoader imageLoader;

	@Override
	public int getCount() {		
		// A null list counts as empty, so the list asks for no rows.
		return posts == null ? 0 : posts.size();
	}
	
	@Override
	public Object getItem(int pos) {
		return posts.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {		
		// Post ids are held as strings; parseLong needs a plain decimal number and throws
		// NumberFormatException for anything else.
		return Long.parseLong(posts.get(pos).getId());
	}	
	
	protected String getCuttedText(String originalText){
		// For a 450-character text this returns the first 300 characters plus "...", 303 in all;
		// text of 300 characters or fewer comes back unchanged.
		return originalText.length() > 300 ?
				originalText.substring(0, 300) + "..." :
					originalText;
	}
	
	@Override
	public View getView(int pos, View v, ViewGroup parent) {

		
		LayoutInflater inflater = context.getLayoutInflater();
		
		View view =  inflater.inflate(getViewLayout(), parent, false);
		
		TextView textLabel = (TextView) view.findViewById(getTextId());
		textLabel.setTypeface(getTypeface());
		
		System.out.println(posts.get(pos));
		 
		 if( posts.get(pos).getText() != null && posts.get(pos).getText().length() != 0 ){
			 textLabel.setText(getCuttedText(posts.get(pos).getText()));
		 }		 
		 
		 if(posts.get(pos).getPhotos() != null && !posts.get(pos).getPhotos().isEmpty() ){	 
			 System.out.println(posts.get(pos).getPhotos().get(0).getPhotoUrls().get(0));
			 ImageView image = (ImageView) view.findViewById(getImageId());
			 
			 // third size if available, otherwise the largest one
			 int i = posts.get(pos).getPhotos().get(0).getPhotoUrls().size() >= 3 ?
							2 :
							posts.get(pos).getPhotos().get(0).getPhotoUrls().size() - 1;			 
			 	
			 // With five URLs the index is 2, with two it is 1 and with one it is 0.
			 String url = posts.get(pos).getPhotos().get(0).getPhotoUrls().get(i);
			 imageLoader.DisplayImage(url, image);			 
			 
		 }		 
		 
		 // Photo 0 is already in the main image, so the strip starts only at a second photo, and a
		 // layout id of 0 turns it off.
		 if( posts.get(pos).getPhotos() != null 
				 && posts.get(pos).getPhotos().size() > 1
				 && getPhotosLayoutId() != 0){
			 LinearLayout photosLayout = (LinearLayout) view.findViewById(getPhotosLayoutId());
			 for(int i = 1; i< posts.get(pos).getPhotos().size(); i++){
				 Photo p = posts.get(pos).getPhotos().get(i);
				 ImageView imageView = new ImageView(context);
				 
				 imageLoader.DisplayImage(p.getPhotoUrls().get(1), imageView);
				 
				 // Weight 1 splits the strip's space evenly between the added images, each loaded
				 // from its photo's second URL.
				 photosLayout.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1 ));
			 }
		 }
		 		
		return view;
	}
	
	
}
