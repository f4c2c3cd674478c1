// Stand-in for the old AdMob SDK's AdRequest (that SDK isn't served): only what this app calls.
package com.google.ads;

public class AdRequest {

    /**
     * Only NO_FILL here; the SDK's ErrorCode also has INVALID_REQUEST, NETWORK_ERROR and
     * INTERNAL_ERROR.
     */
    public enum ErrorCode {
        NO_FILL
    }
}
