/*
 * Applies contrast and then the half-height mirror (direction 2): fragments with y at or below 0.5
 * sample 1 - y from the other half.
 */
package com.garrilio.funnycamera.gpuimage;

import com.garrilio.funnycamera.AppHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class GPUImageMirrorVerticalFilter extends GPUImageFilterGroup {

    public GPUImageMirrorVerticalFilter() {
        super(createFilters());
    }

    private static List<GPUImageFilter> createFilters() {
        // The contrast is read from AppHelper.colorfillter / 10 once, at construction.
        float contrast = AppHelper.colorfillter / 10;
        final List<GPUImageFilter> filters = new ArrayList<>(2);
        filters.add(new GPUImageContrastFilter(contrast));
        filters.add(new GPUImageMirrorFilter(GPUImageMirrorFilter.DIRECTION_VERTICAL));
        return filters;
    }

    public void setLineSize(float size) {
        // This forwards the line size only when the second filter is a 3x3 sampling filter, which
        // the mirror pass here is not.
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }
    }
}
