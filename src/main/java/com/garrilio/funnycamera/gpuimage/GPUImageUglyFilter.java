/*
 * Builds a filter group of contrast followed by four pinch distortions placed symmetrically around
 * the image centre, each stage reading the one before. The pinch setting and the contrast both
 * depend on AppHelper values captured only when the group is constructed.
 */
package com.garrilio.funnycamera.gpuimage;

import android.graphics.PointF;

import com.garrilio.funnycamera.AppHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class GPUImageUglyFilter extends GPUImageFilterGroup {
    public GPUImageUglyFilter() {
        super(createFilters());

    }

    /**
     * There are four pinches at (0.3,0.3), (0.7,0.3), (0.3,0.7) and (0.7,0.7), each taking 0.2
     * minus cotras/100 as first argument. cotras 10 gives 0.1; cotras 20 or more gives 0 or less.
     * Contrast is colorfillter/10 and runs first.
     */
    private static List<GPUImageFilter> createFilters() {
        float shrink = AppHelper.cotras / 100;
        float contrast = AppHelper.colorfillter / 10;

        List<GPUImageFilter> filters = new ArrayList<>(5);
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(contrast);

        // Every pinch also gets 0.84000003 as its second argument; only the centre differs between
        // them.
        GPUImagePinchDistortionFilter pinch1 =
                new GPUImagePinchDistortionFilter(0.2f - shrink, 0.84000003f, new PointF(0.3f,0.3f));
        GPUImagePinchDistortionFilter pinch2 =
                new GPUImagePinchDistortionFilter(0.2f - shrink, 0.84000003f, new PointF(0.7f,0.3f));
        GPUImagePinchDistortionFilter pinch3 =
                new GPUImagePinchDistortionFilter(0.2f - shrink, 0.84000003f, new PointF(0.3f,0.7f));
        GPUImagePinchDistortionFilter pinch4 =
                new GPUImagePinchDistortionFilter(0.2f - shrink, 0.84000003f, new PointF(0.7f,0.7f));

        // The order of adding fixes the order of processing: contrast first, then pinch1 to
        // pinch4. That makes five filters in all, matching the list's initial capacity.
        filters.add(contrastFilter);
        filters.add(pinch1);
        filters.add(pinch2);
        filters.add(pinch3);
        filters.add(pinch4);

        return filters;
    }

    /**
     * The size reaches a filter only when index 1 holds a 3x3 texture-sampling filter; in any
     * other case the call has no effect.
     */
    public void setLineSize(final float size) {
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }

    }
}
