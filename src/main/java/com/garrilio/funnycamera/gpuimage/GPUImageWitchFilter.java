/*
 * Builds a filter group of contrast followed by one bulge centred at (0.5, 0.4). The bulge radius
 * and the contrast come from AppHelper values read when the group is constructed.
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

public class GPUImageWitchFilter extends GPUImageFilterGroup {
    public GPUImageWitchFilter() {
        super(createFilters());

    }

    private static List<GPUImageFilter> createFilters() {
        float shrink = AppHelper.cotras / 100;
        float contrast = AppHelper.colorfillter / 10;

        List<GPUImageFilter> filters = new ArrayList<>(2);
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(contrast);

        // Radius is 0.2 minus shrink, with scale 0.3. Shrink 0.1 gives radius 0.1, and shrink 0.2
        // or more gives zero or less.
        GPUImageBulgeDistortionFilter bulge1 =
                new GPUImageBulgeDistortionFilter(0.2f - shrink, 0.3f, new PointF(0.5f,0.4f));


        filters.add(contrastFilter);
        filters.add(bulge1);

        return filters;
    }

    /**
     * Forwards the size only when index 1 is a 3x3 texture-sampling filter; otherwise it does
     * nothing.
     */
    public void setLineSize(final float size) {
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }

    }
}
