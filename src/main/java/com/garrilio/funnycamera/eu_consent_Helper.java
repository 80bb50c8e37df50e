package com.garrilio.funnycamera;

/**
 * Ad unit ids read by the screens. These are Google's published test ad unit ids.
 */
public class eu_consent_Helper {
    public static String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
}
