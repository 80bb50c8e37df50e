/*
 * Builds a two-step filter group: a contrast filter at 1.0, then the stretch distortion centred at
 * (0.45, 0.45), just off the image centre toward the origin. Unlike the other groups, it reads no
 * AppHelper values, so every instance is built the same way.
 */
package com.garrilio.funnycamera.gpuimage;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class GPUImageTiTanFilter extends GPUImageFilterGroup {
    public GPUImageTiTanFilter() {
        super(createFilters());
    }

    private static List<GPUImageFilter> createFilters() {
        List<GPUImageFilter> filters = new ArrayList<>(2);
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(1.f);

        GPUImageStretchDistortionFilter distortion =new GPUImageStretchDistortionFilter(new PointF(0.45f,0.45f));


        filters.add(contrastFilter);
        filters.add(distortion);

        return filters;
    }

    /**
     * Changes nothing unless index 1 holds a 3x3 texture-sampling filter.
     */
    public void setLineSize(final float size) {
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }
    }
}
