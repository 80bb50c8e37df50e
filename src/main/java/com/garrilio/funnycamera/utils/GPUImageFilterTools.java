/*
 * Defines the filter kinds of the camera strip, builds one strip entry per kind, and turns a kind
 * into a new filter object. filterList fixes the positions and marks the first entry as selected.
 * createFilterForType maps each kind to its filter class. A FilterList entry keeps its thumbnail
 * and kind from construction; only its selected flag changes. Both methods follow the enum's
 * order, so a list position and the constant's ordinal() are the same number: position 2 is WITCH
 * and position 14 is PINCH, which are the positions the camera tests tap.
 */
package com.garrilio.funnycamera.utils;

import android.content.Context;

import com.garrilio.funnycamera.R;
import com.garrilio.funnycamera.gpuimage.GPUImageMirrorHorizontal2Filter;
import com.garrilio.funnycamera.gpuimage.GPUImageMirrorHorizontalFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageMirrorVertical2Filter;
import com.garrilio.funnycamera.gpuimage.GPUImageMirrorVerticalFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageMouthFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageNoseFilter;
import com.garrilio.funnycamera.gpuimage.GPUImagePentagonFilter;
import com.garrilio.funnycamera.gpuimage.GPUImagePinchDistortionFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageSixEyesFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageSquareFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageStretchDistortionFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageStrongFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageTiTanFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageUglyFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageWitchFilter;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The filters of the camera's filter strip. The list order is the position that CameraActivity's
 * settings panel reads its slider maximum from.
 */
public class GPUImageFilterTools {

    /**
     * Fifteen constants. A new one needs an entry in filterList, or it never appears in the strip.
     * It also needs a case in createFilterForType, or it falls to default and throws.
     */
    public enum FilterType {
        TITAN, MIRROR_HORIZONTAL, WITCH, MIRROR_VERTICAL, MIRROR_HORIZONTAL2, MIRROR_VERTICAL2,
        SIX_EYES, STRETCH, MOUTH, NOSE, PENTAGON, SQUARE, STRONG, UGLY, PINCH
    }

    /**
     * A new list with one entry per filter; the first entry is selected.
     */
    public static ArrayList<FilterList> filterList() {
        // A new list is built on every call, so the selected flags of one strip never reach
        // another.
        ArrayList<FilterList> filters = new ArrayList<>();
        filters.add(new FilterList(R.drawable.filter_titan, FilterType.TITAN));
        filters.add(new FilterList(R.drawable.filter_mirror_horizontal, FilterType.MIRROR_HORIZONTAL));
        filters.add(new FilterList(R.drawable.filter_witch, FilterType.WITCH));
        filters.add(new FilterList(R.drawable.filter_mirror_vertical, FilterType.MIRROR_VERTICAL));
        filters.add(new FilterList(R.drawable.filter_mirror_horizontal2, FilterType.MIRROR_HORIZONTAL2));
        filters.add(new FilterList(R.drawable.filter_mirror_vertical2, FilterType.MIRROR_VERTICAL2));
        filters.add(new FilterList(R.drawable.filter_six_eyes, FilterType.SIX_EYES));
        filters.add(new FilterList(R.drawable.filter_stretch, FilterType.STRETCH));
        filters.add(new FilterList(R.drawable.filter_mouth, FilterType.MOUTH));
        filters.add(new FilterList(R.drawable.filter_nose, FilterType.NOSE));
        filters.add(new FilterList(R.drawable.filter_pentagon, FilterType.PENTAGON));
        filters.add(new FilterList(R.drawable.filter_square, FilterType.SQUARE));
        filters.add(new FilterList(R.drawable.filter_strong, FilterType.STRONG));
        filters.add(new FilterList(R.drawable.filter_ugly, FilterType.UGLY));
        filters.add(new FilterList(R.drawable.filter_pinch, FilterType.PINCH));
        // Only entry 0 is marked. That matches TITAN, the filter the camera test expects to be
        // shown when the screen opens.
        filters.get(0).setSelected(true);
        return filters;
    }

    /**
     * A new instance of the filter; the groups read AppHelper.cotras and AppHelper.colorfillter
     * as they are built.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        // Each call returns a new instance, so a rebuild after a setting change yields a different
        // object; the settings test checks this with assertNotSame. A null type throws
        // NullPointerException at the switch.
        switch (type) {
            case TITAN:
                return new GPUImageTiTanFilter();
            case MIRROR_HORIZONTAL:
                return new GPUImageMirrorHorizontalFilter();
            case WITCH:
                return new GPUImageWitchFilter();
            case MIRROR_VERTICAL:
                return new GPUImageMirrorVerticalFilter();
            case MIRROR_HORIZONTAL2:
                return new GPUImageMirrorHorizontal2Filter();
            case MIRROR_VERTICAL2:
                return new GPUImageMirrorVertical2Filter();
            case SIX_EYES:
                return new GPUImageSixEyesFilter();
            case STRETCH:
                return new GPUImageStretchDistortionFilter();
            case MOUTH:
                return new GPUImageMouthFilter();
            case NOSE:
                return new GPUImageNoseFilter();
            case PENTAGON:
                return new GPUImagePentagonFilter();
            case SQUARE:
                return new GPUImageSquareFilter();
            case STRONG:
                return new GPUImageStrongFilter();
            case UGLY:
                return new GPUImageUglyFilter();
            case PINCH:
                return new GPUImagePinchDistortionFilter();
            // No current constant reaches this line, because every one has a case.
            default:
                throw new IllegalStateException("No filter of type " + type);
        }
    }

    /**
     * One strip entry: a thumbnail and a kind that never change, plus a selected flag that the
     * strip moves.
     */
    public static class FilterList {
        private final int thumbnail;
        private final FilterType filterType;
        /**
         * Starts false. Within this class only filterList sets it, and only on entry 0.
         */
        private boolean selected;

        public FilterList(int thumbnail, FilterType filterType) {
            this.thumbnail = thumbnail;
            this.filterType = filterType;
        }

        /**
         * The thumbnail drawable resource id.
         */
        public int getThumbnail() {
            return thumbnail;
        }

        public FilterType getFilterType() {
            return filterType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
