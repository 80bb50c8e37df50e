/*
 * Shows the saved image at AppHelper.file_saved_image_path at full display width, opened from the
 * grid adapter, with share, delete and home actions. It differs from the other viewer in three
 * ways: the list screen it refreshes or closes is MyWorkStartActivity, it loads only a banner ad,
 * and back finishes directly with no interstitial. onCreate sizes the view and loads the image,
 * and onResume reruns the ad decision each time the screen comes forward.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SavedImageStartActivity extends AppCompatActivity {

    ImageView img_saved;
    RelativeLayout rltv_share, rltv_home, rltv_delete;
    int screen_width;
    ImageLoader imageLoader;
    DisplayImageOptions image_loader_options;
    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;
    com.google.android.gms.ads.AdRequest banner_adRequest;
    File savedFile;
    /**
     * Set on each resume and handed to the consent process as the activity to use.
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
        // Width in pixels of the default display, used for both sides of the image view: 720 by
        // 720 on a 720-pixel-wide display.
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

        // The grid adapter may already have initialized the singleton; either way it must be
        // initialized before displayImage below.
        imageLoader.init(config_imageloader);

        // Captured once, so a later delete targets the file shown here.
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
                        // Here onBackPressed only finishes this screen. The grid screen is then
                        // finished through its static reference, so home closes both.
                        onBackPressed();
                        MyWorkStartActivity.myWorkActivity.finish();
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
        // A null decode, such as for a missing or non-image file, ends the share before any intent
        // is built.
        Bitmap b = BitmapFactory.decodeFile(AppHelper.file_saved_image_path);
        if (b == null) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The stream extra is a content URI from the package's .fileprovider authority, and the
        // read grant on the next line lets the chosen app open it.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider", new File(AppHelper.file_saved_image_path)));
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
                savedFile.delete();
                // The list reset and close happen whatever delete returned. The list reset targets
                // MyWorkStartActivity, the grid that opened this screen.
                MyWorkStartActivity.resetdata();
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

    /**
     * Public, and with no transition override, so the close uses the default animation.
     */
    public void BackScreen() {
        finish();
    }

    /**
     * Does not call super. The finish in BackScreen closes the screen without any ad step.
     */
    @Override
    public void onBackPressed() {
        BackScreen();
    }

    @Override
    public void onResume() {
        // Exceptions from ad setup, including any from super.onResume inside this try, are caught
        // and dropped.
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {

        // Same decision as the other viewer: removed ads or no network hides ad_layout, an EEA
        // user with no stored consent goes to the consent flow, and in every other case the banner
        // loads.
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
            // The npa value 1 marks the request as non-personalized. The extras bundle is attached
            // only when SHOW_NON_PERSONALIZE_ADS is true.
            extrass.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {

                banner_adRequest = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extrass).build();
            } else {

                banner_adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            }


            // Looked up on each load, so the banner request is rebuilt and sent again every time
            // onResume reaches this point.
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
