/*
 * Seeds Robolectric's ActivityManager shadow before MainActivity is built, so RAM reads made
 * during setup see those figures. It then walks the content view tree depth first and prints each
 * text view's text and each gauge's value, each prefixed by its resource entry name.
 */
package com.garlelio.ram.boster;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user does, on a device with -DtotalMem and -DavailMem bytes of RAM (4 GB
 * and 1 GB when not given), and prints what the screen shows. Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = Long.getLong("totalMem", 4L << 30);
        info.availMem = Long.getLong("availMem", 1L << 30);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // setup() runs create, start and resume and makes the activity visible, so the fragment's
        // views exist before printing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A view without an id gets an empty prefix, since resolving NO_ID as a resource name
        // would throw.
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            System.out.println(id + ": " + ((TextView) view).getText());
        } else if (view instanceof DashedCircularProgress) {
            System.out.println(id + ": " + ((DashedCircularProgress) view).getValue());
        }
        // This is separate from the branch above because a gauge can hold children, such as the
        // inner ring, and those are printed too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
