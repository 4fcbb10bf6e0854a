/*
 * Drives the app's "One tap clean" launcher entry end to end under Robolectric, with two shadows
 * swapped in: one gives WallpaperManager a fixed wallpaper, the other records every package passed
 * to killBackgroundProcesses, in call order. setUp resets the app's static state and the kill
 * list, then paints an 80×40 wallpaper black on the left half and white on the right, so any blur
 * shows up as grey near the seam. Each test installs apps and running services through PhoneApps,
 * starts AppShortcutActivity from the resolved launcher intent and advances the main looper clock.
 * It then checks the kill list, the saved time of the last full pass and the text of the
 * DoneActivity that opens.
 */
package rh.rach.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rh.rach.battery.activities.AppShortcutActivity;
import rh.rach.battery.activities.DoneActivity;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: one tap clean from its own launcher entry, then the done screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OneTapCleanTest.SetWallpaper.class, OneTapCleanTest.KilledPackages.class})
public class OneTapCleanTest {

    /**
     * The phone's wallpaper. Robolectric's own WallpaperManager shadow cannot load on this
     * android-all (it names android.app.wallpaper.WallpaperDescription), so this one replaces it.
     */
    @Implements(WallpaperManager.class)
    public static class SetWallpaper {
        /**
         * Static because Robolectric creates the shadow instance itself, so the test can only
         * reach it through the class. setUp replaces it before every test.
         */
        static Drawable wallpaper;

        /**
         * The activity's background is built from whatever this returns, so its size and pixels
         * trace back to the bitmap painted in setUp.
         */
        @Implementation
        protected Drawable getDrawable() {
            return wallpaper;
        }
    }

