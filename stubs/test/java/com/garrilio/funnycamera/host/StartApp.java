// The start of the app in its host: Robolectric launches MainActivity from the launcher intent on
// the device stand-in and reports the first screen's buttons. Run it with the README's command.
package com.garrilio.funnycamera.host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilio.funnycamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Runs first, so the launched activity finds the GL version, cameras and storage that
        // Device configures.
        Device.setUp();
        // Taken from the package manager, so the activity started is the one the manifest marks as
        // the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume and makes it visible, which
        // isShown below depends on.
        Activity main = Robolectric.buildActivity(classOf(launcher), launcher).setup().get();
        System.out.println("Started " + main.getClass().getSimpleName() + " from the launcher");
        for (int id : new int[]{R.id.camera, R.id.galleryrel, R.id.myworkrel}) {
            View button = main.findViewById(id);
            System.out.println("  button '" + words(button) + "' "
                    + (button.isShown() ? "shown" : "hidden"));
        }
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so the method needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins, depth first and with no separators, the text of every TextView under the view. A
     * group holding an icon and a TextView saying "Camera" gives "Camera", and a view without text
     * gives "".
     */
    public static String words(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(words(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
