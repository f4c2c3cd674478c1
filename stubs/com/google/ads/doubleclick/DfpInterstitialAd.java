// Stand-in for the old AdMob SDK's DfpInterstitialAd (that SDK isn't served): there is no ad
// service here, so an ad is never ready and show() shows nothing.
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

public class DfpInterstitialAd implements Ad {

    public DfpInterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    /**
     * The listener is dropped, so no callback fires, unlike the SDK.
     */
    public void setAdListener(AdListener listener) {
    }
}
