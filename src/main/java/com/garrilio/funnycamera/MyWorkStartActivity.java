/*
 * Lists the saved images from Pictures/<app name> in a three-column grid, with buttons to open the
 * camera or pick a gallery image. onCreate fills a static path list shared with its adapter, and
 * the static resetdata lets other screens rescan and refresh it. A picked image is copied to a
 * fixed temporary file, decoded at about screen width into AppHelper.orignalbitmap and passed to
 * GalleryActivity. Each resume decides whether to hide ads, run the consent flow, or load a banner
 * plus an interstitial. A back press then shows the interstitial if it has loaded and ads are not
 * removed, and the screen finishes once the interstitial closes.
 */
package com.garrilio.funnycamera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyWorkStartActivity extends AppCompatActivity {

    RelativeLayout cambtn, gallbtn , rel_ad_layout;
    Resources resources;
    Animation objAnimation;
    /**
     * Updated on every resume and passed to the consent process as its host activity.
     */
    public static Activity activity;

    public static MyWorkStartActivity myWorkActivity;

    static RecyclerView rv_mywork;
    /**
     * Static list of found file paths. The adapter receives this same instance, so resetdata's
     * changes appear after notifyDataSetChanged.
     */
    static ArrayList<String> array_string_mywork = new ArrayList<String>();
    //Storage Path & Folder Name
    static File file;
    static File[] listFile;
    static String pathname;
    static String appName;

    /**
     * Scratch file that each gallery pick is copied into, overwriting the previous one.
     */
    private File mFileTemp;

    String save_location,temp_image_name = "Pick_camera_image";
    /**
     * Screen width in pixels. getResizedBitmap derives its subsample factor from it and fits
     * images into a square of this side.
     */
    private int width;

    AdView admob_banner_view;
    AdRequest banner_adRequest, interstitial_adRequest;

    static MyWorkStartAdapter myWorkAdapter;
    static RelativeLayout rltv_nodata;

    /**
     * Created in LoadAd and shown from onBackPressed. It stays null when LoadAd is never reached,
     * such as offline or with ads removed.
     */
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywork);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        // The static getFromSdcard reads this folder name, so it is set before the scan.
        pathname = getResources().getString(R.string.app_name);

        findID();

        TextView tv_title_txt = (TextView) findViewById(R.id.title_txt);

        TextView tv_no_img = (TextView) findViewById(R.id.noimg);

        //Set font to the title texts
        Typeface font = Typeface.createFromAsset(getAssets(), AppHelper.titlefont_path);
        tv_title_txt.setTypeface(font);

        tv_no_img.setTypeface(font);

        myWorkActivity = this;
        resources = getResources();
        appName = resources.getString(R.string.app_name);
        // Cleared first because the static list survives recreation of the activity and
        // getFromSdcard only appends.
        array_string_mywork.clear();

        getFromSdcard();

        // The adapter is made only when files were found; otherwise the empty-state layout shows
        // and the grid has no adapter.
        if(array_string_mywork.size()>0)
        {
            rltv_nodata.setVisibility(View.GONE);
            myWorkAdapter = new MyWorkStartAdapter(MyWorkStartActivity.this, array_string_mywork);
            rv_mywork.setAdapter(myWorkAdapter);
        }
        else
        {
            rltv_nodata.setVisibility(View.VISIBLE);
        }

        cambtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(objAnimation);

                Intent inte = new Intent(MyWorkStartActivity.this, CameraActivity.class);
                startActivity(inte);
                // Finishing here keeps this screen out of the back stack once the camera opens.
                finish();
            }
        });

        gallbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v1) {

                v1.startAnimation(objAnimation);

                // Older platforms get a GET_CONTENT chooser limited to images; newer ones open the
                // media store picker. Both return under SELECT_GALLERY_IMAGE.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    startActivityForResult(intent, MainActivity.SELECT_GALLERY_IMAGE);
                }
                else
                {
                    Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, MainActivity.SELECT_GALLERY_IMAGE);
                }
            }
        });


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        width = metrics.widthPixels;

        // Folder at the external storage root named after the app, created if absent; it holds the
        // temporary pick file.
        save_location = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator + getString(R.string.app_name);

        File f = new File(save_location);

        if (!f.exists()) {

            f.mkdirs();
        }

        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState())) {
            mFileTemp = new File(f, temp_image_name);
        } else {

            mFileTemp = new File(f, temp_image_name);
        }

    }


    /**
     * Looks up the buttons, grid and empty-state layout. The grid uses three columns to match the
     * adapter's cells of screen width / 3.
     */
    private void findID()
    {
        cambtn = (RelativeLayout) findViewById(R.id.cambtn);
        gallbtn = (RelativeLayout) findViewById(R.id.gallbtn);
        rv_mywork = (RecyclerView) findViewById(R.id.rv_mywork);

        GridLayoutManager llm = new GridLayoutManager(MyWorkStartActivity.this,3);

        rv_mywork.setHasFixedSize(true);
        rv_mywork.setLayoutManager(llm);

        rltv_nodata = (RelativeLayout) findViewById(R.id.rltv_nodata);

    }

    /**
     * Adds the absolute path of each regular file in Pictures/<app name> to the shared list
     * without clearing it first. The folder is created only while external storage is mounted.
     * Otherwise file keeps an earlier value, or stays null before any, and nothing is added.
     */
    public static void getFromSdcard()
    {

        if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
        {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/" + pathname );
            file.mkdirs();
        }

        if (file != null && file.isDirectory())
        {
            listFile = file.listFiles();

            // A null from listFiles, as on an I/O error, ends the loop at once.
            for (int i = 0; listFile != null && i < listFile.length; i++)
            {
                if(listFile[i].isFile())
                {
                    array_string_mywork.add(listFile[i].getAbsolutePath());
                }
            }
        }
    }


    /**
     * Clears and rescans the shared list, then notifies the adapter. It assumes onCreate already
     * created myWorkAdapter, which happens only when the first scan found files.
     */
    public static void resetdata()
    {
        array_string_mywork.clear();

        getFromSdcard();

        myWorkAdapter.notifyDataSetChanged();

        if(array_string_mywork.size()==0)
        {
            rltv_nodata.setVisibility(View.VISIBLE);
        }
    }


    /**
     * On a successful gallery pick, copies the content to mFileTemp, decodes it into
     * AppHelper.orignalbitmap and opens GalleryActivity, then finishes this screen. Cancelled
     * results return immediately.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        InputStream in = null;

        if (resultCode != RESULT_OK)
            return;

        if(requestCode == MainActivity.SELECT_GALLERY_IMAGE)
        {

            try {

                in = getContentResolver().openInputStream(data.getData());

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return;
            }

            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(mFileTemp);
            } catch (FileNotFoundException e1) {
                // Without an output file, the input stream that is already open is closed before
                // returning.
                e1.printStackTrace();
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return;
            }
            try {
                // Copy errors are only logged, and the partly written file is still decoded.
                MainActivity.copyStream(in, fout);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                fout.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Receives null if decoding failed.
            AppHelper.orignalbitmap = getResizedBitmap(mFileTemp.getPath());

            Intent intng = new Intent(MyWorkStartActivity.this, GalleryActivity.class);
            startActivity(intng);
            finish();
        }
    }

    /**
     * Returns the image at path scaled to fit a width by width square with its aspect ratio kept,
     * or null on any exception. The bounds-only first decode gets the full size without allocating
     * pixels. The second decode subsamples, and the last step scales smoothly to the exact size.
     */
    private Bitmap getResizedBitmap(final String path) {

        Bitmap resizedbitmap = null;

        try {

            InputStream imgStream = new FileInputStream(path);
            BitmapFactory.Options dbo = new BitmapFactory.Options();
            dbo.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imgStream, null, dbo);
            imgStream.close();

            imgStream = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Example: a 3000x4000 image with width 720 gives max(4, 5) = 5. The decoder uses the
            // power of two at or below that, 4, and produces 750x1000. Images within the screen
            // give 0, which is treated as 1.
            options.inSampleSize = Math.max(dbo.outWidth / width, dbo.outHeight / width);

            Bitmap srcBitmap = BitmapFactory.decodeStream(imgStream, null, options);
            imgStream.close();

            // Better quality resize
            Matrix matrix = new Matrix();

            // CENTER uses a single scale, the smaller of the two side ratios: here min(720/750,
            // 720/1000) = 0.72.
            matrix.setRectToRect(new RectF(0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight()), new RectF(0, 0, width, width),
                    Matrix.ScaleToFit.CENTER);

            float[] values = new float[9];
            matrix.getValues(values);
            // Reads the matrix's x and y scale entries, so the example becomes 540x720.
            int w2 = (int) (srcBitmap.getWidth() * values[0]);
            int h2 = (int) (srcBitmap.getHeight() * values[4]);
            resizedbitmap = Bitmap.createScaledBitmap(srcBitmap, w2, h2, true);
        } catch (Exception e) {
        }

        return resizedbitmap;

    }

    /**
     * Re-evaluates ads on every resume. Exceptions from this or from super.onResume are swallowed.
     */
    @Override
    public void onResume() {
        try {

            super.onResume();
            activity = this;
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Checks the flags in order. REMOVE_ADS or no network hides the ad area. An EEA user without
     * recorded consent starts the consent process. Any other case loads ads.
     */
    private void AdMobConsent() {

        if (FastSave.getInstance().getBoolean("REMOVE_ADS") != true) {
            if (eu_consent_Class.isOnline(MyWorkStartActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER") == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET") == true) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(MyWorkStartActivity.this, activity);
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

            Bundle extras = new Bundle();
            // The AdMob "npa" extra with value "1" requests non-personalised ads. It is attached
            // to both requests only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // Each resume that reaches this point creates a new interstitial and replaces the
            // previous one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // Load success and failure need no handling, since ShowInterstitialAd checks isLoaded
            // at back-press time and otherwise falls back to BackScreen.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // When a shown interstitial is closed, this finishes the screen.
                    BackScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the default back handling first. Then, unless REMOVE_ADS is set, it tries the
     * interstitial; otherwise it goes straight to BackScreen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (FastSave.getInstance().getBoolean("REMOVE_ADS") != true)
        {
            ShowInterstitialAd();
        }
        else
        {
            BackScreen();
        }
    }

    /**
     * Shows the interstitial only when one exists and has finished loading; otherwise the screen
     * finishes directly.
     */
    private void ShowInterstitialAd()
    {
        if (admob_interstitial!=null)
        {
            if (admob_interstitial.isLoaded())
            {
                admob_interstitial.show();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    /**
     * Common exit for a back press with ads removed, a missing or unloaded interstitial, and a
     * closed interstitial.
     */
    private void BackScreen()
    {
        finish();

        // Close without a transition animation
        overridePendingTransition(0, 0);
    }

}
