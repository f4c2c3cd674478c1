/*
 * Builds the start screen: a splash image that a Handler hides 2.5 seconds after onCreate, a grid
 * of twelve icons read from assets, an options menu, and an interstitial ad loaded up front.
 * Tapping icon i opens the subclass's list screen with the ordinal of getGroups()[i] in the
 * "group" extra. A keep-screen-on preference, default on, is applied in onCreate and again when a
 * child activity returns. Back shows the interstitial if it is ready.
 */
package com.solmevex.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.doubleclick.DfpInterstitialAd;

import java.io.IOException;
import java.io.InputStream;

public abstract class ParentMainActivity extends Activity {

    private LinearLayout menuCont;
    private View startImage;
    private static final int HIDE_START_IMAGE = 1;
	private DfpInterstitialAd interstitial;
    private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == HIDE_START_IMAGE) {
    	        startImage.setVisibility(View.GONE);
    		}
    	}
    };
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	boolean handled = true;
    	// Favourites is handled here and returns true; settings starts Preferences with request
    	// code 1 and still falls through to the superclass, whose result is returned.
    	if (item.getItemId() == R.id.favourites) {
    		startActivity(new Intent(this, getFavoritesActivityClass()));
    	} else {
    		if (item.getItemId() == R.id.action_settings) {
    		    startActivityForResult(new Intent(this, Preferences.class), 1);
    		}
    		handled = super.onMenuItemSelected(featureId, item);
    	}
    	return handled;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getMainLayoutRes());

        startImage = findViewById(getStartImageId());
        startImage.setVisibility(View.VISIBLE);
        
        menuCont = (LinearLayout) findViewById(getMenuContId());
        buildMenu(menuCont);
        
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean(Preferences.TURN_ON_SCREEN_KEY, true)) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
		
        interstitial = new DfpInterstitialAd(this, getString(getAdmobId()));
        AdRequest adRequest = new AdRequest();
        interstitial.loadAd(adRequest);
        
        mHandler.sendEmptyMessageDelayed(HIDE_START_IMAGE, 2500);
    }

	public void buildMenu(LinearLayout menuCont) {
		Display d = getWindowManager().getDefaultDisplay();
		// dw is the shorter side and dh the longer, so the sizes below do not depend on
		// orientation until the swap.
		int dw = d.getWidth() < d.getHeight() ? d.getWidth() : d.getHeight();
		int dh = d.getWidth() < d.getHeight() ? d.getHeight() : d.getWidth();
		// For a 480x800 screen: sqrt(480*480/12) = sqrt(19200) gives width 138, countPerRow
		// 480/138 = 3, height 800/12*3 = 66*3 = 198.
		int width = (int) Math.sqrt((dw*dw)/12);
		int countPerRow = dw/width;
		int height = dh/12*countPerRow;
		System.out.println(d.getWidth()+" "+d.getHeight());
		// In landscape the cell sides swap and the row length becomes 12/countPerRow, so the
		// example gives 4 rows of 3 in portrait and 3 rows of 4 in landscape.
		if (d.getWidth() > d.getHeight()) {
			int temp = width;
			width = height;
			height = temp;
			countPerRow = 12/countPerRow;
		}
		System.out.println(width + " " + height);
		for (int pos = 0; pos < 12/countPerRow; pos++) {
			LinearLayout cont = new LinearLayout(this);
			for (int i = pos * countPerRow; i < (pos + 1) * countPerRow; i++) {
				final int index = i;
				ImageView image = new ImageView(this);
				try {
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = true;
					InputStream icon = getAssets().open("icons/"+(i+1)+".png");
					BitmapFactory.decodeStream(icon, null, o);
					icon.close();
					int scale = 1;
					// Doubles scale while both halved sides stay at least width; a 512-pixel icon
					// with width 138 gets scale 2 (256 >= 138, then 128 < 138) and decodes at 256
					// pixels.
					while (true) {
					    if (o.outWidth / scale / 2 >= width && 
					        o.outHeight / scale / 2 >= width) {
					        scale *= 2;
					    } else {
					        break;
					    }
					}
					
					BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inSampleSize = scale;
					o2.inPurgeable = true;
					// The bounds pass consumed the first stream, so the asset is opened again for
					// the real decode.
					icon = getAssets().open("icons/"+(i+1)+".png");
					Bitmap temp = BitmapFactory.decodeStream(icon, null, o2);
					icon.close();
					image.setImageBitmap(temp);
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(ParentMainActivity.this, getListActivityClass());
							i.putExtra("group", getGroups()[index].ordinal());
							startActivity(i);
						}
					});
				} catch (IOException e) {
					// On a read failure the ImageView is still added, empty and without a click
					// handler, so the grid keeps its shape.
					e.printStackTrace();
				}
				// Each view is 30 pixels smaller than its cell and has 15-pixel margins on every
				// side, so view plus margins fill width by height; weight 1 splits leftover row
				// width evenly.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width-30, height-30, 1);
				params.setMargins(15, 15, 15, 15);
				cont.addView(image, params);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			menuCont.addView(cont, params);
		}
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any returning child activity and reapplies the keep-screen-on preference, which
		// the settings screen can change.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean(Preferences.TURN_ON_SCREEN_KEY, true)) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
	@Override
	public void onBackPressed() {
		// If the ad has not loaded, back closes at once; otherwise the activity finishes only when
		// the shown ad is dismissed.
		if (!interstitial.isReady()) {
			finish();
			return;
		}
		interstitial.show();
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd(Ad arg0) {}
			
			@Override
			public void onPresentScreen(Ad arg0) {}
			
			@Override
			public void onLeaveApplication(Ad arg0) {}
			
			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {}
			
			@Override
			public void onDismissScreen(Ad arg0) {
				finish();
			}
		});
	}
    
    protected abstract int getMainLayoutRes();

	protected abstract int getMenuContId();

	protected abstract Api.Groups[] getGroups();

	protected abstract Class<?> getFavoritesActivityClass();

	protected abstract int getAdmobId();

	protected abstract int getStartImageId();
	
	protected abstract Class<?> getListActivityClass();
}
