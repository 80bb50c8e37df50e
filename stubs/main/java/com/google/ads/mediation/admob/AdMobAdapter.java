// Stand-in for the AdMob mediation adapter (Google Mobile Ads SDK), which no registry serves:
// the app only uses its class as the key for network extras in AdRequest.Builder.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
