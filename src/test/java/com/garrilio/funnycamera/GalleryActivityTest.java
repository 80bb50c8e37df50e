/*
 * Drives the gallery route end to end, with Robolectric shadows in place of intents, activity
 * results and the main looper. pickAndOpen is where each success or failure check starts: it
 * grants permissions, taps Gallery on MainActivity, writes the given bytes to a cache file,
 * returns that file as the picker's result, runs the looper and then builds the GalleryActivity
 * that was started. AppHelper's static fields carry the picture, the saved path and the source
 * flag between screens, so setUp resets them before every test. The last test instead replays
 * failing picks on each of three picker screens.
 */
package com.garrilio.funnycamera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garrilio.funnycamera.host.Device;
import com.garrilio.funnycamera.utils.GPUImageFilterTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main "Gallery" -> picker -> GalleryActivity -> filter, Save -> preview -> Home. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void setUp() {
        Device.setUp();
        // These static fields outlive a test, so leftovers from an earlier one are cleared here.
        AppHelper.orignalbitmap = null;
        AppHelper.galorcam = "c";
        AppHelper.imgpath = "";
    }

    /** Runs MainActivity's Gallery route with a picked file holding the bytes; returns the started GalleryActivity. */
    private GalleryActivity pickAndOpen(byte[] picked) throws Exception {
        // Permissions are granted before MainActivity is built, so the Gallery tap is tested with
        // access already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.galleryrel).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        FileOutputStream out = new FileOutputStream(file);
        out.write(picked);
        out.close();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Runs the work the result handler posted to the main looper, which is where the next
        // activity gets started.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity must finish once it hands the picture on.
        assertTrue(main.isFinishing());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    @Test
    public void pickedPictureIsFilteredSavedAndPreviewed() throws Exception {
        // A 4:3 picture larger than the test screen, so the decode must scale it down.
        Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        big.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        GalleryActivity gallery = pickAndOpen(jpeg.toByteArray());

        int screenWidth = gallery.getResources().getDisplayMetrics().widthPixels;
        // The bitmap is fitted to the screen width and keeps 4:3, with integer division: at 320
        // pixels wide it must be 320 by 240.
        assertEquals(screenWidth, AppHelper.orignalbitmap.getWidth());
        assertEquals(screenWidth * 3 / 4, AppHelper.orignalbitmap.getHeight());
        assertSame(gallery, GalleryActivity.galleryActivity);
        // Passes when there is no action bar or when it is hidden.
        assertTrue(gallery.getSupportActionBar() == null || !gallery.getSupportActionBar().isShowing());

        // The strip binds and applies its first filter; a tap on another applies that one.
        RecyclerView strip = gallery.findViewById(R.id.filter_listView);
        // RecyclerView adds child views only during layout, so without measure and layout
        // getChildAt(1) would be null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, screenWidth, 200);
        // Classes are compared, not objects, because createFilterForType returns a new instance on
        // each call.
        Object first = ReflectionHelpers.getField(gallery, "mFilter");
        assertEquals(GPUImageFilterTools.createFilterForType(gallery,
                GPUImageFilterTools.filterList().get(0).getFilterType()).getClass(), first.getClass());
        strip.getChildAt(1).findViewById(R.id.filter_root).performClick();
        assertEquals(GPUImageFilterTools.createFilterForType(gallery,
                GPUImageFilterTools.filterList().get(1).getFilterType()).getClass(),
                ReflectionHelpers.getField(gallery, "mFilter").getClass());

        // Makes AsyncTask work run inline on the calling thread, so the save has finished by the
        // time the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        gallery.findViewById(R.id.savebtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The save writes its output path into AppHelper.imgpath.
        File saved = new File(AppHelper.imgpath);
        assertTrue(saved.isFile());
        // Canonical paths are compared, so different spellings of the same folder still match.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Funny Camera").getCanonicalPath(), saved.getParentFile().getCanonicalPath());
        // Here the flag is "g" and Home below starts nothing; MyWorkTest sets "c" and expects
        // CameraActivity instead.
        assertEquals("g", AppHelper.galorcam);
        // The gallery screen stays open after saving.
        assertTrue(!gallery.isFinishing());

        Intent previewIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.Homerel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For a gallery picture Home only closes the preview: no camera screen is started.
        assertTrue(preview.isFinishing());
        // getNextStartedActivity returns null when nothing was started.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void pickedFileThatIsNoPictureEndsTheScreen() throws Exception {
        // As on a device, bytes that are no picture decode to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        GalleryActivity gallery = pickAndOpen("not a picture at all".getBytes("UTF-8"));
        // No bitmap is kept for bytes that do not decode, and the screen closes with a toast.
        assertNull(AppHelper.orignalbitmap);
        assertTrue(gallery.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** Hands the screen's picker the result and reports whether the screen carried on with it. */
    private static boolean pickLeavesScreen(Activity screen, int button, Uri picked) {
        screen.findViewById(button).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        // A screen carries on if it finishes or starts another activity; reading the next started
        // activity also takes it off the shadow's queue.
        return screen.isFinishing() || shadowOf(screen).getNextStartedActivity() != null;
    }

    @Test
    public void pickThatCannotBeOpenedOrCopiedKeepsEachPickerScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // This file is never written, so opening its URI fails.
        Uri missing = Uri.fromFile(new File(cache, "missing"));
        File picture = new File(cache, "picture");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // This is the folder under the storage root that the picked file is copied into; saved
        // pictures go under Pictures instead.
        File tempFolder = new File(Environment.getExternalStorageDirectory(), "Funny Camera");

        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] screens = new Class[] {MainActivity.class, MyWorkStartActivity.class, MyWorkActivity.class};
        int[] buttons = {R.id.galleryrel, R.id.gallbtn, R.id.gallbtn};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity(screens[i]).setup().get();
            // A pick that cannot be opened must leave the screen open and start nothing.
            assertFalse(pickLeavesScreen(screen, buttons[i], missing));

            // A file where the temp folder should be: the pick cannot be copied.
            assertTrue(tempFolder.delete() && tempFolder.createNewFile());
            assertFalse(pickLeavesScreen(screen, buttons[i], Uri.fromFile(picture)));
            // Removes the file so the next screen starts without it.
            assertTrue(tempFolder.delete());
        }
    }
}
