/*
 * Warps the image radially: within radius of center, a fragment's offset from center is scaled up
 * before sampling, and outside it the texture is read unchanged. onInit looks up the four uniform
 * locations, onInitialized sends radius, scale and center, and onOutputSizeChanged supplies the
 * aspect ratio.
 */
package com.garrilio.funnycamera.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImagePinchDistortionFilter extends GPUImageFilter {

    /**
     * y is mapped to y * aspectRatio + 0.5 - 0.5 * aspectRatio before the distance test only,
     * which keeps the region round on screen. percent falls from 1 + scale at center to 1 at the
     * edge, leaving no seam. For example, with radius 0.25 and scale 0.5, a fragment 0.125 away
     * reads 1.25 times farther out, pulling content inward.
     */
    public static final String BULGE_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform vec2 center;\n" +
            "uniform float radius;\n" +
            "uniform float scale;\n" +
            "uniform float aspectRatio;\n" +
            "void main(){\n" +
            "   highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, (textureCoordinate.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
            "   highp float dist = distance(center, textureCoordinateToUse);\n" +
            "   textureCoordinateToUse = textureCoordinate;\n" +
            "   if (dist < radius) {\n" +
            "     textureCoordinateToUse -= center;\n" +
            "     highp float percent = 1.0 + (radius - dist) / radius * scale;\n" +
            "     textureCoordinateToUse = textureCoordinateToUse * percent;\n" +
            "     textureCoordinateToUse += center;\n" +
            "   }\n" +
            "   gl_FragColor = texture2D(inputImageTexture, textureCoordinateToUse);\n" +
            "}\n";

    private int mScaleLocation;
    private float mScale;
    private int mRadiusLocation;
    private float mRadius;
    private int mCenterLocation;
    private float mAspectRatio;
    private int mAspectRatioLocation;
    private PointF mCenter;

    public GPUImagePinchDistortionFilter() {
        this(0.25f, 0.5f, new PointF(0.5f, 0.5f));
    }

    public GPUImagePinchDistortionFilter(final float radius, final float scale, final PointF center) {
        super(NO_FILTER_VERTEX_SHADER, BULGE_FRAGMENT_SHADER);
        mRadius = radius;
        mScale = scale;
        mCenter = center;
    }

    private void setAspectRatio(final float aspectRatio)
    {
        mAspectRatio = aspectRatio;
        setFloat(mAspectRatioLocation, aspectRatio);
    }

    @Override
    public void onInit() {
        super.onInit();
        mScaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        mRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        mCenterLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The uniform locations exist only from here on. aspectRatio is not sent here and depends
        // on a size change.
        setRadius(mRadius);
        setScale(mScale);
        setCenter(mCenter);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height)
    {
        // Height over width, set before the base call: a 1080 x 1920 output gives 1.778, mapping y
        // = 0.6 to about 0.678 around the fixed row 0.5.
        mAspectRatio = (float) height / width;
        setAspectRatio(mAspectRatio);
        super.onOutputSizeChanged(width, height);
    }

    public void setCenter(final PointF center) {
        mCenter = center;
        setPoint(mCenterLocation, mCenter);
    }

    /**
     * @param radius the default is 0.25
     */
    public void setRadius(float radius) {
        mRadius = radius;
        setFloat(mRadiusLocation, mRadius);
    }

    /**
     * @param scale the default is 0.5
     */
    public void setScale(float scale) {
        mScale = scale;
        setFloat(mScaleLocation, mScale);
    }
}
