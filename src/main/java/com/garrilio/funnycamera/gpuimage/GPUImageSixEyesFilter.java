/*
 * Renders the image through a fragment shader that remaps vertical texture coordinates so that a
 * horizontal band repeats, and leaves the rest of the image untouched. The constructor keeps the
 * direction and offset in fields. onInit looks up the uniform locations once the program exists,
 * and onInitialized then pushes the stored values through the setters. Later setter calls update
 * both the field and the shader uniform.
 */
package com.garrilio.funnycamera.gpuimage;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageSixEyesFilter extends GPUImageFilter {
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL = 2;

    /**
     * Output rows with y below 0.375, or at 0.625 and above, sample themselves. The band between
     * them is rebuilt from source rows 0.375 to 0.625 in three pieces. y from 0.375 to 0.5 maps to
     * 0.375..0.625, so 0.45 gives 0.525. y from 0.5 to 0.5625 maps back down from 0.625 to 0.5 as
     * a mirror. y from 0.5625 to 0.625 maps from 0.5 up to 0.625. Each piece joins the next
     * without a jump.
     */
    public static final String SIX_EYES_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +


            "uniform vec2 center;\n" +
            "uniform vec2 center2;\n" +
            "uniform float radius;\n" +
            "uniform float aspectRatio;\n" +
            "uniform float offset;\n" +

            "void main(){\n" +
            "   highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, (textureCoordinate.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
            "   highp float dist = distance(center, textureCoordinateToUse);\n" +

            "   textureCoordinateToUse = textureCoordinate;\n"+

            "   if (textureCoordinateToUse.y < 0.375) {\n"+
            "     textureCoordinateToUse.y = textureCoordinateToUse.y;\n"+
            "   } else if (textureCoordinateToUse.y < 0.5) {\n"+
            "     textureCoordinateToUse.y = textureCoordinateToUse.y * 2.0 - 0.375;\n"+
            "   } else if (textureCoordinateToUse.y < 0.5625) {\n"+
            "     textureCoordinateToUse.y = textureCoordinateToUse.y * -2.0 + 1.625;\n"+
            "   } else if (textureCoordinateToUse.y < 0.625) {\n"+
            "     textureCoordinateToUse.y = textureCoordinateToUse.y * 2.0 - 0.625;\n"+
            "   } else {\n"+
            "     textureCoordinateToUse.y = textureCoordinateToUse.y;\n"+
            "   }\n"+


            "   lowp vec4 outputColor = texture2D (inputImageTexture, textureCoordinateToUse);\n" +
            "   gl_FragColor = outputColor;\n" +
            "}\n";


    private int mDirection;
    private float mOffset;

    private int mDirectionLocation;
    private int mOffsetLocation;

    public GPUImageSixEyesFilter() {
        this(DIRECTION_HORIZONTAL, 0.5f);
    }

    public GPUImageSixEyesFilter(final int direction, final float offset) {
        super(NO_FILTER_VERTEX_SHADER, SIX_EYES_FRAGMENT_SHADER);
        mOffset = offset;
        mDirection = direction;
    }

    @Override
    public void onInit() {
        super.onInit();
        mOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        mDirectionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setDirection(mDirection);
        setOffset(mOffset);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    public void setDirection(final int direction) {
        if (mDirection != DIRECTION_HORIZONTAL && mDirection != DIRECTION_VERTICAL)
            throw new IllegalArgumentException("direction must be horizontal or vertical");

        mDirection = direction;
        setInteger(mDirectionLocation, direction);
    }

    /**
     * Stores the value and passes it to setFloat for the offset uniform location found in onInit.
     */
    public void setOffset(final float offset) {
        mOffset = offset;
        setFloat(mOffsetLocation, offset);
    }
}
