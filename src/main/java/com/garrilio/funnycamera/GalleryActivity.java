/*
 * Shows the picked picture through GPUImage on a full-screen surface, lets the user change the
 * filter from a horizontal strip, and saves the result on a button tap. onCreate leaves early when
 * there is no picture, so no other field is set on that path. The strip's adapter receives this
 * activity as its FilterSwitcher, and switchFilterTo changes the GPUImage filter. The save
 * callback fills AppHelper.imgpath and AppHelper.galorcam before it starts ImagePreviewActivity.
 */
package com.garrilio.funnycamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.garrilio.funnycamera.utils.GPUImageFilterTools;
import com.valdesekamdem.library.mdtoast.MDToast;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Shows the picked picture (AppHelper.orignalbitmap) through GPUImage with the filter strip, and
 * saves the filtered picture under Pictures/<app_name>/ before opening the preview on it.
 */
public class GalleryActivity extends AppCompatActivity implements FilterAdapter.FilterSwitcher {

    // ImagePreviewActivity finishes this screen through this field.
    public static Activity galleryActivity;

    private GPUImage mGPUImage;
    /**
     * The filter last handed to GPUImage, null until the first switch. switchFilterTo compares
     * against its class.
     */
    private GPUImageFilter mFilter;
    RecyclerView mFilterListView;
    RelativeLayout savebtn;
    /**
     * Loaded once and replayed on every tap of the save button.
     */
    Animation objAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before the null check, so the field points at this activity even when it finishes at
        // once.
        galleryActivity = this;

        // The picker screens leave null here when the picked file could not be decoded.
        if (AppHelper.orignalbitmap == null) {
            MDToast.makeText(this, "This file is not a picture", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
            finish();
            // finish() alone does not end onCreate, so this return keeps GPUImage from being given
            // a null picture.
            return;
        }

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        mGPUImage = new GPUImage(this);
        mGPUImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
        mGPUImage.setImage(AppHelper.orignalbitmap);

        initFilterLayout();

        savebtn = (RelativeLayout) findViewById(R.id.savebtn);
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Uses milliseconds since the epoch, for example 1700000000000.jpg. The name is
                // final because the callback below reads it.
                final String filename = System.currentTimeMillis() + ".jpg";
                mGPUImage.saveToPictures(AppHelper.orignalbitmap, getResources().getString(R.string.app_name), filename,
                        new GPUImage.OnPictureSavedListener() {

                            @Override
                            public void onPictureSaved(Uri uri) {
                                // The path is rebuilt from the same folder name and filename given
                                // to saveToPictures, and the returned uri is not used.
                                AppHelper.imgpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/" + getResources().getString(R.string.app_name) + "/" + filename;
                                AppHelper.galorcam = "g";
                                // This screen stays below the preview; its Home comes back here.
                                Intent mSend = new Intent(GalleryActivity.this, ImagePreviewActivity.class);
                                startActivity(mSend);
                            }
                        });
            }
        });
    }

    private void initFilterLayout() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterListView = (RecyclerView) findViewById(R.id.filter_listView);
        mFilterListView.setLayoutManager(mLayoutManager);
        // This activity is passed as the adapter's FilterSwitcher.
        mFilterListView.setAdapter(new FilterAdapter(this, GPUImageFilterTools.filterList()));
    }

    @Override
    public void switchFilterTo(final GPUImageFilter filter) {
        // Applied only when no filter is set yet or its class differs from the current one.
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            // Once a filter is set, a null filter is ignored. Another instance of the same class
            // is ignored as well, even if its settings differ.
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
        }
    }
}
