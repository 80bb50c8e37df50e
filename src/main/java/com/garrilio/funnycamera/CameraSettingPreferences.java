package com.garrilio.funnycamera;

import android.content.Context;
import android.hardware.Camera;

/**
 * Stored camera settings.
 */
public class CameraSettingPreferences {

    private static final String PREFS_NAME = "camera_settings";
    private static final String KEY_FLASH_MODE = "flash_mode";

    /**
     * The stored flash mode, or "auto" when none is stored.
     */
    public static String getCameraFlashMode(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_FLASH_MODE, Camera.Parameters.FLASH_MODE_AUTO);
    }
}
