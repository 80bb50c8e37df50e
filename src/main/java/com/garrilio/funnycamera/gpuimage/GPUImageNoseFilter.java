/*
 * Applies contrast and then two shrinking bulge passes on the middle row, centred at x = 0.25 and
 * x = 0.75. The second pass warps the output of the first.
 */
package com.garrilio.funnycamera.gpuimage;

import android.graphics.PointF;

import com.garrilio.funnycamera.AppHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class GPUImageNoseFilter extends GPUImageFilterGroup {

    public GPUImageNoseFilter() {
        super(createFilters());
    }

    private static List<GPUImageFilter> createFilters() {
        // With the base radius 0.34 the left circle reaches x = 0.59 and the right one starts at x
        // = 0.41, so between those columns pixels are moved twice. A larger AppHelper.cotras
        // shrinks both circles alike.
        float radius = 0.34f - AppHelper.cotras / 100;
        float contrast = AppHelper.colorfillter / 10;
        final List<GPUImageFilter> filters = new ArrayList<>(3);
        filters.add(new GPUImageContrastFilter(contrast));
        // A negative scale makes each circle shrink its contents toward its centre.
        filters.add(new GPUImageBulgeDistortionFilter(radius,-0.28800002f,new PointF(0.25f,0.5f)));
        filters.add(new GPUImageBulgeDistortionFilter(radius,-0.28800002f,new PointF(0.75f,0.5f)));

        return filters;
    }

    public void setLineSize(float size) {
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }
    }
}
