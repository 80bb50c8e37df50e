/*
 * Shows the image saved at AppHelper.imgpath full-screen and offers three actions: share it
 * through a FileProvider URI, go back, or open MyWorkActivity. On each resume it checks FastSave
 * flags and network state, then either hides the ad area, starts the consent process, or loads a
 * banner and an interstitial. Going back shows the interstitial when one is loaded. Closing that
 * interstitial, or having none ready, leads to BackScreen, which either finishes or reopens
 * CameraActivity depending on AppHelper.galorcam.
 */
package com.garrilio.funnycamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class ImagePreviewActivity extends AppCompatActivity {
    RelativeLayout rel_ad_layout, Sharerel, Homerel, myworkrel;
    AdView admob_banner_view;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Set in onResume and passed to the consent process.
     */
    public static Activity activity;
    /**
     * Null until LoadAd runs; ShowInterstitialAd checks for that.
     */
    InterstitialAd admob_interstitial;
    Animation objAnimation;
    TextView titletext;
    ImageView PreviewImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // One animation instance is shared by all three buttons.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        PreviewImage = (ImageView) findViewById(R.id.PreviewImage);
        titletext = (TextView) findViewById(R.id.titletext);
        Typeface tp = Typeface.createFromAsset(getAssets(), AppHelper.titlefont_path);
        titletext.setTypeface(tp);
        Sharerel = (RelativeLayout) findViewById(R.id.Sharerel);
        Homerel = (RelativeLayout) findViewById(R.id.Homerel);
        myworkrel = (RelativeLayout) findViewById(R.id.myworkrel);


        // decodeFile returns null when the file can't be decoded, leaving the view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(AppHelper.imgpath);
        PreviewImage.setImageBitmap(bitmap);

        Sharerel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // The authority must match a provider declared for this app and the file must lie
                // in one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri imgpath = FileProvider.getUriForFile(ImagePreviewActivity.this,
                        getPackageName() + ".fileprovider", new File(AppHelper.imgpath));
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "");
                i.putExtra(Intent.EXTRA_STREAM, imgpath);
                // Lets the receiving app read the content URI without storage permission.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(Intent.createChooser(i, "Share Image"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ImagePreviewActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
                }


            }
        });

        Homerel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);

                // The gallery screen, if still open, is finished so it is not left below on the
                // back stack.
                if (GalleryActivity.galleryActivity != null) {
                    GalleryActivity.galleryActivity.finish();
                }

                // Routed through onBackPressed so the interstitial and BackScreen logic runs as
                // for the back key.
                ImagePreviewActivity.this.onBackPressed();

            }
        });
        myworkrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);

                // This path skips BackScreen and the interstitial; both this screen and the
                // gallery are finished after MyWorkActivity starts.
                Intent img = new Intent(ImagePreviewActivity.this, MyWorkActivity.class);
                startActivity(img);
                if (GalleryActivity.galleryActivity != null) {
                    GalleryActivity.galleryActivity.finish();
                }
                finish();
            }
        });
    }

    @Override
    public void onResume() {

        try {
            super.onResume();
            // Assigned before AdMobConsent because the consent process receives it.
            activity = this;
            AdMobConsent();

        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Ads load only when they aren't removed, the device is online, and the user is either outside
     * the EEA or has consent set. EEA users without consent go to the consent process. Offline or
     * ad-free hides ad_layout.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(ImagePreviewActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(ImagePreviewActivity.this, activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }

    }

    private void LoadAd() {
        try {

            Bundle extras;
            extras = new Bundle();
            // AdMob's "npa"="1" extra asks for non-personalised ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // A new interstitial is created on every resume, replacing any earlier one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                }

            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; the ad or BackScreen follows.
        super.onBackPressed();

        // With REMOVE_ADS set, no interstitial is attempted.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Shows the ad only if it exists and has loaded; otherwise navigation proceeds at once.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        // "g" means the image came from the gallery: the screen just closes with no transition
        // animation; otherwise the camera screen is started again.
        if (AppHelper.galorcam.equals("g")) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(ImagePreviewActivity.this, CameraActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
