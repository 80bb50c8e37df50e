/*
 * Checks that the package's launch intent opens MainActivity with its action bar hidden and its
 * three buttons labelled Camera, Gallery and My Work, and that ImagePreviewActivity loads its
 * title font from the assets.
 */
package com.garrilio.funnycamera;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.garrilio.funnycamera.host.Device;
import com.garrilio.funnycamera.host.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void launcherOpensMainWithItsButtonsAndNoActionBar() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // StartApp.classOf gives the activity class, which is then built with the launch intent
        // itself.
        Activity main = Robolectric.buildActivity(StartApp.classOf(launcher), launcher).setup().get();

        assertTrue(main instanceof MainActivity);
        // Unlike the gallery test, this one requires an action bar to exist, only hidden.
        assertFalse(((AppCompatActivity) main).getSupportActionBar().isShowing());
        assertEquals("Camera", StartApp.words(main.findViewById(R.id.camera)));
        assertEquals("Gallery", StartApp.words(main.findViewById(R.id.galleryrel)));
        assertEquals("My Work", StartApp.words(main.findViewById(R.id.myworkrel)));
    }

    @Test
    public void titleFontIsLoadedFromTheAssets() {
        // An empty path lets the preview start with no picture to show.
        AppHelper.imgpath = "";
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        TextView title = preview.findViewById(R.id.titletext);
        // Robolectric's typeface shadow records the asset path as the family name, so it must
        // equal titlefont_path.
        assertEquals(AppHelper.titlefont_path,
                shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
    }
}
