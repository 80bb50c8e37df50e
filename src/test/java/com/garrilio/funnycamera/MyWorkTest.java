/*
 * Drives the My Work grid, the saved-picture screens and the capture preview through Robolectric,
 * starting each screen from the intent the previous one sent. setUp empties the Pictures/Funny
 * Camera folder, turns ads on, clears GalleryActivity's static reference and grants permissions,
 * so each test begins with no saved pictures. picture writes small JPEGs into that folder;
 * openGridFromMain and start turn intents into activities; count reads the grid's adapter; tapCell
 * binds and taps one cell by hand; answerDelete answers the delete dialog. The grid can be reached
 * from MainActivity or from the preview, and each route leads to a different saved-picture screen.
 */
package com.garrilio.funnycamera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.funnycamera.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The capture preview, the My Work grid and the saved picture, as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    private File folder;

    @Before
    public void setUp() {
        Device.setUp();
        // This is the same folder the gallery save writes to, so the grid lists what the app
        // saved.
        folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Funny Camera");
        folder.mkdirs();
        for (File f : folder.listFiles()) {
            f.delete();
        }
        // getInstance throws unless FastSave.init ran first, so this relies on init having been
        // called while the application was set up; false leaves ads on.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // A GalleryActivity left from an earlier test would otherwise stay in this static field.
        GalleryActivity.galleryActivity = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void mainsMyWorkListsOneCellPerFileOrTheEmptyState() throws IOException {
        Activity grid = start(openGridFromMain());
        // With an empty folder the grid shows its empty-state view and no cells.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.rltv_nodata).getVisibility());
        assertEquals(0, count(grid));

        picture("a.jpg");
        picture("b.jpg");
        // A fresh grid is started because the first one listed the folder before the files were
        // written.
        grid = start(openGridFromMain());
        assertEquals(View.GONE, grid.findViewById(R.id.rltv_nodata).getVisibility());
        assertEquals(2, count(grid));
    }

    /** The shared stream is a content URI that a receiving app can open to read the picture. */
    private static void assertSharesPicture(Activity from, Intent share, File picture) throws IOException {
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Without this flag the receiving app could not read the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver checks that the URI resolves to the file itself;
        // the loop reads until read returns -1, and the bytes must match exactly.
        try (InputStream in = from.getContentResolver().openInputStream(stream)) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, n);
            }
            assertArrayEquals(Files.readAllBytes(picture.toPath()), read.toByteArray());
        }
    }

    @Test
    public void cellOpensSavedPictureWithShareAndDeleteThatAsksAndRefreshesTheGrid() throws IOException {
        picture("a.jpg");
        picture("b.jpg");
        Activity grid = start(openGridFromMain());
        Intent open = tapCell(grid, 0);
        assertEquals(SavedImageStartActivity.class.getName(), open.getComponent().getClassName());
        // Tapping a cell stores the picture's path in AppHelper.file_saved_image_path.
        File shown = new File(AppHelper.file_saved_image_path);
        assertEquals(folder, shown.getParentFile());
        Activity saved = start(open);

        saved.findViewById(R.id.rltv_share).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertSharesPicture(saved, share, shown);

        // Cancelling keeps both the file and the screen.
        answerDelete(saved, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown.exists());
        assertFalse(saved.isFinishing());

        answerDelete(saved, DialogInterface.BUTTON_POSITIVE);
        assertFalse(shown.exists());
        // The grid still open underneath is refreshed to one cell after the delete.
        assertEquals(1, count(grid));
        assertTrue(saved.isFinishing());

        // Home leaves both the picture and the grid under it.
        Activity other = start(tapCell(grid, 0));
        other.findViewById(R.id.rltv_home).performClick();
        assertTrue(other.isFinishing());
        // Home finishes the grid too, not only the picture screen.
        assertTrue(grid.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes a missing file as null, as a device does
    public void previewsMyWorkLeadsToSavedPictureWhoseDeleteRefreshesMyWorkActivity() throws IOException {
        AppHelper.imgpath = picture("a.jpg").getPath();
        picture("b.jpg");
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        preview.findViewById(R.id.myworkrel).performClick();
        Intent toGrid = shadowOf(preview).getNextStartedActivity();
        // From the preview, My Work opens MyWorkActivity rather than MyWorkStartActivity, and a
        // cell there opens SavedImageActivity rather than SavedImageStartActivity.
        assertEquals(MyWorkActivity.class.getName(), toGrid.getComponent().getClassName());
        assertTrue(preview.isFinishing());
        Activity grid = start(toGrid);
        assertEquals(2, count(grid));

        Intent open = tapCell(grid, 1);
        assertEquals(SavedImageActivity.class.getName(), open.getComponent().getClassName());
        File shown = new File(AppHelper.file_saved_image_path);
        Activity saved = start(open);
        saved.findViewById(R.id.rltv_share).performClick();
        assertSharesPicture(saved, shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), shown);
        // A picture gone from the folder is not shared.
        assertTrue(shown.delete());
        saved.findViewById(R.id.rltv_share).performClick();
        // No chooser is started for a file that no longer exists.
        assertNull(shadowOf(saved).getNextStartedActivity());
        // Deleting a picture that is already gone still finishes the screen, and the grid drops to
        // the one file left.
        answerDelete(saved, DialogInterface.BUTTON_POSITIVE);
        assertFalse(shown.exists());
        assertEquals(1, count(grid));
        assertTrue(saved.isFinishing());
    }

    @Test
    public void previewShowsThePictureSharesItAndHomeGoesBackToTheCamera() throws IOException {
        AppHelper.imgpath = picture("p.jpg").getPath();
        // "c" marks a camera picture, for which Home goes back to CameraActivity.
        AppHelper.galorcam = "c";
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        // A drawable means the picture at imgpath was decoded and shown.
        assertNotNull(((ImageView) preview.findViewById(R.id.PreviewImage)).getDrawable());

        preview.findViewById(R.id.Sharerel).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertSharesPicture(preview, share, new File(AppHelper.imgpath));

        // Ads are on: Home shows the interstitial, whose closing goes back to the camera.
        preview.findViewById(R.id.Homerel).performClick();
        Intent back = shadowOf(preview).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), back.getComponent().getClassName());
        // The preview closes as the camera screen starts.
        assertTrue(preview.isFinishing());
    }

    private Intent openGridFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myworkrel).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWorkStartActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of making callers declare the checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static int count(Activity grid) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) grid.findViewById(R.id.rv_mywork)).getAdapter();
        // A grid with no adapter counts as zero cells.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Builds and binds the cell at {@code position}, taps its picture and returns the started intent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Intent tapCell(Activity grid, int position) {
        RecyclerView rv = grid.findViewById(R.id.rv_mywork);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Creates and binds the holder directly with view type 0, skipping layout; raw types are
        // used because the adapter's holder type is not known here.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.img_mywork_image).performClick();
        return shadowOf(grid).getNextStartedActivity();
    }

    private static void answerDelete(Activity saved, int button) {
        saved.findViewById(R.id.rltv_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs work the button posted, such as the refresh and finish, before the checks that
        // follow.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private File picture(String name) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 JPEG is enough to decode, and try-with-resources closes the stream before
            // the file is used.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