    /**
     * Robolectric's ActivityManager keeps only the last package killed; this keeps them all.
     */
    @Implements(ActivityManager.class)
    public static class KilledPackages extends ShadowActivityManager {
        /**
         * Static, so it outlives a test; setUp clears it. A list rather than a set, so tests can
         * assert both the order of kills and that no package was killed twice.
         */
        static final List<String> killed = new ArrayList<>();

        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Recorded before delegating, so the parent shadow still keeps its own record of the
            // last package.
            killed.add(packageName);
            super.killBackgroundProcesses(packageName);
        }
    }

    Application app;
    Bitmap wallpaper;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.reset();
        KilledPackages.killed.clear();
        // Half black, half white: blurring greys the seam.
        wallpaper = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        // Columns 0–39 are black and 40–79 are white, so the seam lies between x=39 and x=40 on
        // every row.
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 40; y++) {
                wallpaper.setPixel(x, y, x < 40 ? Color.BLACK : Color.WHITE);
            }
        }
        SetWallpaper.wallpaper = new BitmapDrawable(app.getResources(), wallpaper);
    }

    /**
     * The launcher entry labelled "One tap clean".
     */
    Intent oneTapEntry() {
        // Restricted to this app's own package, so launcher entries that tests install for other
        // apps can never match.
        PackageManager pm = app.getPackageManager();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : pm.queryIntentActivities(launch, 0)) {
            if (entry.loadLabel(pm).toString().equals("One tap clean")) {
                // Narrows the same MAIN/LAUNCHER intent to the matched activity, so the built
                // activity receives exactly what a launcher tap would send.
                return launch.setClassName(app, entry.activityInfo.name);
            }
        }
        // Reached when no entry's label equals "One tap clean" exactly; a wrong case or extra
        // spaces also end here.
        throw new AssertionError("no One tap clean launcher entry");
    }

    /**
     * Taps the entry, lets the pass run and returns the done screen it opens.
     */
    DoneActivity tapOneTapClean() {
        Activity clean = Robolectric.buildActivity(AppShortcutActivity.class, oneTapEntry()).setup().get();
        // Fifteen seconds of looper time is enough for every delayed step of a pass in these
        // tests, including the three-app case.
        Screens.idleFor(15000);
        assertTrue(clean.isFinishing());
        return openDone(clean);
    }

    DoneActivity openDone(Activity from) {
        // Pops the next queued start. If nothing was started, the call below throws a
        // NullPointerException rather than failing the assertion.
        Intent done = shadowOf(from).getNextStartedActivity();
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        return Robolectric.buildActivity(DoneActivity.class, done).setup().get();
    }

    String doneText(Activity done) {
        // Joins the visible texts so a failed assertion prints the whole done panel. Callers only
        // check how the joined string starts or what it contains.
        return String.join(" | ", Screens.texts(done.findViewById(R.id.tvAppClear)));
    }

    static void assertGrey(int pixel, int above, int below) {
        int red = Color.red(pixel);
        // Only red is read, because the wallpaper is pure black and white and a blur of it stays
        // grey. For example, assertGrey(p, 20, 120) accepts a red value from 21 to 119.
        assertTrue("grey " + red, red > above && red < below);
    }

    long previousPass() {
        SharedPreferences prefs = app.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Reads the same preference file and key the pass writes. It returns 0 when nothing was
        // saved, which the cut-short test relies on.
        return prefs.getLong(app.getString(R.string.shared_previous_time), 0);
    }

    @Test
    public void cleansEachAppOverTheBlurredWallpaperThenSaysHowMany() {
        PhoneApps.install("com.example.notes", "Notes", true);
        PhoneApps.install("com.example.music", "Music", true);
        PhoneApps.install("com.example.maps", "Maps", true);
        // One running service per installed app, in this order. The kill list is expected to
        // follow the same order.
        PhoneApps.runServices("com.example.notes", "com.example.music", "com.example.maps");

        Activity clean = Robolectric.buildActivity(AppShortcutActivity.class, oneTapEntry()).setup().get();
        // The blurred background keeps the wallpaper's 80×40 size. Column 32 is eight pixels left
        // of the seam, so any grey there shows the blur spread.
        Bitmap background = ((BitmapDrawable) clean.findViewById(R.id.rlAppShortcutMain).getBackground()).getBitmap();
        assertEquals(80, background.getWidth());
        assertEquals(40, background.getHeight());
        assertGrey(background.getPixel(32, 20), 20, 120);
        assertTrue(((ImageView) clean.findViewById(R.id.iv_drawable)).getDrawable() instanceof CircularProgressDrawable);

        Screens.idleFor(15000);
        // Only after idling: the kills are spaced over time rather than all made during setup.
        assertEquals(Arrays.asList("com.example.notes", "com.example.music", "com.example.maps"), KilledPackages.killed);
        assertTrue(clean.isFinishing());
        DoneActivity done = openDone(clean);
        assertTrue(doneText(done), doneText(done).startsWith("3 Apps are cleaned"));
        // The finished pass stores its completion time, which must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - previousPass()) < 60000);
        done.findViewById(R.id.ivClose).performClick();
        assertTrue(done.isFinishing());

        // Again within three minutes: straight to the done screen, nothing killed.
        KilledPackages.killed.clear();
        Activity again = Robolectric.buildActivity(AppShortcutActivity.class, oneTapEntry()).setup().get();
        // No idling is needed here: inside the three-minute wait, setup alone finishes the
        // activity and queues the done screen.
        assertTrue(again.isFinishing());
        assertEquals(Collections.emptyList(), KilledPackages.killed);
        assertTrue(doneText(openDone(again)).contains("You have just optimized"));
    }

    @Test
    public void withNoSuchAppItSaysNoneWereFound() {
        PhoneApps.install("com.example.notes", "Notes", true);
        DoneActivity done = tapOneTapClean();
        // Notes is installed but has no running service, so there is nothing to clean.
        assertTrue(doneText(done), doneText(done).startsWith("No Background Running apps are found!"));
        done.findViewById(R.id.tvDone).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void collectsOnlyOtherLauncherAppsOncePerLabel() {
        PhoneApps.install("com.example.notes", "Notes", true);
        PhoneApps.install("com.other.notes", "NOTES", true);
        PhoneApps.install("com.example.sync", "Sync", false);
        // Sync has no launcher activity, the app's own package is itself, and com.other.notes has
        // the label NOTES, which repeats "Notes" in another case. The test expects only
        // com.example.notes to be cleaned, so labels must match regardless of case.
        PhoneApps.runServices("com.example.sync", app.getPackageName(), "com.example.notes", "com.other.notes");

        DoneActivity done = tapOneTapClean();
        assertEquals(Collections.singletonList("com.example.notes"), KilledPackages.killed);
        assertTrue(doneText(done), doneText(done).startsWith("1 Apps are cleaned"));
    }

    @Test
    public void theWaitIsThreeMinutesFromTheLastFullPass() {
        PhoneApps.install("com.example.notes", "Notes", true);
        PhoneApps.runServices("com.example.notes");
        PreferenceManager2 prefs = PreferenceManager2.getInstance(app);
        String key = app.getString(R.string.shared_previous_time);

        // 170 s is under the 180 s wait, so setup alone must kill nothing.
        prefs.putLong(key, System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(170));
        Robolectric.buildActivity(AppShortcutActivity.class, oneTapEntry()).setup();
        assertEquals(Collections.emptyList(), KilledPackages.killed);

        // Exactly three minutes earlier; a few more milliseconds pass before the activity reads
        // it, so the wait is over and the single app is cleaned.
        prefs.putLong(key, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(3));
        assertTrue(doneText(tapOneTapClean()).startsWith("1 Apps are cleaned"));
    }

    @Test
    public void aPassCutShortDoesNotStartTheWait() {
        PhoneApps.install("com.example.notes", "Notes", true);
        PhoneApps.install("com.example.music", "Music", true);
        PhoneApps.runServices("com.example.notes", "com.example.music");

        // Destroyed without idling: only the first app is killed during the lifecycle calls, and
        // the remaining kills are still pending.
        Robolectric.buildActivity(AppShortcutActivity.class, oneTapEntry()).create().start().resume().pause().stop().destroy();
        assertEquals(Collections.singletonList("com.example.notes"), KilledPackages.killed);
        Screens.idleFor(15000);
        // Idling after destroy must neither finish the pass nor save its time, so a new tap is not
        // held back by the wait.
        assertEquals(0, previousPass());
        assertTrue(doneText(tapOneTapClean()).startsWith("2 Apps are cleaned"));
    }

    @Test
    public void blurBitmapIsABlurredCopy() {
        // Called directly on the bitmap from setUp, without going through any activity.
        Bitmap blurred = AppUtils.blurBitmap(wallpaper, app);
        assertEquals(80, blurred.getWidth());
        assertEquals(40, blurred.getHeight());
        // Columns 0 and 79 lie far enough from the seam to stay pure black and pure white.
        assertEquals(Color.BLACK, blurred.getPixel(0, 20));
        assertEquals(Color.WHITE, blurred.getPixel(79, 20));
        // The seam spreads about a dozen pixels each way, further than scaling alone would.
        assertGrey(blurred.getPixel(32, 20), 20, 120);
        assertGrey(blurred.getPixel(48, 20), 135, 235);
        // Column 39 of the source is still black, so blurBitmap left its input unchanged and
        // returned a new bitmap.
        assertEquals(Color.BLACK, wallpaper.getPixel(39, 20));
    }
}
