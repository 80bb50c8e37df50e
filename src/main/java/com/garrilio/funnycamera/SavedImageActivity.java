/*
 * Displays one saved image at full display width and lets the user share it, delete it or go home,
 * with ads around it. The image path comes from the static AppHelper.file_saved_image_path, which
 * the caller must set before starting this screen; onCreate reads it once into savedFile. Delete
 * and home reach back into MyWorkActivity through its static members to refresh or close that list
 * screen. Every resume reruns the ad decision, which hides the ad area, starts the consent
 * process, or loads a banner and an interstitial. Backing out shows that interstitial when it is
 * loaded, and closing the interstitial finishes this screen.
 */
package com.garrilio.funnycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SavedImageActivity extends AppCompatActivity {

    ImageView img_saved;
    RelativeLayout rltv_share, rltv_home, rltv_delete;
    int screen_width;
    ImageLoader imageLoader;
    DisplayImageOptions image_loader_options;
    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;
    com.google.android.gms.ads.AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd admob_interstitial;
    File savedFile;
    /**
     * Current instance, refreshed on every resume and passed to the consent process.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_image);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setTypeface(Typeface.createFromAsset(getAssets(), AppHelper.titlefont_path));

        findID();
        setImageOnScreen();
    }

    private void findID() {
        img_saved = (ImageView) findViewById(R.id.img_saved);
        rltv_share = (RelativeLayout) findViewById(R.id.rltv_share);
        rltv_home = (RelativeLayout) findViewById(R.id.rltv_home);
        rltv_delete = (RelativeLayout) findViewById(R.id.rltv_delete);
    }

    private void setImageOnScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The image view is made square at the full display width, so a 1080-pixel-wide display
        // gives a 1080 by 1080 view.
        screen_width = size.x;

        ViewGroup.LayoutParams linearParams = img_saved.getLayoutParams();
        linearParams.height = screen_width;
        linearParams.width = screen_width;


        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config_imageloader = new ImageLoaderConfiguration.Builder(this).build();

        image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_images)
                .showImageForEmptyUri(R.drawable.no_images)
                .showImageOnFail(R.drawable.no_images)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        imageLoader.init(config_imageloader);

        // Built once from the shared path, so the delete handler removes this same file even if
        // the static path changes later.
        savedFile = new File(AppHelper.file_saved_image_path);

        imageLoader.displayImage("file:///" + savedFile, img_saved, image_loader_options);


        rltv_share.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareImage();
                    }
                });

        rltv_home.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs the back logic first (interstitial or finish), then finishes the
                        // list screen held in a static field so that both screens close.
                        onBackPressed();
                        MyWorkActivity.myWorkActivity.finish();
                    }
                });

        rltv_delete.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteImage();
                    }
                });
    }

    private void ShareImage() {
        // Decoding checks that the path holds a readable image; a null result returns before any
        // intent is built. The file itself is sent through a content URI.
        Bitmap b = BitmapFactory.decodeFile(AppHelper.file_saved_image_path);
        if (b == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The URI comes from a FileProvider whose authority is the package name plus
        // .fileprovider. That provider must cover the file's directory, or getUriForFile throws.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider", new File(AppHelper.file_saved_image_path)));
        // This flag lets the receiving app open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Select"));
    }

    private void DeleteImage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to delete this image?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The boolean that delete returns is ignored, so the list refresh and the close
                // run even when nothing was removed.
                savedFile.delete();
                MyWorkActivity.resetdata();
                BackScreen();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    public void onResume() {
        // super.onResume sits inside the try, so any exception from it or from the ad setup is
        // caught and dropped and the screen stays open.
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Decision order: removed ads or no network hides the ad area. Otherwise an EEA user with no
     * stored consent goes to the consent process and gets no ad on this resume, and everyone else
     * loads ads. For example, REMOVE_ADS false, online, EEA_USER true and ADS_CONSENT_SET false
     * leads to DoConsentProcess.
     */
    private void AdMobConsent() {

        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {
            if (eu_consent_Class.isOnline(this) == true) {
                if (FastSave.getInstance().getBoolean("EEA_USER") == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET") == true) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(this, activity);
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


            Bundle extrass = new Bundle();
            // The npa extra set to 1 asks the ad SDK for non-personalized ads. The bundle is
            // attached only when SHOW_NON_PERSONALIZE_ADS is true.
            extrass.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {

                banner_adRequest = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extrass).build();
                interstitial_adRequest = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extrass).build();
            } else {

                banner_adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                interstitial_adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            }


            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // Each resume that reaches this point creates and requests a fresh interstitial,
            // replacing the previous one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                // Closing the interstitial is what finishes this screen after a back press.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed normally finishes the activity already, so the interstitial or
        // BackScreen call that follows runs while the activity is finishing.
        super.onBackPressed();

        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {

        // A null interstitial means LoadAd did not get that far (ads removed, offline, consent
        // pending, or an exception). An unloaded one is still loading or failed to load. Both
        // cases close the screen at once.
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
        finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }
}
