/*
 * Shows the user's saved images in a three-column grid and offers buttons to open the camera or
 * pick a gallery image. onCreate scans a picture folder into a static path list that the grid
 * adapter shares by reference, so the static resetdata can clear, rescan and refresh it from other
 * screens. A gallery pick is copied into a fixed temporary file, decoded down to about screen
 * width into AppHelper.orignalbitmap, and handed to GalleryActivity. Each onResume re-runs the ad
 * consent check, which hides the ad area, starts the consent flow or loads a banner.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyWorkActivity extends AppCompatActivity{

    RelativeLayout cambtn, gallbtn , rel_ad_layout;
    Resources resources;
    Animation objAnimation;
    /**
     * Set in onResume before the consent check, which passes it to
     * eu_consent_Class.DoConsentProcess.
     */
    public static Activity activity;

    public static MyWorkActivity myWorkActivity;

    static RecyclerView rv_mywork;
    /**
     * Absolute paths found by getFromSdcard. The adapter gets this same instance, so clearing and
     * refilling it here changes the grid once the adapter is notified.
     */
    static ArrayList<String> array_string_mywork = new ArrayList<String>();
    //Storage Path & Folder Name
    static File file;
    static File[] listFile;
    static String pathname;
    static String appName;

    /**
     * Fixed-name scratch file in save_location; every gallery pick overwrites it before it is
     * decoded.
     */
    private File mFileTemp;

    String save_location,temp_image_name = "Pick_camera_image";
    /**
     * Screen width in pixels, the side of the square that getResizedBitmap fits picked images
     * into.
     */
    private int width;

    AdView admob_banner_view;
    AdRequest banner_adRequest;

    static MyWorkAdapter myWorkAdapter;
    static RelativeLayout rltv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywork);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        // Must be set before getFromSdcard, which builds the scanned folder path from it.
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
        // The list is static and outlives this instance, so it is emptied before scanning;
        // otherwise each file would appear twice after the activity is recreated.
        array_string_mywork.clear();

        getFromSdcard();

        // The adapter is created only when the first scan finds files; with none, only the
        // empty-state layout shows.
        if(array_string_mywork.size()>0)
        {
            rltv_nodata.setVisibility(View.GONE);
            myWorkAdapter = new MyWorkAdapter(MyWorkActivity.this, array_string_mywork);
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

                Intent inte = new Intent(MyWorkActivity.this, CameraActivity.class);
                startActivity(inte);
                finish();
            }
        });

        gallbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v1) {

                v1.startAnimation(objAnimation);

                // Below KitKat a GET_CONTENT chooser filtered to images is used; from KitKat on,
                // the media store picker opens directly. Both report to onActivityResult under the
                // same request code.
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

        // Folder named after the app at the root of external storage, created on first run. It
        // holds the temporary pick file, not the Pictures folder that the grid scans.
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
     * Binds the views and gives the RecyclerView a three-column grid, matching the adapter's cells
     * of one third of the screen width.
     */
    private void findID()
    {
        cambtn = (RelativeLayout) findViewById(R.id.cambtn);
        gallbtn = (RelativeLayout) findViewById(R.id.gallbtn);
        rv_mywork = (RecyclerView) findViewById(R.id.rv_mywork);

        GridLayoutManager llm = new GridLayoutManager(MyWorkActivity.this,3);

        rv_mywork.setHasFixedSize(true);
        rv_mywork.setLayoutManager(llm);

        rltv_nodata = (RelativeLayout) findViewById(R.id.rltv_nodata);

    }

    /**
     * Appends the absolute path of every regular file in Pictures/<app name> to the shared list
     * and skips subfolders. It never clears the list, so callers clear it first. When storage is
     * not mounted, file keeps its value from an earlier call, or stays null on the first call, and
     * the null check then leaves the list unchanged.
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

            // listFiles returns null on an I/O error, which the loop condition turns into no
            // entries.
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
     * Clears, rescans and notifies the grid. It needs myWorkAdapter to be assigned already, which
     * onCreate does only when its scan found files.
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

    public void BackScreen()
    {
        finish();
    }

    @Override
    public void onBackPressed() {

        BackScreen();
    }


    /**
     * Acts only on a successful gallery pick: the chosen content is streamed into mFileTemp,
     * decoded at reduced size into AppHelper.orignalbitmap, and then GalleryActivity opens while
     * this screen finishes.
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
                // The output file could not be opened, so the input stream that is already open is
                // closed before giving up.
                e1.printStackTrace();
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                return;
            }
            try {
                // A failed copy is only logged; decoding still runs on whatever reached the file.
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
            // Becomes null when decoding fails, because getResizedBitmap returns null on any
            // exception.
            AppHelper.orignalbitmap = getResizedBitmap(mFileTemp.getPath());

            Intent intng = new Intent(MyWorkActivity.this, GalleryActivity.class);
            startActivity(intng);
            finish();
        }
    }

    /**
     * A first decode reads only the bounds, a second decode subsamples, and createScaledBitmap
     * does a filtered resize to fit a width by width square while keeping the aspect ratio.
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
            // Integer ratio of the larger overshoot: a 4000x3000 photo on a 1080-pixel screen
            // gives max(3, 2) = 3. The decoder rounds this down to a power of two, 2, and yields
            // 2000x1500. Images narrower than the screen give 0, which the decoder treats as 1.
            options.inSampleSize = Math.max(dbo.outWidth / width, dbo.outHeight / width);

            Bitmap srcBitmap = BitmapFactory.decodeStream(imgStream, null, options);
            imgStream.close();

            // Better quality resize
            Matrix matrix = new Matrix();

            // CENTER applies one uniform scale, the smaller side ratio. Here that is
            // min(1080/2000, 1080/1500) = 0.54.
            matrix.setRectToRect(new RectF(0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight()), new RectF(0, 0, width, width),
                    Matrix.ScaleToFit.CENTER);

            float[] values = new float[9];
            matrix.getValues(values);
            // values[0] and values[4] are the matrix's x and y scale entries, so the example
            // becomes 1080x810.
            int w2 = (int) (srcBitmap.getWidth() * values[0]);
            int h2 = (int) (srcBitmap.getHeight() * values[4]);
            resizedbitmap = Bitmap.createScaledBitmap(srcBitmap, w2, h2, true);
        } catch (Exception e) {
        }

        return resizedbitmap;

    }

    /**
     * Runs the ad logic on every resume, so changed remove-ads or consent flags take effect on
     * return. Any exception is swallowed.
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
     * Reads FastSave flags in order. With REMOVE_ADS set, or with no network, the ad area is
     * hidden. An EEA user without recorded consent goes through the consent process. Otherwise the
     * banner loads.
     */
    private void AdMobConsent() {

        if (FastSave.getInstance().getBoolean("REMOVE_ADS") != true) {
            if (eu_consent_Class.isOnline(MyWorkActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER") == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET") == true) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(MyWorkActivity.this, activity);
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

    /**
     * Adds the AdMob "npa"="1" extra, which requests non-personalised ads, only when
     * SHOW_NON_PERSONALIZE_ADS is set. Any error is logged.
     */
    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
