/*
 * Wraps the static android.hardware.Camera calls so callers can count cameras, test for a facing,
 * open a camera by id and read its facing and sensor orientation into a CameraInfo2 holder.
 * getCameraDisplayOrientation builds on getCameraInfo and the display rotation to get the preview
 * rotation. No state is kept, and the constructor ignores its activity.
 */
package com.garrilio.funnycamera.utils;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Camera look-ups and opening over android.hardware.Camera.
 */
public class CameraHelper {

    public CameraHelper(Activity activity) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Scans ids 0 to count-1 and returns at the first match. With no cameras the loop never runs
     * and the result is false.
     */
    private boolean hasCamera(int facing) {
        // One CameraInfo is reused, because each getCameraInfo call overwrites both of its fields.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    /**
     * Copies only facing and orientation into the caller's holder, so callers never handle
     * Camera.CameraInfo.
     */
    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * The preview rotation in degrees for the current display rotation. A front camera's result
     * is mirrored.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        // Surface.ROTATION_0 .. ROTATION_270 are the quarter turns 0 .. 3.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;

        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front sensor at 270 with the display turned 90 gives (270+90)%360 = 0,
            // then (360-0)%360 = 0. With the display at 0 it gives 270, then 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate for the mirror
        } else { // back-facing
            // Adding 360 keeps the operand non-negative, because Java's % takes the sign of the
            // left side. Example: a sensor at 90 with the display at 270 gives -180+360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * A mutable holder that getCameraInfo fills in.
     */
    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }
}
