/*
 * Binds a list of image file paths to square thumbnails in a three-column grid. Each file is
 * loaded asynchronously through the Universal Image Loader singleton, with a placeholder for
 * loading, empty or failed images. Tapping a thumbnail stores its path in
 * AppHelper.file_saved_image_path and opens SavedImageActivity.
 */
package com.garrilio.funnycamera;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.ItemViewHolder> {


    Context context;
    ArrayList<String> array_string_mywork = new ArrayList<String>();
    ImageLoader imageLoader;
    DisplayImageOptions options;
    int width;

    public MyWorkAdapter(Context context, ArrayList<String> array_collection_mywork) {

        this.context = context;
        // Keeps the caller's list instance rather than a copy, so the activity's clear-and-rescan
        // followed by notifyDataSetChanged shows up here.
        this.array_string_mywork = array_collection_mywork;

        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_images)
                .showImageForEmptyUri(R.drawable.no_images)
                .showImageOnFail(R.drawable.no_images)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.init(config);

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Cell side for three columns, e.g. 1080 / 3 = 360 pixels. It is set before any holder
        // exists because ItemViewHolder reads it.
        width = metrics.widthPixels / 3;

    }

    @Override
    public int getItemCount() {

        return array_string_mywork.size();
    }

    @Override
    public MyWorkAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_mywork, parent, false);

        ItemViewHolder viewHolder = new ItemViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyWorkAdapter.ItemViewHolder itemViewHolder, final int position) {

        imageLoader.displayImage("file:///"+ array_string_mywork.get(position), itemViewHolder.img_mywork_image, options);

        itemViewHolder.img_mywork_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path reaches the next screen through this shared field, not through the
                // intent.
                AppHelper.file_saved_image_path = array_string_mywork.get(position);
                SavedImageScreen();
            }
        });
    }

    public void SavedImageScreen()
    {
        Intent i = new Intent(context, SavedImageActivity.class);
        context.startActivity(i);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView img_mywork_image;

        public ItemViewHolder(View itemView) {
            super(itemView);

            img_mywork_image = (ImageView) itemView.findViewById(R.id.img_mywork_image);

            // Forces each cell to a width by width square whatever size the item layout declares.
            ViewGroup.LayoutParams imgView = img_mywork_image.getLayoutParams();
            imgView.height = width;
            imgView.width = width;

        }
    }
}
