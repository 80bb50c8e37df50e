// Stand-in for the Google Mobile Ads SDK (no registry serves it): an empty banner view for
// layouts that remembers the last request passed to loadAd. It shows nothing and does no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /** The last request given to loadAd, or null. Visible for tests. */
    public AdRequest lastAdRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        lastAdRequest = adRequest;
    }
}
