/*
 * Runs the home screen of a photo app, which offers three entries: the camera, a picked gallery
 * image and the saved work screen. Each tap first asks for storage and camera permission through
 * TedPermission. It then stores a route code in the shared route field, and ShowInterstitialAd and
 * BackScreen use that code to navigate, showing an interstitial first unless the REMOVE_ADS flag
 * is set. A gallery pick is copied to a temporary file, downscaled to fit a square as wide as the
 * screen, and handed to the editor through AppHelper.orignalbitmap. On every resume, FastSave
 * flags and connectivity decide whether to load a native ad into ad_layout and a fresh
 * interstitial, or to hide the ad area.
 */
package com.garrilio.funnycamera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    AdRequest native_ad_request;
    RelativeLayout rel_native_ad;
    /**
     * Set to this instance in onResume and passed to eu_consent_Class.DoConsentProcess when
     * consent is still needed.
     */
    static public Activity activity;
    /**
     * Request code shared by both picker intents; onActivityResult acts only on results that carry
     * it.
     */
    public static int SELECT_GALLERY_IMAGE  = 101;
    Animation objAnimation;
    RelativeLayout camera,galleryrel,myworkrel;
    /**
     * Pending destination for BackScreen: 0 leave, 1 gallery editor, 2 camera, 3 my work. It may
     * be read later from the interstitial's onAdClosed, so it must be set before
     * ShowInterstitialAd is called.
     */
    int route;
    AdRequest interstitial_adRequest;
    InterstitialAd admob_interstitial;
    String save_location;
    /**
     * The single file that every gallery pick is copied into, so each new pick overwrites the
     * previous one.
     */
    private File mFileTemp;
    String temp_image_name;
    /**
     * Screen width in pixels, set in onCreate; getResizedBitmap uses it as the side of the target
     * square and as the divisor for the sample size.
     */
    private int width;

    public MainActivity(){
        // Set here so the name exists before onCreate builds mFileTemp from it.
        temp_image_name="Pick_camera_image";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        // The app folder on external storage, named after the app_name string; it holds the
        // temporary pick file.
        save_location=Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+ getString(R.string.app_name);
        File f = new File(save_location);
        if (!f.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, the later
            // FileOutputStream fails and the pick is dropped.
            f.mkdirs();
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(f, temp_image_name);
        } else
            mFileTemp = new File(f, temp_image_name);

        objAnimation = AnimationUtils.loadAnimation(this,  R.anim.viewpush);
        camera=(RelativeLayout)findViewById(R.id.camera);
        myworkrel=(RelativeLayout)findViewById(R.id.myworkrel);
        galleryrel=(RelativeLayout)findViewById(R.id.galleryrel);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push animation plays on the tapped view while the permission check runs;
                // navigation does not wait for it.
                v.startAnimation(objAnimation);
                TedPermission.with(MainActivity.this)

                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // The camera route is stored first, because BackScreen may run
                                // only after the interstitial closes.
                                route=2;
                                    if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                                        ShowInterstitialAd();
                                    }else{
                                        BackScreen();
                                    }
                            }
                            // A denial does nothing, so the user stays on this screen with no
                            // message.
                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            }

                        })
                        .check();
            }
        });

        myworkrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                TedPermission.with(MainActivity.this)

                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Route 3 opens the saved work screen without finishing this one.
                                route=3;
                                if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                                    ShowInterstitialAd();
                                }else{
                                    BackScreen();
                                }

                            }
                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            }

                        })
                        .check();
            }
        });

        galleryrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                TedPermission.with(MainActivity.this)

                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Before KitKat a generic GET_CONTENT chooser filtered to images
                                // is used; later versions pick straight from MediaStore images.
                                // Both report back under SELECT_GALLERY_IMAGE.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(intent.setType("image/*"), SELECT_GALLERY_IMAGE);
                                } else {
                                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                    startActivityForResult(photoPickerIntent, SELECT_GALLERY_IMAGE);

                                }
                            }
                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            }

                        })
                        .check();
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Cancelled picks and other request codes fall through, so the user stays on this screen.
        if (resultCode == Activity.RESULT_OK  && requestCode == SELECT_GALLERY_IMAGE )
        {
            // The picked content URI is read through the ContentResolver, which handles both
            // picker styles.
            Uri selectedImage = intent.getData();
            InputStream in=null;
            try {
                in = getContentResolver().openInputStream(selectedImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the URI cannot be opened, the pick is dropped with only a logged stack trace.
                return;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(mFileTemp) ;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The input stream is already open, so it is closed here before giving up.
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return;
            }
            // A failed copy is only logged; the steps below still close both streams and decode
            // whatever reached the file.
            try {
                copyStream(in,out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close() ;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bitmap is passed to GalleryActivity through a static field rather than the
            // intent; it is null if decoding failed.
            AppHelper.orignalbitmap=getResizedBitmap(mFileTemp.getPath());
            route=1;
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            }else{
                BackScreen();
            }

        }
    }
    /**
     * Copies in 1024-byte chunks until read returns -1. Both streams stay open, and the caller
     * closes them.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    /**
     * Decodes the file in two passes: the first reads only its size, the second decodes with
     * subsampling. It then scales the result to fit a width-by-width square while keeping the
     * aspect ratio.
     */
    private Bitmap getResizedBitmap(String mPath) {
        Bitmap scaledBitmap = null;
        try {
            // Read only the image bounds to choose a sample size
            InputStream is = new FileInputStream(mPath);
            BitmapFactory.Options optionss = new BitmapFactory.Options();
            optionss.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, optionss);
            is.close();
            final int width = optionss.outWidth;
            final int height = optionss.outHeight;

            InputStream realImage = new FileInputStream(mPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Example: a 4000x3000 photo on a 1080-pixel-wide screen gives max(3, 2) = 3.
            // BitmapFactory rounds that down to a power of two, 2, and decodes about 2000x1500. An
            // image smaller than the screen gives 0, which the decoder treats as 1.
            options.inSampleSize = Math.max(width / this.width, height / this.width);
            Bitmap decodedBitmap = BitmapFactory.decodeStream(realImage, null, options);
            realImage.close();

            // Fit the decoded image into a square of the screen width
            Matrix m = new Matrix();
            // CENTER fitting picks the smaller of the two ratios. For 2000x1500 into 1080x1080
            // that is min(0.54, 0.72) = 0.54.
            m.setRectToRect(new RectF(0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight()), new RectF(0, 0, this.width, this.width), Matrix.ScaleToFit.CENTER);
            float[] values = new float[9];
            m.getValues(values);

            // values[0] and values[4] are the matrix's x and y scale factors, which are equal
            // here. Continuing the example, the output is 1080x810.
            scaledBitmap = Bitmap.createScaledBitmap(decodedBitmap, (int) (decodedBitmap.getWidth() * values[0]), (int) (decodedBitmap.getHeight() * values[4]), true);

        } catch (Exception e) {
        }
        // Any exception, such as a failed decode or a zero screen width, leaves this null.
        return scaledBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = MainActivity.this;
        // Runs on every resume, so the ads are requested again each time the screen returns.
        AdMobConsent();
    }

    /**
     * Ads are loaded only when REMOVE_ADS is unset and the device is online. EEA users also need
     * ADS_CONSENT_SET; without it the consent process runs instead. In every other case the ad
     * area is hidden.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                        LoadAd();
                    else
                        eu_consent_Class.DoConsentProcess(this, activity);
                } else {
                    LoadAd();
                }
            } else {
                rel_native_ad= findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        } else {
            rel_native_ad= findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }
    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            // The npa extra asks AdMob for non-personalized ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            rel_native_ad= findViewById(R.id.ad_layout);
            // The ad area is made visible before the native ad arrives, so it shows empty until
            // the load callback fills it.
            rel_native_ad.setVisibility(View.VISIBLE);

            LoadUnifiedNativeAd();

            // A fresh interstitial replaces any earlier one on each call. ShowInterstitialAd sees
            // a non-null object from here on, even if loading later fails.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // The listener is attached after loadAd is called; only onAdClosed does anything.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the interstitial carries out the pending route.
                    BackScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void LoadUnifiedNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // Each loaded ad inflates a new view that replaces whatever the frame held before.
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed native load is only logged, and the frame keeps its previous content.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // Same npa rule as the interstitial request in LoadAd.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);

    }
    /**
     * Registers each asset view with the ad view, fills the text and optional assets, then binds
     * the ad. A missing optional asset hides its view, but the block near the end overrides
     * several of those choices.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // The app icon view is cast to ImageView below when an icon exists.
        View mediaView = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(mediaView);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);

        MediaView adMedia = adView.findViewById(R.id.ad_media);
        adView.setMediaView(adMedia);

        ImageView ad_image_view = adView.findViewById(R.id.ad_image);
        // The static image view is hidden, so images and video appear only in the MediaView.
        ad_image_view.setVisibility(View.GONE);

        ((TextView) adHeadline).setText(nativeAd.getHeadline());
        ((TextView) adBody).setText(nativeAd.getBody());
        ((Button) adCallToAction).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            mediaView.setVisibility(View.GONE);
        } else {
            ((ImageView) mediaView).setImageDrawable(nativeAd.getIcon().getDrawable());
            mediaView.setVisibility(View.VISIBLE);
        }

        // A missing price or store uses INVISIBLE, which keeps its layout space, unlike the GONE
        // used for a missing icon.
        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These override the null checks above: body, store and price are always hidden, while
        // stars and advertiser are always shown, even when they hold no value.
        adBody.setVisibility(View.GONE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);
        // Binding comes last, after all asset views are registered and filled.
        adView.setNativeAd(nativeAd);

    }
    @Override
    public void onBackPressed() {
        // The superclass call runs before the route is stored, and route 0 later makes BackScreen
        // call finish.
        super.onBackPressed();
        route=0;
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        }else{
            BackScreen();
        }
    }
    /**
     * If the interstitial is missing or not loaded yet, navigation happens at once, so the user is
     * never blocked waiting for an ad.
     */
    private void ShowInterstitialAd() {

        // When an interstitial is shown, navigation waits for onAdClosed. Otherwise it happens at
        // once. Either way BackScreen runs, so route must already hold the target route.
        if (this.admob_interstitial != null) {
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

        // Route codes: 0 leaves the app, 1 opens the gallery editor, 2 the camera, 3 my work. Case
        // 3 does not finish, so this screen stays on the back stack under MyWorkStartActivity.
        switch (route) {
            case 0:
                finish();
                // Turns off the exit animation when the app is left.
                overridePendingTransition(0, 0);
                break;
            case 1:
                startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                // Finishing after starting the editor removes this screen, so Back from the editor
                // does not return here.
                finish();
                break;
            case 2:
                startActivity(new Intent(MainActivity.this, CameraActivity.class));
                finish();
                break;
            case 3:
                startActivity(new Intent(MainActivity.this, MyWorkStartActivity.class));
                break;
        }
    }
}
