// Host stand-in for the GPU renderer: GPUImage draws its filters with OpenGL, which never renders
// here, so getBitmapWithFilterApplied hands back the picture unfiltered. The rest of GPUImage,
// saveToPictures among it, runs as it is.
package com.garrilio.funnycamera.host;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class HostGPUImage {

    @Implementation
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap;
    }
}
