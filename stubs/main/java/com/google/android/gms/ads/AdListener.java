// Stand-in for the Google Mobile Ads SDK (no registry serves it): ad event callbacks with empty
// default bodies, for the app to override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
