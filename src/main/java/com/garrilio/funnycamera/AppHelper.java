/*
 * Holds static state shared by the app's screens (bitmaps, image paths, filter settings, source
 * flag, title font asset path) and initialises FastSave when the process starts.
 */
package com.garrilio.funnycamera;

import android.app.Application;
import android.graphics.Bitmap;

import com.appizona.yehiahd.fastsave.FastSave;

public class AppHelper extends Application {
    public static Bitmap orignalbitmap, galimg;
    public static String imgpath = "", file_saved_image_path;
    public static float cotras = 1.0f, colorfillter = 10.0f;
    public static int camerafilterpos = 1;
    /**
     * "g" makes ImagePreviewActivity just finish on exit; any other value sends it back to
     * CameraActivity.
     */
    public static String galorcam = "c";
    public static String titlefont_path = "fonts/Good Unicorn - TTF.ttf";

    @Override
    public void onCreate() {
        super.onCreate();
        // Every screen reads its ad flags through FastSave.getInstance().
        FastSave.init(this);
    }
}
