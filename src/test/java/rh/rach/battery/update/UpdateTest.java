/*
 * Tests the store update check that MainActivity runs on start, and the rules of
 * VersionComparer.isUpdateAvailable. The server tests start a StubServer on fixed local ports and
 * open MainActivity. A newer store version must show an AlertDialog whose positive button opens
 * the app's market page; the same version, a store file without this app or a stopped server must
 * show nothing. The other tests write a version name and last update time into this app's
 * PackageInfo and call isUpdateAvailable directly. stopServer stops any server left running after
 * each test, so the ports are free for the next one.
 */
package rh.rach.battery.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import rh.rach.battery.Screens;
import rh.rach.battery.activities.MainActivity;
import rh.rach.battery.utils.DateUtils;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 4: MainActivity asks the stand-in store for this app's page and tells the user only about
 * a newer version; VersionComparer's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String APP = "rh.rach.battery";
    /**
     * Set to null by a test that stops the server itself, so stopServer does not stop it a second
     * time.
     */
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void newerVersionInTheStoreShowsTheDialogWhoseButtonOpensTheStorePage() throws Exception {
        // The default data offers version 1.0.2, the version that the dialog text below names.
        server = StubServer.start(18301, 18443, StubServer.defaultDataDir());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The answer comes back asynchronously, so the test waits until a dialog exists before
        // reading it.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("Version 1.0.2 is out. Update now?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the click's work runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + APP, store.getDataString());
    }

    @Test
    public void sameVersionUnknownIdOrNoStoreShowNothing() throws Exception {
        // A separate data directory, holding a copy of the default keystore, lets this test
        // rewrite the store file without changing the default data that other tests use.
        Path data = Files.createDirectories(Path.of("target", "update-test-store"));
        Files.copy(StubServer.defaultDataDir().resolve("stub-keystore.p12"), data.resolve("stub-keystore.p12"), StandardCopyOption.REPLACE_EXISTING);
        server = StubServer.start(18301, 18443, data);

        // The stand-in reads its data file on every request.
        Files.write(data.resolve("store-apps.tsv"), (APP + "\t1.0.1\tMarch 5, 2018\n").getBytes(StandardCharsets.UTF_8));
        // The store lists this app at the same version that is installed, so no dialog may appear.
        checkOnStart();
        assertNull(ShadowDialog.getLatestDialog());

        // Only another package is listed, so the store has no entry for this app's id.
        Files.write(data.resolve("store-apps.tsv"), "com.example.other\t9.9.9\tMarch 5, 2030\n".getBytes(StandardCharsets.UTF_8));
        checkOnStart();
        assertNull(ShadowDialog.getLatestDialog());

        // With the server stopped the request fails, and still no dialog may appear.
        server.stop();
        server = null;
        checkOnStart();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Starts the home screen and waits until its store check has been answered on the main thread. */
    private static void checkOnStart() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The check runs on AsyncTask's serial executor: a task queued after it runs once it is done.
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        assertTrue(Screens.waitFor(done::get));
        // The check's result is delivered on the main looper, where a dialog would be shown;
        // idling it first means the caller's assertion sees that outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numericVersionsCompareBySegments() {
        Activity activity = installed("1.0.9", 0);
        // Segments compare by value: 10 is above 9, so 1.0.10 is newer than 1.0.9.
        assertTrue(VersionComparer.isUpdateAvailable(activity, "1.0.10", ""));
        assertTrue(VersionComparer.isUpdateAvailable(activity, "2.0.0", ""));
        assertFalse(VersionComparer.isUpdateAvailable(activity, "1.0.9", ""));
        assertFalse(VersionComparer.isUpdateAvailable(activity, "1.0.8", ""));

        activity = installed("1.0.10", 0);
        assertFalse(VersionComparer.isUpdateAvailable(activity, "1.0.9", ""));
    }

    @Test
    public void theShorterVersionIsPaddedWithZeros() {
        Activity activity = installed("1.0.1", 0);
        // 1.1 against 1.0.1 is compared as 1.1.0, which wins in the second segment; 1.0 is
        // compared as 1.0.0, which is lower.
        assertTrue(VersionComparer.isUpdateAvailable(activity, "1.1", ""));
        assertFalse(VersionComparer.isUpdateAvailable(activity, "1.0", ""));

        activity = installed("1.0", 0);
        // The padding works both ways: the installed 1.0 is compared as 1.0.0.
        assertTrue(VersionComparer.isUpdateAvailable(activity, "1.0.1", ""));
        assertFalse(VersionComparer.isUpdateAvailable(activity, "1.0.0", ""));

        // A padded segment keeps its value: 5 becomes 05, below 10.
        activity = installed("1.5", 0);
        assertTrue(VersionComparer.isUpdateAvailable(activity, "1.10.0", ""));
        activity = installed("1.10.0", 0);
        assertFalse(VersionComparer.isUpdateAvailable(activity, "1.5", ""));
    }

    @Test
    public void aStoreVersionThatIsNotNumericFallsBackToTheDates() throws Exception {
        Locale locale = Locale.getDefault();
        // A German default locale shows that dates are still parsed and formatted in English; the
        // finally block restores the old locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("March 5, 2018", DateUtils.formatDate(DateUtils.parseDateToMillis("March 5, 2018")));
            // Installed on the afternoon of March 5, 2018: only a later day counts.
            Activity activity = installed("1.0.1", DateUtils.parseDateToMillis("March 5, 2018") + 15 * 3600000L);
            // A store version that is not numeric makes the dates decide: March 6 is after the
            // install, and March 5 is not.
            assertTrue(VersionComparer.isUpdateAvailable(activity, "Varies with device", "March 6, 2018"));
            assertFalse(VersionComparer.isUpdateAvailable(activity, "Varies with device", "March 5, 2018"));
            // A numeric store version that is lower than the installed one gives no update, even
            // alongside a date.
            assertFalse(VersionComparer.isUpdateAvailable(activity, "0", "March 4, 2018"));
            // A date that is not in the English "Month d, yyyy" form gives no update, and it
            // throws no error.
            assertFalse(VersionComparer.isUpdateAvailable(activity, "Varies with device", "6 mars 2018"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** An activity of this app as installed with the given version name and last update time. */
    private static Activity installed(String versionName, long lastUpdateTime) {
        // This app's PackageInfo is changed in place, so an activity created afterwards reads the
        // new version name and update time.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(APP);
        info.versionName = versionName;
        info.lastUpdateTime = lastUpdateTime;
        // Calling create() alone gives the comparer an Activity of this app.
        return Robolectric.buildActivity(Activity.class).create().get();
    }
}
