// Stand-in for the Google Mobile Ads SDK (no registry serves it): video options for native ads;
// the value has no effect.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
