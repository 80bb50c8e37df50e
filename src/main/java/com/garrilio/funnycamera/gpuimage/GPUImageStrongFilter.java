/*
 * Builds a filter group of contrast followed by seven bulges with negative scale, applied one
 * after another, each sampling the output of the stage before. Shrink and contrast come from
 * AppHelper values read only when the group is constructed.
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

public class GPUImageStrongFilter extends GPUImageFilterGroup {
    public GPUImageStrongFilter() {
        super(createFilters());
    }


    /**
     * Bulge radius is 0.34 minus cotras/100, and every bulge has scale -0.264. cotras 10 gives
     * radius 0.24; cotras 34 or more gives 0 or less. Contrast is colorfillter/10.
     */
    private static List<GPUImageFilter> createFilters() {
        float shrink = AppHelper.cotras / 100;
        float contrast = AppHelper.colorfillter / 10;

        List<GPUImageFilter> filters = new ArrayList<>(8);
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(contrast);

        // bulge1 and bulge2 share the centre (0.125, 0.125), and bulge5 and bulge6 share (0.875,
        // 0.125), so each of those spots is distorted twice in a row. The remaining bulges sit at
        // (0.125, 0.5), (0.5, 0.5) and (0.875, 0.5).
        GPUImageBulgeDistortionFilter bulge1 =
                new GPUImageBulgeDistortionFilter(0.34f - shrink, -0.264f, new PointF(0.125f,0.125f));
        GPUImageBulgeDistortionFilter bulge2 =
                new GPUImageBulgeDistortionFilter(0.34f - shrink, -0.264f, new PointF(0.125f,0.125f));
        GPUImageBulgeDistortionFilter bulge3 =
                new GPUImageBulgeDistortionFilter(0.34f - shrink, -0.264f, new PointF(0.125f,0.5f));
        GPUImageBulgeDistortionFilter bulge4 =
                new GPUImageBulgeDistortionFilter(0.34f - shrink, -0.264f, new PointF(0.5f,0.5f));
        GPUImageBulgeDistortionFilter bulge5 =
                new GPUImageBulgeDistortionFilter(0.34f - shrink, -0.264f, new PointF(0.875f,0.125f));
        GPUImageBulgeDistortionFilter bulge6 =
                new GPUImageBulgeDistortionFilter(0.34f - shrink, -0.264f, new PointF(0.875f,0.125f));
        GPUImageBulgeDistortionFilter bulge7 =
                new GPUImageBulgeDistortionFilter(0.34f - shrink, -0.264f, new PointF(0.875f,0.5f));

        // Contrast is added first, so every bulge works on the contrast-adjusted image. The list
        // ends with eight filters, which matches its initial capacity.
        filters.add(contrastFilter);
        filters.add(bulge1);
        filters.add(bulge2);
        filters.add(bulge3);
        filters.add(bulge4);
        filters.add(bulge5);
        filters.add(bulge6);
        filters.add(bulge7);

        return filters;
    }

    /**
     * Only acts when the filter at index 1 is a 3x3 texture-sampling filter; otherwise the size is
     * dropped without effect.
     */
    public void setLineSize(final float size) {
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }


    }
}
