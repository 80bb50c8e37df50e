/*
 * Binds filter entries to thumbnail rows and, on tap, builds the matching GPUImage filter through
 * GPUImageFilterTools and hands it to the host screen. The constructor takes one object that is
 * both Context and FilterSwitcher, so the host activity serves for both inflation and filter
 * delivery. Selection lives in each entry's selected flag, and lastSelected indexes the flagged
 * entry so a tap can clear it. The tapped position is also written to AppHelper.camerafilterpos.
 * The first bind applies the filter at index 0.
 */
package com.garrilio.funnycamera;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrilio.funnycamera.utils.GPUImageFilterTools;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Shows one thumbnail per filter and applies the tapped filter to the screen's GPUImage (camera
 * preview or gallery picture); at most one item is flagged selected, tracked by lastSelected.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

    /**
     * Implemented by the screens that show the filter strip; the adapter hands them each filter.
     */
    public interface FilterSwitcher {
        void switchFilterTo(GPUImageFilter filter);
    }

    private Context context;
    private FilterSwitcher switcher;
    private ArrayList<GPUImageFilterTools.FilterList> filters;
    /**
     * Index whose flag a tap clears; starts at 0, matching the filter sent on the first bind.
     */
    private int lastSelected = 0;
    /**
     * Cleared after the first bind so the initial filter is sent only once per adapter instance.
     */
    boolean onetime = true;

    /**
     * The bound A extends Context & FilterSwitcher lets one argument be stored as both context and
     * switcher.
     */
    public <A extends Context & FilterSwitcher> FilterAdapter(A context, ArrayList<GPUImageFilterTools.FilterList> filters) {
        this.context = context;
        this.switcher = context;
        this.filters = filters;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, final int position) {

        holder.thumbImage.setBackgroundResource(filters.get(position).getThumbnail());

        if (filters.get(position).isSelected()) {
            holder.thumbSelected.setVisibility(View.VISIBLE);
            // setAlpha needs API 11; on older devices the overlay shows without the 70% black
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                holder.thumbSelected_bg.setBackgroundColor(Color.BLACK);
                holder.thumbSelected_bg.setAlpha(0.70f);
            }

        } else {
            holder.thumbSelected.setVisibility(View.GONE);
        }

        // Apply the first filter once, when the list is first bound
        if (onetime) {
            // Uses index 0 whatever position is being bound, because onetime is cleared right
            // after.
            switcher.switchFilterTo(GPUImageFilterTools.createFilterForType(context, filters.get(0).getFilterType()));
            onetime = false;
        }

        // The listener captures the position of this bind; each rebind replaces it.
        holder.filterRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A fresh filter instance is built and applied on every tap, even on the already
                // selected entry.
                switcher.switchFilterTo(GPUImageFilterTools.createFilterForType(context,
                        filters.get(position).getFilterType()));
                AppHelper.camerafilterpos = position;

                // The selection moves only when the tap hits a different, unselected entry; e.g.
                // lastSelected 0, tap 3: entry 0 cleared, 3 flagged, both rows redrawn,
                // lastSelected becomes 3.
                if (position != lastSelected && !filters.get(position).isSelected()) {
                    filters.get(lastSelected).setSelected(false);
                    filters.get(position).setSelected(true);
                    notifyItemChanged(lastSelected);
                    notifyItemChanged(position);
                    lastSelected = position;
                    notifyDataSetChanged();

                }
            }
        });
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the row the parent's layout params while
        // RecyclerView attaches it itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewHolder = inflater.inflate(R.layout.filter_item_layout, parent, false);
        return new FilterHolder(viewHolder);
    }

    /**
     * Caches the four views looked up once per inflated row.
     */
    public static class FilterHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        FrameLayout thumbSelected;
        View thumbSelected_bg;
        FrameLayout filterRoot;

        public FilterHolder(final View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.filter_thumb_image);
            filterRoot = (FrameLayout) itemView.findViewById(R.id.filter_root);
            thumbSelected = (FrameLayout) itemView.findViewById(R.id.filter_thumb_selected);
            thumbSelected_bg = itemView.findViewById(R.id.filter_thumb_selected_bg);
        }
    }
}
