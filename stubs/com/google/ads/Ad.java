// Stand-in for the old AdMob SDK's Ad (that SDK isn't served): only what this app calls.
package com.google.ads;

/**
 * Empty here; the SDK's Ad declares isReady, loadAd, setAdListener and stopLoading.
 */
public interface Ad {
}
