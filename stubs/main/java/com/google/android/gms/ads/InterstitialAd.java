// Stand-in for the Google Mobile Ads SDK (no registry serves it): an interstitial that "loads"
// at once on loadAd and, on show, acts as an ad shown and dismissed (calls onAdClosed).
// No network, no threads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Marks the ad loaded, then tells the listener if one is set (the app may set it afterwards).
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows nothing: the ad counts as shown and closed, so it is no longer loaded and the
     * listener's onAdClosed runs.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
