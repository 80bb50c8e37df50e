/*
 * Builds a filter group that applies contrast first and then four bulge distortions centred on the
 * four image corners, each stage reading the output of the one before. Contrast is colorfillter
 * divided by 10. Both it and the bulge radius come from AppHelper values read only when the group
 * is constructed, so later changes to those values need a new instance.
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

public class GPUImageSquareFilter extends GPUImageFilterGroup {
    public GPUImageSquareFilter() {
        super(createFilters());
    }


    private static List<GPUImageFilter> createFilters() {
        float shrink = AppHelper.cotras / 100;
        float contrast = AppHelper.colorfillter / 10;

        List<GPUImageFilter> filters = new ArrayList<>(5);
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(contrast);

        // All four bulges share radius 0.5 minus shrink and scale -0.24000001. Shrink 0.1 gives
        // radius 0.4, and shrink 0.5 or more gives a radius of zero or below.
        GPUImageBulgeDistortionFilter bulge1 =
                new GPUImageBulgeDistortionFilter(0.5f - shrink, -0.24000001f, new PointF(0f,0f));
        GPUImageBulgeDistortionFilter bulge2 =
                new GPUImageBulgeDistortionFilter(0.5f - shrink, -0.24000001f, new PointF(1.f,0f));
        GPUImageBulgeDistortionFilter bulge3 =
                new GPUImageBulgeDistortionFilter(0.5f - shrink, -0.24000001f, new PointF(0.f,1.f));
        GPUImageBulgeDistortionFilter bulge4 =
                new GPUImageBulgeDistortionFilter(0.5f - shrink, -0.24000001f, new PointF(1.f,1.f));

        filters.add(contrastFilter);
        filters.add(bulge1);
        filters.add(bulge2);
        filters.add(bulge3);
        filters.add(bulge4);

        return filters;
    }

    /**
     * Only acts when the filter at index 1, the first after contrast, is a 3x3 texture-sampling
     * filter; otherwise the size is ignored.
     */
    public void setLineSize(final float size) {
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }

    }
}
