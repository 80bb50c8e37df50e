/*
 * Runs contrast and then nine shrinking bulge passes on a 3 x 3 grid of centres at 0.15, 0.5 and
 * 0.85 on each axis. The ten filters are drawn in list order, each reading the previous output, so
 * cost grows with every pass added.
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

public class GPUImagePentagonFilter extends GPUImageFilterGroup {

    public GPUImagePentagonFilter() {
        super(createFilters());
    }

    private static List<GPUImageFilter> createFilters() {
        // The base radius is 0.25, and centres on a row are 0.35 apart, so neighbouring circles
        // overlap by 0.15 horizontally. Cells in those overlaps are warped by more than one pass,
        // and a larger AppHelper.cotras shrinks every circle equally.
        float radius = 0.25f - AppHelper.cotras / 100;

        float contrast = AppHelper.colorfillter / 10;

        // Capacity 10 covers the one contrast filter plus nine bulges.
        final List<GPUImageFilter> filters = new ArrayList<>(10);
        filters.add(new GPUImageContrastFilter(contrast));

        // All nine bulges share the radius and the scale -0.28 and differ only in centre, listed
        // column by column.
        filters.add(new GPUImageBulgeDistortionFilter(radius, -0.28f, new PointF(0.15f, 0.15f)));
        filters.add(new GPUImageBulgeDistortionFilter(radius, -0.28f, new PointF(0.15f, 0.5f)));
        filters.add(new GPUImageBulgeDistortionFilter(radius, -0.28f, new PointF(0.15f, 0.85f)));

        filters.add(new GPUImageBulgeDistortionFilter(radius, -0.28f, new PointF(0.5f, 0.15f)));
        filters.add(new GPUImageBulgeDistortionFilter(radius, -0.28f, new PointF(0.5f, 0.5f)));
        filters.add(new GPUImageBulgeDistortionFilter(radius, -0.28f, new PointF(0.5f, 0.85f)));

        filters.add(new GPUImageBulgeDistortionFilter(radius, -0.28f, new PointF(0.85f, 0.15f)));
        filters.add(new GPUImageBulgeDistortionFilter(radius, -0.28f, new PointF(0.85f, 0.5f)));
        filters.add(new GPUImageBulgeDistortionFilter(radius, -0.28f, new PointF(0.85f, 0.85f)));

        return filters;
    }

    public void setLineSize(float size) {
        // The line size is forwarded only when index 1, the first bulge, is a 3x3 sampling filter.
        if (getFilters().get(1) instanceof GPUImage3x3TextureSamplingFilter) {
            ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
        }
    }
}
