/*
 * Runs a full-screen camera preview through a GPUImage filter, lets the user pick a filter from a
 * horizontal list and tune it with two seek bars, then saves the filtered photo and opens
 * ImagePreviewActivity. The inner CameraLoader holds the one open Camera: onResume opens it and
 * onPause releases it. Its setupCamera chooses the preview and picture sizes, focus mode and flash
 * from the screen size and the current flash mode. A shutter tap focuses if needed, sets the JPEG
 * rotation and takes the picture. ClickTakePicture writes the JPEG, straightens it by its EXIF
 * orientation and hands it to GPUImage to save. The seek bars store their values in static
 * AppHelper fields and then rebuild the filter for the chosen list position.
 */
package com.garrilio.funnycamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilio.funnycamera.utils.CameraHelper;
import com.garrilio.funnycamera.utils.GPUImageFilterTools;
import com.garrilio.funnycamera.utils.Size;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.talrevan.android.view.SeekView;
import org.talrevan.android.view.listener.SVRangeMapCallback;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener, FilterAdapter.FilterSwitcher {

    /**
     * Opens, configures and releases the camera. onCreate must build it after mCameraHelper,
     * because its camera-id field reads the camera count from the helper when it is constructed.
     */
    private CameraLoader mCamera;
    private GPUImageFilter mFilter;
    private CameraHelper mCameraHelper;
    /**
     * Static and public, so it can be reached without an instance of this activity. onCreate
     * replaces it each time it runs.
     */
    public static GPUImage mGPUImage;
    /**
     * Flashmode cycles it through "auto", "on" and "off". onSaveInstanceState stores it, and
     * onCreate restores it after recreation.
     */
    private String mFlashMode;
    /**
     * Height of the bar view, subtracted from the screen height when a preview size is chosen. It
     * stays 0 until the bar has been laid out.
     */
    private int heightOfGlView;
    /**
     * Quarter turns computed in setRotation, for example 3 for 270 degrees. setUpCamera reads it
     * only on the "Nexus 5x" model.
     */
    private int mRotation;
    /**
     * setupCamera assigns it. Its visibility tells takePicture whether the camera supported the
     * current flash mode.
     */
    LinearLayout changeCameraFlashModeBtn;
    RecyclerView mFilterListView;

    RelativeLayout Settingrel, setrel, set_bg_rel, rotcamrel;
    SeekView controscamera, colorfillter;
    /**
     * Start values: the contrast bar begins at 0 with an upper limit of 40, the filter position at
     * 4, and the colour bar at 10, the low end of its 10 to 50 range.
     */
    int progressbarcontras = 0;
    int seekbarlimit = 40;
    int posfil = 4;
    int colorfillterprosgrs = 10;
    Bitmap bitmap;
    Animation objAnimation;

    /**
     * Rewrites the file's EXIF orientation tag so it holds only a plain rotation, before
     * ClickTakePicture decodes and turns the image.
     */
    private void setImageRotation(File imgpath) {
        try {
            ExifInterface mExifInterface = new ExifInterface(imgpath.getAbsolutePath());
            int degrees = exifToDegrees(mExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));

            // Only the three rotations survive. Any other tag value, such as
            // ORIENTATION_FLIP_HORIZONTAL, maps to 0 degrees in exifToDegrees and is written back
            // as NORMAL.
            int rotID = ExifInterface.ORIENTATION_NORMAL;
            if (degrees == 90)
                rotID = ExifInterface.ORIENTATION_ROTATE_90;

            else if (degrees == 180)
                rotID = ExifInterface.ORIENTATION_ROTATE_180;

            else if (degrees == 270)
                rotID = ExifInterface.ORIENTATION_ROTATE_270;

            // setAttribute takes a string, so the int constant is turned into text. saveAttributes
            // then rewrites the file in place. An IOException is only logged, and the file keeps
            // its old tag.
            mExifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, rotID + "");
            mExifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap rotated clockwise by the angle in the file's EXIF tag. For ROTATE_90
     * the angle is 90, so a 4000x3000 image comes back as 3000x4000. The last argument of
     * createBitmap asks for filtered, smoothed scaling.
     */
    public Bitmap Rotate_Right(Bitmap bitmap, File imgpath) {
        ExifInterface ei = null;
        Matrix matrix = null;
        try {
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            ei = new ExifInterface(imgpath.getAbsolutePath());
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotationInDegrees = exifToDegrees(orientation);
            matrix = new Matrix();
            if (orientation != 0f) {
// preRotate is different from postRotate
                matrix.preRotate(rotationInDegrees);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * Builds a timestamped path in a "MyCameraApp" folder under the public Pictures directory.
     * Type 1 gives an .jpg image name and type 2 an .mp4 video name. Any other type returns null,
     * and so does a folder that cannot be created.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // The stamp has one-second resolution, so two captures within the same second get the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator+ "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        // Start contrast value for the filter factory. The settings handler resets it to 0 when
        // the panel opens or closes.
        AppHelper.cotras = 1.0f;

        // On a fresh start the flash mode comes from the saved preferences. After recreation it
        // comes from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mFlashMode = CameraSettingPreferences.getCameraFlashMode(getApplicationContext());
        } else {
            mFlashMode = savedInstanceState.getString("flash_mode");
        }

        Settingrel = (RelativeLayout) findViewById(R.id.Settingrel);
        setrel = (RelativeLayout) findViewById(R.id.setrel);
        set_bg_rel = (RelativeLayout) findViewById(R.id.set_bg_rel);
        rotcamrel = (RelativeLayout) findViewById(R.id.rotcamrel);
        // Toggles the settings panel. Opening it swaps out the filter list and fits the contrast
        // bar to the filter at the current list position.
        Settingrel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                if (setrel.getVisibility() == View.GONE) {
                    // Reads the position last marked by the filter list. initFilterLayout sets it
                    // to 0 before the adapter is attached.
                    posfil = AppHelper.camerafilterpos;
                    // Each listed position sets the contrast bar's upper bound, and every branch
                    // resets the contrast to 0 and the colour value to 10. A position with no
                    // branch here, such as 0, keeps the limit left from before, which is 40 at
                    // first.
                    if (posfil == 1) {
                        AppHelper.cotras = 0.0f;
                        seekbarlimit = 39;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 2) {
                        AppHelper.cotras = 0.0f;
                        seekbarlimit = 20;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 3) {
                        seekbarlimit = 22;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 4) {
                        seekbarlimit = 31;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 5) {
                        seekbarlimit = 23;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 6) {
                        seekbarlimit = 36;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 7) {
                        seekbarlimit = 46;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 21) {
                        seekbarlimit = 0;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 17) {
                        seekbarlimit = 0;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 18) {
                        seekbarlimit = 0;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 19) {
                        seekbarlimit = 0;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 8) {
                        seekbarlimit = 35;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 9) {
                        seekbarlimit = 34;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 10) {
                        seekbarlimit = 25;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 14) {
                        seekbarlimit = 0;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 20) {
                        seekbarlimit = 0;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 11) {
                        seekbarlimit = 50;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 15) {
                        seekbarlimit = 0;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 12) {
                        seekbarlimit = 34;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 16) {
                        seekbarlimit = 0;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    } else if (posfil == 13) {
                        seekbarlimit = 20;
                        AppHelper.cotras = 0.0f;
                        progressbarcontras = 0;
                        colorfillterprosgrs = 10;
                    }
                    // A limit of 0 marks a filter with no adjustable setting. For it the panel
                    // stays closed and a warning toast is shown instead.
                    if (seekbarlimit != 0) {
                        controscamera.init(0, progressbarcontras, seekbarlimit);
                        setrel.setVisibility(View.VISIBLE);
                        mFilterListView.setVisibility(View.GONE);
                        set_bg_rel.setBackgroundColor(getResources().getColor(R.color.select_bg_color));


                    } else {
                        MDToast.makeText(CameraActivity.this, "Setting not Support this Filter", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                    }
                } else {
                    // Closing the panel resets the contrast value, hides the bars and brings the
                    // filter list and the normal background back.
                    AppHelper.cotras = 0.0f;
                    setrel.setVisibility(View.GONE);
                    mFilterListView.setVisibility(View.VISIBLE);
                    set_bg_rel.setBackgroundColor(getResources().getColor(R.color.bg_color));

                }


            }
        });

        controscamera = (SeekView) findViewById(R.id.cameraseek_view);
        colorfillter = (SeekView) findViewById(R.id.cameraseek_view2);

        // The bar starts at 0 with the initial limit of 40. The settings handler calls init again
        // with the limit of the chosen filter each time the panel opens.
        controscamera.init(0, progressbarcontras, seekbarlimit);
        controscamera.setSVCallback(new SVRangeMapCallback(0, seekbarlimit) {
            @Override
            public void step(final int step) {

                // The step is stored in AppHelper, then the filter for posfil is rebuilt from it and
                // set on the preview directly (switchFilterTo would skip a filter of the same class).
                AppHelper.cotras = step;
                mFilter = GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.filterList().get(posfil).getFilterType());
                mGPUImage.setFilter(mFilter);

            }
        });


        // The colour bar runs from 10 to 50 and starts at 10. Its callback stores the step in
        // AppHelper.colorfillter and then rebuilds and applies the filter for posfil.
        colorfillter.init(colorfillterprosgrs, 10, 50);
        colorfillter.setSVCallback(new SVRangeMapCallback(10, 50) {
            @Override
            public void step(final int step) {
                AppHelper.colorfillter = step;
                mFilter = GPUImageFilterTools.createFilterForType(getApplicationContext(), GPUImageFilterTools.filterList().get(posfil).getFilterType());
                mGPUImage.setFilter(mFilter);

            }
        });


        findViewById(R.id.button_capture).setOnClickListener(this);
        // GPUImage renders the filtered camera frames into this GLSurfaceView.
        mGPUImage = new GPUImage(this);
        mGPUImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
        mCameraHelper = new CameraHelper(this);
        // Must come after mCameraHelper is set, since CameraLoader's field initializer calls
        // mCameraHelper.getNumberOfCameras().
        mCamera = new CameraLoader();
        View cameraSwitchView = findViewById(R.id.img_switch_camera);
        cameraSwitchView.setOnClickListener(this);
        // Switching needs both a front and a back camera. With only one, the switch button is
        // hidden.
        if (!mCameraHelper.hasFrontCamera() || !mCameraHelper.hasBackCamera()) {
            cameraSwitchView.setVisibility(View.GONE);
        }

        // The flash view may be absent from the layout, so the listener is attached only when
        // findViewById returns it.
        View setMyflashMode = findViewById(R.id.flash);
        if (setMyflashMode != null) {
            setMyflashMode.setOnClickListener(new Flashmode());
        }

        // Only sets the flash label text. The camera receives the flash mode later, when onResume
        // opens it and setupCamera runs.
        mCamera.setupFlashMode();
        initFilterLayout();


    }

    /**
     * Records the bar height each time focus changes. onResume also calls this directly.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final View barView = findViewById(R.id.bar);
        heightOfGlView = barView.getHeight();

    }

    /**
     * Sets up the horizontal filter list and attaches a FilterAdapter over every entry of
     * GPUImageFilterTools.filterList().
     */
    private void initFilterLayout() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterListView = (RecyclerView) findViewById(R.id.filter_listView);
        mFilterListView.setLayoutManager(mLayoutManager);
        // The adapter applies and marks position 0 first, so the settings panel starts from it.
        AppHelper.camerafilterpos = 0;
        mFilterListView.setAdapter(new FilterAdapter(this, GPUImageFilterTools.filterList()));

    }

    @Override
    protected void onResume() {
        // Called before the camera opens, so the bar height is read again before setupCamera sizes
        // the preview from it.
        onWindowFocusChanged(true);
        super.onResume();
        // Opens the camera stored in mCurrentCameraId, which is the front or back camera chosen
        // before the last pause.
        mCamera.onResume();
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and opened again in onResume, so it is not held
        // while the activity is in the background.
        mCamera.onPause();
        super.onPause();
    }


    @Override
    public void onClick(View view) {
        view.startAnimation(objAnimation);
        switch (view.getId()) {
            case R.id.button_capture:
                // With no open camera the tap does nothing, and the button stays enabled.
                if (mCamera.mCameraInstance == null) {
                    break;
                }
                findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                // In continuous-picture mode the lens is already focusing, so the shot is taken at
                // once. Otherwise AutoFocus takes it after one focus pass.
                if (mCamera.mCameraInstance.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    takePicture();
                } else {
                    mCamera.mCameraInstance.autoFocus(new AutoFocus());
                }


                // Disabled so a second tap cannot start another capture while one is in progress.
                // It is not re-enabled here because the activity finishes after saving; a capture
                // that cannot be written re-enables it in captureFailed.
                findViewById(R.id.button_capture).setEnabled(false);
                break;
            case R.id.img_switch_camera:
                // On this one model, switching is refused with a warning toast and the current
                // camera stays open.
                if (Build.MODEL.equalsIgnoreCase("Nexus 6")) {
                    MDToast.makeText(this, "Filter Not Support to your Back Camera", MDToast.LENGTH_SHORT, MDToast.TYPE_WARNING).show();
                } else {
                    mCamera.switchCamera();
                }
                break;
        }
    }

    /**
     * Advances the flash mode on each tap, updates the label and applies the new mode to an open
     * camera.
     */
    class Flashmode implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The cycle is auto, then on, then off, then auto again. Any other stored value is
            // left unchanged.
            if (mFlashMode.equalsIgnoreCase("auto")) {
                mFlashMode = "on";
            } else if (mFlashMode.equalsIgnoreCase("on")) {
                mFlashMode = "off";
            } else if (mFlashMode.equalsIgnoreCase("off")) {
                mFlashMode = "auto";
            }

            mCamera.setupFlashMode();
            if (mCamera.mCameraInstance != null) {
                // Reapplies every camera parameter, so the new flash mode takes effect without
                // reopening the camera.
                mCamera.setupCamera(mCamera.mCurrentCameraId);
            }
        }
    }


    /**
     * Takes the picture after a focus pass whether or not focusing succeeded, because the success
     * flag is ignored.
     */
    class AutoFocus implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            takePicture();
        }
    }

    /**
     * Sets the JPEG rotation for the current device and camera, then asks the open camera for a
     * JPEG. The result goes to ClickTakePicture.
     */
    private void takePicture() {

        Camera.Parameters params = mCamera.mCameraInstance.getParameters();
        Log.d("TAG", "takePicture: "+Build.MODEL);
        // On the "Nexus 5X" only camera id 1 gets a rotation. On other models the value is 90,
        // except for a Nexus whose flash button is hidden, which gets 90 on the Nexus 5 and 270 on
        // all others.
        if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
            if (mCamera.mCurrentCameraId == 1)
                params.setRotation(90);
        } else {

            // changeCameraFlashModeBtn is set by setupCamera, which has run whenever
            // mCameraInstance is non-null. It is hidden when the camera lacks the current flash
            // mode.
            if (Build.MODEL.contains("Nexus") && changeCameraFlashModeBtn.getVisibility() == View.GONE) {
                if (Build.MODEL.equalsIgnoreCase("Nexus 5"))
                    params.setRotation(90);
                else

                    params.setRotation(270);
            } else
                params.setRotation(90);
        }
        mCamera.mCameraInstance.setParameters(params);

        // The supported picture sizes are only logged here. The size actually used was set in
        // setupCamera.
        List<Camera.Size> supportedPictureSizes = mCamera.mCameraInstance.getParameters().getSupportedPictureSizes();
        for (Camera.Size s : supportedPictureSizes) {
            Log.i("ASDF", "Supported: " + s.width + "x" + s.height);
        }

        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        mCamera.mCameraInstance.takePicture(null, null, new ClickTakePicture());

    }

    /**
     * Receives the JPEG bytes, turns the image upright, saves a filtered copy through GPUImage,
     * then moves to the preview screen.
     */
    class ClickTakePicture implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, final Camera camera) {
            // The JPEG is first written to a temporary file so its EXIF orientation can be
            // rewritten and the decoded bitmap turned by it. This file is deleted once the
            // filtered copy is saved.
            final File pictureFile = getOutputMediaFile(1);
            if (pictureFile == null) {
                Log.d("ASDF",
                        "Error creating media file, check storage permissions");
                captureFailed(camera);
                return;
            }

            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                fos.write(data);
            } catch (FileNotFoundException e) {
                Log.d("ASDF", "File not found: " + e.getMessage());
                captureFailed(camera);
                return;
            } catch (IOException e) {
                Log.d("ASDF", "Error accessing file: " + e.getMessage());
                captureFailed(camera);
                return;
            }

            // The tag is normalised before decoding, so Rotate_Right sees only 0, 90, 180 or 270
            // degrees.
            setImageRotation(pictureFile);
            // BitmapFactory does not apply the EXIF orientation, so the pixels are turned here to
            // match it.
            bitmap = Rotate_Right(BitmapFactory.decodeFile(pictureFile.getAbsolutePath()), pictureFile);
            final GLSurfaceView view = (GLSurfaceView) findViewById(R.id.surfaceView);
            // Switches to on-demand rendering while the bitmap is filtered and saved.
            // onPictureSaved turns continuous rendering back on.
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // A millisecond timestamp, so this name differs from the temporary IMG_ file written
            // above.
            final String filename = System.currentTimeMillis() + ".jpg";
            // Saves the bitmap with the current filter into a Pictures folder named after the app.
            // The listener runs once the file is written.
            mGPUImage.saveToPictures(bitmap, getResources().getString(R.string.app_name), filename,
                    new GPUImage.OnPictureSavedListener() {

                        @Override
                        public void onPictureSaved(Uri uri) {
                            pictureFile.delete();
                            // The Camera API stops the preview after a picture is taken, so it is
                            // started again here.
                            camera.startPreview();
                            view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

                            // Rebuilt from the same folder and file name given to saveToPictures,
                            // so the next screen gets the path of the file just saved.
                            AppHelper.imgpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/" + getResources().getString(R.string.app_name) + "/" + filename;
                            // The preview's Home goes back to the camera.
                            AppHelper.galorcam = "c";
                            Intent mSend = new Intent(CameraActivity.this, ImagePreviewActivity.class);
                            startActivity(mSend);
                            // The camera screen finishes here, which is why the shutter button is
                            // never re-enabled on success.
                            finish();

                        }
                    });

        }
    }


    /**
     * Undoes what the shutter click started when the picture cannot be written, so the preview
     * runs again and another capture can be taken.
     */
    private void captureFailed(Camera camera) {
        // The preview stopped when the picture was taken, so it is restarted before the spinner is
        // hidden and the shutter enabled.
        camera.startPreview();
        findViewById(R.id.progressbar).setVisibility(View.GONE);
        findViewById(R.id.button_capture).setEnabled(true);
    }

    /**
     * Applies the given filter when none is set yet, or when its class differs from the current
     * one. A filter of the same class, or a null one while a filter is already set, is ignored.
     */
    public void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the flash choice across recreation. onCreate reads it back under the same key.
        outState.putString("flash_mode", mFlashMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the single open Camera and the id of the camera in use. mCameraInstance is null
     * whenever no camera is open.
     */
    private class CameraLoader {
        private Camera mCameraInstance;
        /**
         * The first camera opened is id 1, or id 0 on a device with a single camera.
         */
        private int mCurrentCameraId = Math.min(1, mCameraHelper.getNumberOfCameras() - 1);

        public void onResume() {
            setUpCamera(mCurrentCameraId);
        }

        public void onPause() {
            releaseCamera();
        }

        /**
         * Moves to the next camera id, wrapping around. With two cameras the id goes 1, 0, 1, and
         * so on.
         */
        public void switchCamera() {
            releaseCamera();
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            setUpCamera(mCurrentCameraId);
        }

        /**
         * Largest difference at which two aspect ratios count as equal. For example 1920x1080
         * (1.7778) matches 4032x2268 (1.7778), while 1440x1080 (1.3333) does not.
         */
        private static final float ASPECT_RATIO_TOLERANCE = 0.01f;
        /**
         * Lists the preview sizes together with the picture size paired to each, so the picture
         * taken keeps the preview's shape where possible.
         */
        private List<SizePair> generateValidPreviewSizeList(Camera camera) {

            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> supportedPreviewSizes =
                    parameters.getSupportedPreviewSizes();
            List<Camera.Size> supportedPictureSizes =
                    parameters.getSupportedPictureSizes();
            List<SizePair> validPreviewSizes = new ArrayList<>();
            for (Camera.Size previewSize : supportedPreviewSizes) {
                float previewAspectRatio = (float) previewSize.width/(float)previewSize.height;

                // Pair each preview size with the first picture size of the same aspect ratio.
                for (Camera.Size pictureSize : supportedPictureSizes) {
                    float pictureAspectRatio =(float) pictureSize.width/ (float)pictureSize.height;
                    // A preview with no picture size of the same ratio is dropped, unless no
                    // preview has one, in which case the fallback below keeps them all.
                    if (Math.abs(previewAspectRatio - pictureAspectRatio) < ASPECT_RATIO_TOLERANCE) {
                        validPreviewSizes.add(new SizePair(previewSize, pictureSize));
                        break;
                    }
                }
            }

            // Fall back to preview sizes without a matching picture size.
            if (validPreviewSizes.size() == 0) {
                Log.w("TAG",
                        "No preview sizes have a corresponding same-aspect-ratio picture size");
                for (Camera.Size previewSize : supportedPreviewSizes) {
                    validPreviewSizes.add(new SizePair(previewSize, null));
                }
            }
            return validPreviewSizes;

        }

        /**
         * Returns the pair whose preview size is closest to the desired width and height.
         */
        private SizePair selectSizePair(Camera camera, int desiredWidth, int desiredHeight, int cameraId) {
            List<SizePair> validPreviewSizes = generateValidPreviewSizeList(camera);


            SizePair selectedPair = null;
            // A pair is chosen only if its distance is under 2000. If every size is that far off,
            // the result is null and setupCamera throws.
            int minDiff = 2000;
            for (SizePair sizePair : validPreviewSizes) {
                Size size = sizePair.previewSize();
                // Distance is the sum of the absolute width and height differences. For example, a
                // desired 1720x1080 against a preview of 1920x1080 gives 200 + 0 = 200.
                int diff = Math.abs(size.getWidth() - desiredWidth) +
                        Math.abs(size.getHeight() - desiredHeight);
                if (diff < minDiff) {
                    selectedPair = sizePair;
                    minDiff = diff;
                }
            }

            return selectedPair;
        }

        /**
         * Updates only the flash label text. A mode other than auto, on or off leaves the label
         * unchanged.
         */
        private void setupFlashMode() {
            TextView flashImage = (TextView) findViewById(R.id.auto_flash_icon);
            if ("auto".equalsIgnoreCase(mFlashMode)) {

                flashImage.setText("Auto");

            } else if ("on".equalsIgnoreCase(mFlashMode)) {
                flashImage.setText("On");
            } else if ("off".equalsIgnoreCase(mFlashMode)) {

                flashImage.setText("Off");
            }
        }

        /**
         * Opens the camera with the given id, applies its parameters, and connects it to GPUImage
         * with the right rotation and mirroring.
         */
        private void setUpCamera(int id) {
            mCameraInstance = getCameraInstance(id);
            // A camera that is busy or missing leaves the screen without a preview; the next
            // resume tries again.
            if (mCameraInstance == null) {
                return;
            }
            setupCamera(id);
            int degrees;
            // This comparison is case-sensitive, unlike the one in takePicture. It uses the
            // quarter turns computed by setRotation, and other models get the angle from
            // CameraHelper.
            if (Build.MODEL.equals("Nexus 5x"))
                degrees = mRotation * 90;
            else
                degrees = mCameraHelper.getCameraDisplayOrientation(CameraActivity.this, mCurrentCameraId);

            Log.d("TAG", "setUpCamera: " + degrees);
            boolean flipHorizontal = false;
            CameraHelper.CameraInfo2 info = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, info);
            // Front camera images are mirrored horizontally so the preview behaves like a mirror.
            flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            mGPUImage.setUpCamera(mCameraInstance, degrees, flipHorizontal, false);
        }

        /**
         * Builds one Parameters object for the preview size, picture size, focus, rotation and
         * flash, then applies it in a single call at the end.
         */
        private void setupCamera(int id) {
            Camera.Parameters parameters = mCameraInstance.getParameters();
// Set the camera preview size
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            // The desired size is the full screen width and the screen height minus the bar height
            // read in onWindowFocusChanged, longer side first, since camera sizes are landscape.
            // If the bar has not been laid out yet, that height is 0 and the whole screen height
            // is used.
            SizePair mSizePair = selectSizePair(mCameraInstance, Math.max(width, height - heightOfGlView),
                    Math.min(width, height - heightOfGlView), id);
            // Opening the camera fails with this exception when no preview size is within the
            // distance limit of selectSizePair.
            if (mSizePair == null) {
                throw new RuntimeException("Could not find suitable preview size.");
            }
            Size pictureSize = mSizePair.pictureSize();
            Size previewSize = mSizePair.previewSize();

            parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());

            // In the fallback case no picture size is paired, and the camera keeps its default
            // picture size.
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
            }

