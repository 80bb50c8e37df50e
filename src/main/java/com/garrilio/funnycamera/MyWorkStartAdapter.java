/*
 * Shows a list of saved image paths as a grid of square thumbnails and opens a full-screen viewer
 * for the tapped one. The constructor sets up the shared ImageLoader singleton and the display
 * options once. Each bind then loads the file at its position in the background, showing a
 * placeholder drawable while loading, for an empty URI and on failure. A tap passes the chosen
 * path through the static AppHelper.file_saved_image_path and then starts SavedImageStartActivity,
 * which reads that field, so the field must be set before the start.
 */
package com.garrilio.funnycamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyWorkStartAdapter extends RecyclerView.Adapter<MyWorkStartAdapter.ItemViewHolder> {
    Context context;
    /**
     * Holds the paths bound by position. The constructor swaps this initial list for the caller's
     * list object, so the adapter shows whatever that list holds when it next binds.
     */
    ArrayList<String> array_string_mywork = new ArrayList<>();
    ImageLoader imageLoader;
    DisplayImageOptions image_loader_options;
    /**
     * Side length in pixels of every thumbnail, one third of the display width: 360 on a
     * 1080-pixel-wide display.
     */
    int screenWidth;

    public MyWorkStartAdapter(Context context, ArrayList<String> array_string_mywork) {
        this.context = context;
        this.array_string_mywork = array_string_mywork;

        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config_imageloader = new ImageLoaderConfiguration.Builder(context).build();

        image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_images)
                .showImageForEmptyUri(R.drawable.no_images)
                .showImageOnFail(R.drawable.no_images)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Gives the singleton a default configuration, which it needs before displayImage runs in
        // onBindViewHolder.
        imageLoader.init(config_imageloader);

        // Three thumbnails per row
        screenWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public int getItemCount() {
        return array_string_mywork.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_item_mywork, viewGroup, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        imageLoader.displayImage("file:///" + array_string_mywork.get(position), holder.img_mywork_image,
                image_loader_options);
        holder.img_mywork_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path travels through a static field rather than an Intent extra, and the
                // viewer reads it in onCreate.
                AppHelper.file_saved_image_path = array_string_mywork.get(position);
                SavedImageScreen();
            }
        });

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_mywork_image;

        public ItemViewHolder(View itemView) {
            super(itemView);

            img_mywork_image = (ImageView) itemView.findViewById(R.id.img_mywork_image);

            // Sizing happens once per holder at creation, so recycled holders keep the square size
            // from the constructor.
            ViewGroup.LayoutParams linearParams = (ViewGroup.LayoutParams) img_mywork_image.getLayoutParams();
            linearParams.height = screenWidth;
            linearParams.width = screenWidth;

        }
    }

    public void SavedImageScreen() {
        Intent go_video_fragment = new Intent(context, SavedImageStartActivity.class);
        context.startActivity(go_video_fragment);
    }
}
