/*
 * An immutable width and height pair in pixels. toString gives "WxH", for example 1280x720.
 */
package com.garrilio.funnycamera.utils;

/**
 * An immutable width and height pair, in pixels.
 */
public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
