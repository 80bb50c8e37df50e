/*
 * Robolectric tests of the camera screen, reached the way a user reaches it: MainActivity's camera
 * button is tapped with permissions granted, and CameraActivity is built from the intent that tap
 * starts. Helpers lay out the filter strip so its items get bound, tap items, and read two values
 * by reflection: the filter GPUImage renders and the screen's own mFilter. The tests cover camera
 * choice, preview size selection, the flash label, the settings slider rebuilding the current
 * filter, capture with EXIF rotation, and failures to open the camera or write the picture.
 * AppHelper fields are static, so setUp resets those the tests read.
 */
package com.garrilio.funnycamera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrilio.funnycamera.gpuimage.GPUImagePinchDistortionFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageTiTanFilter;
import com.garrilio.funnycamera.gpuimage.GPUImageWitchFilter;
import com.garrilio.funnycamera.host.Device;
import com.garrilio.funnycamera.host.HostCamera;
import com.garrilio.funnycamera.utils.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import org.talrevan.android.view.SeekView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Kept so that a test can drive pause and resume on the screen that start() built.
     */
    private ActivityController<CameraActivity> controller;

    @Before
    public void setUp() {
        Device.setUp();
        // These AppHelper statics outlive a screen, so they are reset here. galorcam starts as "g"
        // so the capture test can see it change to "c".
        AppHelper.colorfillter = 10f;
        AppHelper.galorcam = "g";
        AppHelper.imgpath = "";
    }

    /**
     * Runs the work posted to the main looper, such as click handling, before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Main's Camera button with permissions granted, then the camera screen from its intent. */
    private CameraActivity start() {
        // Granted before MainActivity is built, so the camera tap goes through to starting
        // CameraActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.camera).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        // Built from MainActivity's own intent, so anything that intent carries reaches the screen
        // as it would in use.
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity camera = controller.get();
        idle();
        strip(camera);
        return camera;
    }

    /** Lays the filter strip out wide enough to bind all its items. */
    private static RecyclerView strip(CameraActivity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.filter_listView);
        // An exact 1200 by 80 pixel measure and layout makes the RecyclerView create and bind view
        // holders. Without this pass, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1200, 80);
        return rv;
    }

    private static View item(CameraActivity a, int position) {
        // Lays the strip out again before each lookup, so the holders reflect the latest selection
        // change.
        return strip(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapFilter(CameraActivity a, int position) {
        item(a, position).findViewById(R.id.filter_root).performClick();
        idle();
    }

    private static int marker(CameraActivity a, int position) {
        return item(a, position).findViewById(R.id.filter_thumb_selected).getVisibility();
    }

    private static GPUImageFilter shown() {
        // GPUImage's "filter" field is what is actually rendered. mFilter is what the screen
        // remembers; the tests compare the two with assertSame.
        return ReflectionHelpers.getField(CameraActivity.mGPUImage, "filter");
    }

    private static GPUImageFilter mFilter(CameraActivity a) {
        return ReflectionHelpers.getField(a, "mFilter");
    }

    @Test
    public void previewStartsOnCameraOneWithFirstFilterAndTapAppliesAnother() {
        CameraActivity a = start();
        // With the default cameras the screen opens id 1, and it starts on TiTan, the first strip
        // entry.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shown() instanceof GPUImageTiTanFilter);
        assertSame(mFilter(a), shown());
        assertEquals(View.VISIBLE, marker(a, 0));

        tapFilter(a, 2);
        assertTrue(shown() instanceof GPUImageWitchFilter);
        // The tap also stores its position in AppHelper.camerafilterpos.
        assertEquals(2, AppHelper.camerafilterpos);
        assertEquals(View.VISIBLE, marker(a, 2));
        // The selected marker is exclusive: it moves from 0 to 2.
        assertEquals(View.GONE, marker(a, 0));
    }

    /** A camera that another app holds: opening it fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends HostCamera {
        /**
         * Only open is replaced; every other camera call keeps HostCamera's behaviour.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraLeavesScreenWithoutPreviewThroughTapsAndPause() {
        CameraActivity a = start();
        // Flash, shutter and the pause/resume cycle must all run with no open camera and without
        // throwing. The progress bar stays hidden because no capture starts.
        a.findViewById(R.id.flash).performClick();
        a.findViewById(R.id.button_capture).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
        controller.pause().resume().pause();
    }

    @Test
    public void deviceWithOneCameraOpensCameraZero() {
        // Leaves a single back camera at id 0. There is no front camera to switch to, so the
        // switch button is hidden.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CameraActivity a = start();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, a.findViewById(R.id.img_switch_camera).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xxxhdpi")
    public void tallPortraitScreenGetsThePreviewNearestInLandscape() {
        // Sizes are set on camera 1 before start(), which opens that id. The 360x740 dp screen at
        // xxxhdpi is 1440x2960 px, or 2960x1440 in landscape, and 1920x1080 is nearer to that than
        // 1280x720 on both sides.
        Camera.Parameters p = Camera.open(1).getParameters();
        setSizes(p, "1280x720,1920x1080", "1920x1080");
        // mCamera holds the loader object, and its mCameraInstance field is the opened Camera.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(start(), "mCamera"), "mCameraInstance");
        assertEquals(1920, camera.getParameters().getPreviewSize().width);
    }

    @Test
    public void flashLabelCyclesAndSwitchSwapsCamera() {
        CameraActivity a = start();
        TextView label = (TextView) a.findViewById(R.id.auto_flash_icon);
        // "Auto" matches the stored flash default, FLASH_MODE_AUTO, when nothing has been saved.
        // Each tap then moves the label Auto, On, Off.
        assertEquals("Auto", label.getText().toString());
        a.findViewById(R.id.flash).performClick();
        assertEquals("On", label.getText().toString());
        a.findViewById(R.id.flash).performClick();
        assertEquals("Off", label.getText().toString());

        assertEquals(View.VISIBLE, a.findViewById(R.id.img_switch_camera).getVisibility());
        a.findViewById(R.id.img_switch_camera).performClick();
        // Switching from id 1 opens id 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void settingsOpenWithPositionMaximumAndSliderShowsRebuiltFilter() {
        CameraActivity a = start();
        tapFilter(a, 2);
        GPUImageFilter before = shown();
        View settings = a.findViewById(R.id.Settingrel);
        settings.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.setrel).getVisibility());
        SeekView slider = (SeekView) a.findViewById(R.id.cameraseek_view);
        // The slider maximum for position 2 is 20, read from the filter's position in the strip.
        assertEquals(20, slider.getMax());

        // setProgress fires the SeekView callback even though it is not a user touch. The callback
        // sets AppHelper.cotras to 10 and rebuilds the filter at the current position as a new
        // instance.
        slider.setProgress(10);
        assertEquals(10f, AppHelper.cotras, 0f);
        GPUImageFilter rebuilt = shown();
        assertTrue(rebuilt instanceof GPUImageWitchFilter);
        assertNotSame(before, rebuilt);
        assertSame(mFilter(a), rebuilt);
        // The second filter in the Witch group reads the new value as a radius of 0.1 at step 10.
        GPUImageFilter bulge = ((GPUImageWitchFilter) rebuilt).getFilters().get(1);
        assertEquals(0.1f, (Float) ReflectionHelpers.getField(bulge, "radius"), 1e-5f);

        // A second tap on the settings button closes the panel again.
        settings.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.setrel).getVisibility());
    }

    @Test
    public void settingsAtStartRebuildTheFilterShownNotAnOlderPosition() {
        // A stale camerafilterpos must not decide which filter the slider rebuilds. The screen
        // starts on TiTan, so the rebuild has to stay TiTan.
        AppHelper.camerafilterpos = 5; // left by an older screen
        CameraActivity a = start();
        a.findViewById(R.id.Settingrel).performClick();
        ((SeekView) a.findViewById(R.id.cameraseek_view)).setProgress(3);
        assertTrue(shown() instanceof GPUImageTiTanFilter);
    }

    @Test
    public void settingsOfFilterWithoutMaximumShowToast() {
        CameraActivity a = start();
        // Position 14 is Pinch, the last entry. It has no slider maximum, so settings shows a
        // toast and the panel stays hidden.
        tapFilter(a, 14);
        assertTrue(shown() instanceof GPUImagePinchDistortionFilter);
        a.findViewById(R.id.Settingrel).performClick();
        assertEquals("Setting not Support this Filter", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.setrel).getVisibility());
    }

    /**
     * Writes a w by h JPEG and then sets the EXIF orientation tag in place. The decoded size stays
     * w by h while the tag asks for a rotation.
     */
    private static File jpegWithOrientation(File file, int w, int h, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(out.toByteArray());
        fos.close();
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void captureSavesPictureTurnedByExifDeletesTempAndOpensPreview() throws Exception {
        CameraActivity a = start();
        File made = jpegWithOrientation(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg"),
                40, 20, ExifInterface.ORIENTATION_ROTATE_90);
        // The capture is fed the bytes of this tagged 40x20 file.
        HostCamera.jpeg = Files.readAllBytes(made.toPath());
        // Runs AsyncTask work inline, so saving finishes within idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        a.findViewById(R.id.button_capture).performClick();
        idle();

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] saved = new File(pictures, "Funny Camera").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertEquals(saved[0].getAbsolutePath(), new File(AppHelper.imgpath).getAbsolutePath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getAbsolutePath(), bounds);
        // The 40x20 source tagged ROTATE_90 is saved as 20x40, so it was turned a quarter turn.
        assertEquals(20, bounds.outWidth);
        assertEquals(40, bounds.outHeight);
        File[] temp = new File(pictures, "MyCameraApp").listFiles();
        // The MyCameraApp temporary folder is empty afterwards, so the temporary file was deleted.
        assertEquals(0, temp == null ? 0 : temp.length);
        // The capture path sets "c", replacing the "g" from setUp.
        assertEquals("c", AppHelper.galorcam);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void captureThatCannotBeWrittenLetsTheUserTryAgain() throws Exception {
        CameraActivity a = start();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File temp = new File(pictures, "MyCameraApp");
        // A link to nothing: the temp folder neither exists nor can be made.
        Files.createSymbolicLink(temp.toPath(), new File(pictures, "missing").toPath());
        View shutter = a.findViewById(R.id.button_capture);
        shutter.performClick();
        idle();
        // After a failed write, the shutter is enabled again and the progress bar is hidden, so
        // the user can try again.
        assertTrue(shutter.isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());

        // A file where the temp folder should be: the picture cannot be written in it.
        assertTrue(temp.delete() && temp.createNewFile());
        shutter.performClick();
        idle();
        assertTrue(shutter.isEnabled());
        // Neither failure opens the preview.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Sets the raw parameter strings that the supported-size lists are read from, as
     * comma-separated WxH entries.
     */
    private static void setSizes(Camera.Parameters p, String preview, String picture) {
        p.set("preview-size-values", preview);
        p.set("picture-size-values", picture);
    }

    private static Size previewOf(Object pair) {
        return ReflectionHelpers.callInstanceMethod(pair, "previewSize");
    }

    /**
     * Calls selectSizePair(camera, w, h, 1) by reflection.
     */
    private static Object select(Object loader, Camera camera, int w, int h) {
        return ReflectionHelpers.callInstanceMethod(loader, "selectSizePair",
                ClassParameter.from(Camera.class, camera), ClassParameter.from(int.class, w),
                ClassParameter.from(int.class, h), ClassParameter.from(int.class, 1));
    }

    @Test
    public void selectSizePairPicksNearestSameRatioPairOrNoneWithin2000() {
        CameraActivity a = start();
        Object loader = ReflectionHelpers.getField(a, "mCamera");
        Camera camera = ReflectionHelpers.getField(loader, "mCameraInstance");
        Camera.Parameters p = camera.getParameters();
        // 640x480 is nearest but has no 4:3 picture size, so the 16:9 1280x720 is chosen.
        setSizes(p, "640x480,1920x1080,1280x720", "3840x2160");
        camera.setParameters(p);
        Object pair = select(loader, camera, 700, 500);
        assertEquals(1280, previewOf(pair).getWidth());
        assertEquals(720, previewOf(pair).getHeight());
        Size picture = ReflectionHelpers.callInstanceMethod(pair, "pictureSize");
        assertEquals(3840, picture.getWidth());
        // For a 2920x2080 target, the nearest offer, 1920x1080, is 1000 short on each side (2000
        // in total), and no pair is returned.
        assertNull(select(loader, camera, 1920 + 1000, 1080 + 1000));

        setSizes(p, "4000x3000", "4000x3000");
        camera.setParameters(p);
        try {
            // With only 4000x3000 offered, setupCamera(1) finds no pair and throws with this
            // message.
            ReflectionHelpers.callInstanceMethod(loader, "setupCamera", ClassParameter.from(int.class, 1));
            fail();
        } catch (RuntimeException e) {
            assertEquals("Could not find suitable preview size.", e.getMessage());
        }
    }

    @Test
    public void rotateRightFollowsExifOrientation() throws Exception {
        CameraActivity a = start();
        // 90 is taken by the capture test.
        int[] tags = {ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270};
        int[] degrees = {180, 270};
        for (int i = 0; i < tags.length; i++) {
            // Each file is 40x20 and carries one of the tags.
            File file = jpegWithOrientation(new File(a.getCacheDir(), "r" + i + ".jpg"), 40, 20, tags[i]);
            // exifToDegrees maps ROTATE_180 to 180 and ROTATE_270 to 270.
            int d = ReflectionHelpers.callStaticMethod(CameraActivity.class, "exifToDegrees",
                    ClassParameter.from(int.class, tags[i]));
            assertEquals(degrees[i], d);
            Bitmap rotated = a.Rotate_Right(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), file);
            // A 180 turn keeps 40x20 and a 270 turn swaps it to 20x40; only the dimensions are
            // checked.
            assertEquals(d == 180 ? 40 : 20, rotated.getWidth());
            assertEquals(d == 180 ? 20 : 40, rotated.getHeight());
        }
    }
}
