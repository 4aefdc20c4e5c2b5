/*
 * Drives MainActivity under Robolectric against shadowed system services. Each test starts on a 4
 * GB device with 1 GB available. The helpers change those figures, install packages, read views
 * and step the main looper. A boost is a tap, new memory figures and five seconds of looper time.
 * Afterwards the tests read the screen, the LastBoostInfo preferences, the killed package and the
 * latest alert dialog.
 */
package com.garlelio.ram.boster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelio.ram.boster.Fragments.CleanFragment;
import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * 2^30 bytes, so whole multiples format as "N.00 GB".
     */
    private static final long GB = 1L << 30;
    /**
     * Pattern for the stored boost time: a four-digit year, then two-digit month, day, hour,
     * minute and second.
     */
    private static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
    private final Context app = RuntimeEnvironment.getApplication();
    private final ActivityManager activityManager =
            (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private MainActivity activity;

    @Before
    public void launch() {
        // The memory shadow must be set before the activity is built, because the screen reads RAM
        // during setup.
        setMemory(4 * GB, GB);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void setMemory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        shadowOf(activityManager).setMemoryInfo(info);
    }

    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private float gauge() {
        return ((DashedCircularProgress) activity.findViewById(R.id.circle_progress_view)).getValue();
    }

    private boolean toastShown() {
        ArrayList<View> found = new ArrayList<>();
        // The toast stub adds its bar to the decor view, so finding its text there means the toast
        // is on screen.
        activity.getWindow().getDecorView().findViewsWithText(found, "RAM Boosting....", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private boolean untouchable() {
        // During a boost the screen blocks touches by setting this window flag.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /** Taps the boost image, lets the device free RAM down to availableAfter, and waits the 5 s. */
    private AlertDialog boost(long availableAfter) {
        activity.findViewById(R.id.boost).performClick();
        return finishBoost(availableAfter);
    }

    /**
     * Sets the post-boost reading before advancing the clock, so the delayed work reads it.
     * Returns null if no dialog was ever shown.
     */
    private AlertDialog finishBoost(long availableAfter) {
        setMemory(4 * GB, availableAfter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void launchShowsRamReadingsAndNoBoostYet() {
        // Used is 4 GB minus 1 GB available, which is 3 GB, and 3 of 4 is 75.0 %; the gauge takes
        // 75 as its value.
        assertEquals("3.00 GB", text(R.id.usedmemory));
        assertEquals("1.00 GB", text(R.id.freememory));
        assertEquals("4.00 GB", text(R.id.totalmemory));
        assertEquals("75.0 %", text(R.id.txtpercent));
        assertEquals(75f, gauge(), 0.01);
        // With no stored boost, both fields show the word null.
        assertEquals("null", text(R.id.txtlastboost));
        assertEquals("null", text(R.id.txtmemorycleaned));
    }

    @Test
    public void boostKillsUserAppsRereadsStoresAndReports() {
        install("com.example.notes", 0);
        install("com.android.phone", ApplicationInfo.FLAG_SYSTEM);
        activity.findViewById(R.id.boost).performClick();
        // These are checked right after the tap, before any looper time passes.
        assertTrue(untouchable());
        assertTrue(toastShown());

        AlertDialog dialog = finishBoost(2 * GB);
        assertFalse(untouchable());
        assertFalse(toastShown());
        // The shadow keeps the last package passed to killBackgroundProcesses; it is the notes
        // app, not the system app.
        assertEquals("com.example.notes", shadowOf(activityManager).getBackgroundPackage());
        // Re-read after five seconds: 2 GB available of 4 leaves 2 GB used, which is 50.0 %.
        assertEquals("2.00 GB", text(R.id.usedmemory));
        assertEquals("2.00 GB", text(R.id.freememory));
        assertEquals("50.0 %", text(R.id.txtpercent));
        assertEquals(50f, gauge(), 0.01);
        String date = activity.getSharedPreferences("LastBoostInfo", Context.MODE_PRIVATE).getString("date", null);
        assertTrue(date, date.matches(DATE));
        assertEquals(date, text(R.id.txtlastboost));
        // Cleaned is available after minus available before: 2 GB - 1 GB = 1 GB, shown and stored
        // as formatted text.
        assertEquals("1.00 GB", text(R.id.txtmemorycleaned));
        assertEquals("1.00 GB", activity.getSharedPreferences("LastBoostInfo", Context.MODE_PRIVATE).getString("memory", null));
        assertEquals("RAM Successfully Boosted", shadowOf(dialog).getTitle());
        assertEquals("Process Killed:3\nMemory Cleaned:1.00 GB", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void closingTheScreenDuringTheBoostDoesNotCrash() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.boost).performClick();
        // The screen is destroyed while the five-second task is still pending, and finishBoost
        // then runs that task; the test passes if nothing throws.
        controller.pause().stop().destroy();
        finishBoost(2 * GB);
    }

    @Test
    public void boostSkipsSystemAppsAndItself() {
        install("com.android.phone", ApplicationInfo.FLAG_SYSTEM);
        boost(2 * GB);
        // Null means no package reached killBackgroundProcesses at all.
        assertNull(shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void okRefreshesTheScreenAndResetsTheBaseline() {
        View before = activity.findViewById(R.id.usedmemory);
        AlertDialog dialog = boost(2 * GB);
        setMemory(4 * GB, 3 * GB);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A different view object shows that OK rebuilt the screen rather than updating the old
        // views.
        assertNotSame(before, activity.findViewById(R.id.usedmemory));
        // Re-read from the 3 GB set just before OK: 4 - 3 = 1 GB used, which is 25.0 %.
        assertEquals("1.00 GB", text(R.id.usedmemory));
        assertEquals("25.0 %", text(R.id.txtpercent));

        boost(GB + GB / 2);
        // The refresh took 3 GB available as the new baseline, so 1.5 GB afterwards gives 1.5 - 3
        // = -1.5 GB; with the launch baseline of 1 GB the result would be 0.50 GB.
        assertEquals("Memory Cleaned:-1.50 GB", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().split("\n")[1]);
    }

    @Test
    public void pressingTheBoostImageSwapsItsPictureAndStillBoosts() {
        ImageView boost = activity.findViewById(R.id.boost);
        boost.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.boostbgpressed, shadowOf(boost.getDrawable()).getCreatedFromResId());
        boost.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.drawable.boostbg, shadowOf(boost.getDrawable()).getCreatedFromResId());
        // Runs any work posted by the release before checking that the boost began.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(untouchable());
    }

    @Test
    public void relaunchShowsTheLastBoost() {
        boost(2 * GB);
        String date = text(R.id.txtlastboost);
        // A fresh activity keeps no in-memory state from the first one, so these values come from
        // the LastBoostInfo preferences.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(date.matches(DATE));
        assertEquals(date, text(R.id.txtlastboost));
        assertEquals("1.00 GB", text(R.id.txtmemorycleaned));
    }

    @Test
    public void buttonPressOpensTheUriInTheActivity() {
        Uri uri = Uri.parse("https://example.com/ram");
        ((CleanFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).onButtonPressed(uri);
        // The fragment's callback reaches onFragmentInteraction, and the shadow records the
        // started intent instead of launching it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getData());
    }
}
