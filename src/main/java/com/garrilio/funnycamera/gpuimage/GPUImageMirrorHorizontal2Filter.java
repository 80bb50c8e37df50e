/*
 * Chains a contrast pass with the quadrant mirror, direction 3 of GPUImageMirrorFilter. The group
 * draws its filters in list order, so the mirror remaps the contrast-adjusted image.
 */
package com.garrilio.funnycamera.gpuimage;

import com.garrilio.funnycamera.AppHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class GPUImageMirrorHorizontal2Filter extends GPUImageFilterGroup {

    public GPUImageMirrorHorizontal2Filter() {
        super(createFilters());
    }

    private static List<GPUImageFilter> createFilters() {
        // AppHelper.colorfillter / 10 is read once at construction and copied into the filter, so
        // later changes to the field do not reach this group.
        float contrast = AppHelper.colorfillter / 10;
        final List<GPUImageFilter> filters = new ArrayList<>(2);
        filters.add(new GPUImageContrastFilter(contrast));
        filters.add(new GPUImageMirrorFilter(GPUImageMirrorFilter.DIRECTION_HORIZONTAL_TWO));
        return filters;
    }

    public void setLineSize(float size) {
        // Index 1 holds a GPUImageMirrorFilter, which is not a GPUImage3x3TextureSamplingFilter,
        // so the guard is false and the group stays unchanged.
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }
    }
}
