/*
 * Applies contrast and then the four-band vertical tiling of GPUImageMirrorFilter (direction 4).
 * Each pass reads the previous pass's output, so the tiling repeats the contrast-adjusted middle
 * half of the frame.
 */
package com.garrilio.funnycamera.gpuimage;

import com.garrilio.funnycamera.AppHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class GPUImageMirrorVertical2Filter extends GPUImageFilterGroup {

    public GPUImageMirrorVertical2Filter() {
        super(createFilters());
    }

    private static List<GPUImageFilter> createFilters() {
        // The contrast value is derived once, here, from AppHelper.colorfillter / 10.
        float contrast = AppHelper.colorfillter / 10;
        final List<GPUImageFilter> filters = new ArrayList<>(2);
        filters.add(new GPUImageContrastFilter(contrast));
        filters.add(new GPUImageMirrorFilter(GPUImageMirrorFilter.DIRECTION_VERTICAL_TWO));
        return filters;
    }

    public void setLineSize(float size) {
        // The guard checks index 1, the mirror pass, for a 3x3 sampling type; when it does not
        // match, nothing is changed.
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }
    }
}
