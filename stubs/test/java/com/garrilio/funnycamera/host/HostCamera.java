// Host stand-in for the camera: Robolectric's camera shadow, with continuous picture focus among
// its focus modes, and a takePicture that hands the JPEG callback the bytes the run put in jpeg
// (the shadow itself hands over an empty array), later on the opening thread's looper as a device
// does.
package com.garrilio.funnycamera.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    public static byte[] jpeg = new byte[0];

    @RealObject
    private Camera camera;
    private boolean modesSet;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!modesSet) {
            shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            modesSet = true;
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpegCallback) {
        if (jpegCallback != null) {
            new Handler(Looper.myLooper()).post(() -> jpegCallback.onPictureTaken(jpeg, camera));
        }
    }
}