//set continuous picture focus, if it's supported
            final List<String> FocusModes = parameters.getSupportedFocusModes();
            if (FocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // Sets the rotation only on this model and only for camera id 0, passing 0 as the
            // camera whose info setRotation reads.
            if (Build.MODEL.equals("Nexus 5x")) {
                if (id == 0)

                    setRotation(mCameraInstance, parameters, 0);


            }


            changeCameraFlashModeBtn = (LinearLayout) findViewById(R.id.flash);
            List<String> flashModes = parameters.getSupportedFlashModes();
            // The flash button is shown only when the camera supports the current mode. Otherwise
            // the button is hidden and the flash setting is left unchanged.
            if (flashModes != null && flashModes.contains(mFlashMode)) {
                // "on" is applied as torch, so the light stays lit through the preview as well as
                // the shot.
                if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                }
                changeCameraFlashModeBtn.setVisibility(View.VISIBLE);

            } else {
                changeCameraFlashModeBtn.setVisibility(View.GONE);
            }
            mCameraInstance.setParameters(parameters);

        }


        /**
         * Returns null when the camera cannot be opened, for example when it is in use or missing.
         * The error is only logged.
         */
        private Camera getCameraInstance(int id) {
            Camera c = null;
            try {
                c = mCameraHelper.openCamera(id); // attempt to get a Camera instance
            } catch (Exception e) {
                e.printStackTrace();
                // Camera is not available (in use or does not exist)
            }
            return c; // returns null if camera is unavailable
        }

        /**
         * Safe to call twice. Setting the field to null makes the shutter handler and Flashmode
         * treat the camera as closed.
         */
        private void releaseCamera() {
            if (mCameraInstance == null) {
                return;
            }

            // The preview callback is removed before release, so no frame is delivered to a
            // released camera.
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            mCameraInstance = null;
        }
    }

    /**
     * Works out the picture angle from the screen rotation and the sensor orientation, sets the
     * display and JPEG rotation on that basis, and stores the quarter turns in mRotation.
     */
    private void setRotation(Camera camera, Camera.Parameters parameters,
                             int cameraId) {
        WindowManager windowManager =
                (WindowManager) getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        int rotation = windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                // For an unknown value the screen rotation stays at 0 degrees.
                Log.e("TAG", "Bad rotation value: " + rotation);
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        int angle;
        int displayAngle;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front sensor at 270 with the screen at 0 gives an angle of 270 and a display angle
            // of 90.
            angle = (cameraInfo.orientation + degrees) % 360;
            displayAngle = (360 - angle); // compensate for it being mirrored
        } else {  // back-facing
            // A back sensor at 90 with the screen at 0 gives (90 - 0 + 360) % 360 = 90 for both
            // the angle and the display angle.
            angle = (cameraInfo.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }

        // Stores whole quarter turns, for example 270 / 90 = 3, which setUpCamera turns back into
        // degrees.
        mRotation = angle / 90;

        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    /**
     * Maps the three EXIF rotation tags to 90, 180 and 270 degrees. Every other value, including
     * the mirrored ones, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        int result = 0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            result = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            result = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            result = 270;
        }

        return result;
    }

    /**
     * A preview size and its matching picture size. The picture size is null for pairs made by the
     * fallback in generateValidPreviewSizeList.
     */
    private class SizePair {
        private Size mPreview;
        private Size mPicture;

        public SizePair(Camera.Size previewSize, Camera.Size pictureSize) {
            mPreview = new Size(previewSize.width, previewSize.height);
            // No picture size was matched in the fallback case, so mPicture stays null.
            if (pictureSize != null) {
                mPicture = new Size(pictureSize.width, pictureSize.height);
            }
        }

        public Size previewSize() {
            return mPreview;
        }

        public Size pictureSize() {
            return mPicture;
        }

        @Override
        public String toString() {
            return "SizePair{" +
                    "mPreview=" + mPreview +
                    ", mPicture=" + mPicture +
                    '}';
        }
    }

}
