/*
 * Robolectric tests that drive MainActivity and ImagePreviewActivity through onResume. They cover
 * the native ad, the ad area hidden by REMOVE_ADS or by a missing network, the EEA consent dialog,
 * the back-press interstitial, and a camera tap without permissions. The FastSave flags that a
 * test sets before building a screen decide what that screen's onResume does. The consent test
 * shows the order that matters: answering the dialog only stores flags, and the ad request comes
 * on the next resume.
 */
package com.garrilio.funnycamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.funnycamera.host.Device;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads and consent through the screens' onResume, and the permission gate. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the same device state.
        Device.setUp();
    }

    @Test
    public void onlineOutsideEeaLoadsTheNativeAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_layout).getVisibility());
        ViewGroup nativeLayout = main.findViewById(R.id.native_ad_layout);
        assertEquals(1, nativeLayout.getChildCount());
        View ad = nativeLayout.getChildAt(0);
        assertTrue(ad instanceof UnifiedNativeAdView);
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        // The native ad hides its price and store views here.
        assertEquals(View.GONE, ad.findViewById(R.id.ad_price).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_store).getVisibility());
    }

    @Test
    public void removedAdsOrOfflineHideTheAdArea() {
        // REMOVE_ADS alone is enough to hide the ad area.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isOnline returns false through its null check. The area is then
        // hidden and no native view is added.
        shadowOf(cm).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.native_ad_layout)).getChildCount());
    }

    @Test
    public void eeaUserIsAskedAndDeclinedConsentGivesNonPersonalisedAds() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        AppHelper.imgpath = "";
        ActivityController<ImagePreviewActivity> controller =
                Robolectric.buildActivity(ImagePreviewActivity.class).setup();
        AdView banner = controller.get().findViewById(R.id.banner_ad);
        // While an EEA user has given no consent answer, the banner makes no request.
        assertNull(banner.lastAdRequest);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(question);
        assertTrue(question.isShowing());

        // Both buttons set ADS_CONSENT_SET. The negative button also sets
        // SHOW_NON_PERSONALIZE_ADS, because the handler compares which with BUTTON_NEGATIVE.
        // Idling the main looper lets the dialog's click handling run.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // The dialog requests nothing by itself. Only rerunning onResume makes the banner read the
        // new flags.
        controller.pause().resume();
        assertNotNull(banner.lastAdRequest);
        // "npa" set to "1" is the AdMob network extra that asks for non-personalised ads.
        assertEquals("1", banner.lastAdRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void backWithLoadedInterstitialClosesAfterTheAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read by reflection from the activity's admob_interstitial field.
        InterstitialAd interstitial = ReflectionHelpers.getField(main, "admob_interstitial");
        assertTrue(interstitial.isLoaded());
        // After back, the interstitial is no longer loaded, and the screen finishes without
        // starting another screen.
        main.onBackPressed();
        assertFalse(interstitial.isLoaded());
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionLeavesCameraTapWithoutEffect() {
        // No permissions are granted here, unlike CameraActivityTest.start, so the tap starts
        // nothing and the interstitial stays loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertTrue(((InterstitialAd) ReflectionHelpers.getField(main, "admob_interstitial")).isLoaded());
    }
}
