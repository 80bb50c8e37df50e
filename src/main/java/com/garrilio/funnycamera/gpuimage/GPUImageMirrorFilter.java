/*
 * Mirrors or tiles the image in one shader pass by remapping each fragment's texture coordinate
 * before sampling, with the mode chosen by the integer uniform direction. The constructor stores
 * the mode, onInit looks up the uniform once the program exists, and onInitialized sends the
 * stored mode. Any direction other than 1 to 4 leaves coordinates as they are, so the image passes
 * through.
 */
package com.garrilio.funnycamera.gpuimage;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageMirrorFilter extends GPUImageFilter {
    /**
     * Fragments with x > 0.5 sample themselves and the rest sample 1 - x, so x = 0.2 reads 0.8 and
     * the left half shows the right half flipped.
     */
    public static final int DIRECTION_HORIZONTAL = 1;
    /**
     * Same rule on y: y = 0.3 reads 0.7.
     */
    public static final int DIRECTION_VERTICAL = 2;
    /**
     * Works by quadrant. On the x > 0.5 side, x is kept where y > 0.5 and flipped elsewhere, and
     * the other side does the reverse. y moves 0.25 toward the middle, so (0.7, 0.6) reads (0.7,
     * 0.35) and (0.7, 0.3) reads (0.3, 0.55).
     */
    public static final int DIRECTION_HORIZONTAL_TWO = 3;
    /**
     * Four quarter-height bands all read from y in 0.25 to 0.75, with every other band reversed. y
     * < 0.25 adds 0.25, then 0.75 - y, then 1.25 - y, and the top band subtracts 0.25. For
     * example, y = 0.3 reads 0.45 and y = 0.6 reads 0.65.
     */
    public static final int DIRECTION_VERTICAL_TWO = 4;


    /**
     * The branch literals must stay equal to the DIRECTION constants, since setDirection sends
     * those values unchanged.
     */
    public static final String MIRROR_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform vec2 center;\n" +
            "uniform float radius;\n" +
            "uniform float scale;\n" +
            "uniform float aspectRatio;\n" +
            "uniform int direction;\n"+

            "void main(){\n" +
            "   highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x, (textureCoordinate.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
            "   highp float dist = distance(center, textureCoordinateToUse);\n" +
            "   textureCoordinateToUse = textureCoordinate;\n" +
            "   if (direction == 1) {\n" +
            "       if (textureCoordinateToUse.x > 0.5) {\n" +
            "           textureCoordinateToUse.x = textureCoordinateToUse.x;\n" +
            "       } else {\n" +
            "           textureCoordinateToUse.x =  1.0 - textureCoordinateToUse.x;\n" +
            "       }\n" +
            "   } else if (direction == 2) {\n" +
            "       if (textureCoordinateToUse.y > 0.5) {\n" +
            "           textureCoordinateToUse.y = textureCoordinateToUse.y;\n" +
            "       } else {\n" +
            "           textureCoordinateToUse.y =  1.0 - textureCoordinateToUse.y;\n" +
            "       }\n" +
            "   } else if (direction == 3) {\n" +
            "       if (textureCoordinateToUse.x > 0.5) {\n" +
            "           if (textureCoordinateToUse.y > 0.5) {\n" +
            "               textureCoordinateToUse.x = textureCoordinateToUse.x;\n" +
            "               textureCoordinateToUse.y = textureCoordinateToUse.y - 0.25;\n" +
            "           } else {\n" +
            "               textureCoordinateToUse.x = 1.0 - textureCoordinateToUse.x;\n" +
            "               textureCoordinateToUse.y = textureCoordinateToUse.y + 0.25;\n" +
            "           }\n" +
            "       } else {\n" +
            "           if (textureCoordinateToUse.y > 0.5) {\n" +
            "               textureCoordinateToUse.x = 1.0 - textureCoordinateToUse.x;\n" +
            "               textureCoordinateToUse.y = textureCoordinateToUse.y - 0.25;\n" +
            "           } else {\n" +
            "               textureCoordinateToUse.x = textureCoordinateToUse.x;\n" +
            "               textureCoordinateToUse.y = textureCoordinateToUse.y + 0.25;\n" +
            "           }\n" +
            "       }\n" +
            "   } else if (direction == 4) {\n" +
            "       if (textureCoordinateToUse.y < 0.25) {\n" +
            "           textureCoordinateToUse.x = textureCoordinateToUse.x;\n" +
            "           textureCoordinateToUse.y = textureCoordinateToUse.y + 0.25;\n" +
            "       } else if (textureCoordinateToUse.y < 0.50) {\n" +
            "           textureCoordinateToUse.x = textureCoordinateToUse.x;\n" +
            "           textureCoordinateToUse.y = textureCoordinateToUse.y * -1.0 + 0.75;\n" +
            "       } else if (textureCoordinateToUse.y < 0.75) {\n" +
            "           textureCoordinateToUse.x = textureCoordinateToUse.x;\n" +
            "           textureCoordinateToUse.y = textureCoordinateToUse.y * -1.0 + 1.25;\n" +
            "       } else {\n" +
            "           textureCoordinateToUse.x = textureCoordinateToUse.x;\n" +
            "           textureCoordinateToUse.y = textureCoordinateToUse.y - 0.25;\n" +
            "       }\n" +
            "   }\n" +
            "   lowp vec4 outputColor = texture2D (inputImageTexture, textureCoordinateToUse);\n" +
            "   gl_FragColor = outputColor;\n" +
            "}\n";

    /**
     * Kept so a mode given before the program exists can be sent later.
     */
    private int mDirection;
    private int mDirectionLocation;

    public GPUImageMirrorFilter() {
        this(DIRECTION_HORIZONTAL);
    }

    public GPUImageMirrorFilter(int direction) {
        super(NO_FILTER_VERTEX_SHADER, MIRROR_FRAGMENT_SHADER);
        mDirection = direction;
    }

    @Override
    public void onInit() {
        super.onInit();
        mDirectionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // mDirectionLocation is valid only after onInit, so this is where the constructor's mode
        // reaches the shader.
        setDirection(mDirection);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * mDirection is stored before the uniform is set, so a call made before onInit uses the
     * field's default location, but onInitialized then resends the latest value.
     */
    public void setDirection(int direction) {
      mDirection = direction;
      setInteger(mDirectionLocation, direction);
    }
}
