// Stand-in for the Google Mobile Ads SDK (no registry serves it): holds the Image type of native
// ad image assets (the app reads the icon's drawable).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
