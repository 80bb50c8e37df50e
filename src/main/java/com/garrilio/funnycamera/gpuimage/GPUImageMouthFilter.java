/*
 * Builds a two-pass group: a contrast pass driven by AppHelper.colorfillter, then one bulge
 * distortion centred at (0.5, 0.4) in texture coordinates.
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

public class GPUImageMouthFilter extends GPUImageFilterGroup {

    public GPUImageMouthFilter() {
        super(createFilters());
    }

    private static List<GPUImageFilter> createFilters() {
        // Radius starts at 0.35, and a larger AppHelper.cotras gives a smaller circle. Both
        // settings are read only when the group is built.
        float radius = 0.35f - AppHelper.cotras / 100;

        float contrast = AppHelper.colorfillter / 10;

        final List<GPUImageFilter> filters = new ArrayList<>(2);
        filters.add(new GPUImageContrastFilter(contrast));

        // The positive scale 0.9 enlarges the area around the centre, unlike the negative scales
        // in the nose and grid groups, which shrink it.
        filters.add(new GPUImageBulgeDistortionFilter(radius,0.9f,new PointF(0.5f,0.4f)));
        return filters;
    }

    public void setLineSize(float size) {
        // Acts only if the filter at index 1, here the bulge pass, is a 3x3 sampling filter.
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }
    }
}
