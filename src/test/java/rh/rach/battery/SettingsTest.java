/*
 * Exercises SettingsActivity under Robolectric: the three reminder switches and how their state
 * persists, the rows that open the bundled privacy page, a share chooser and a rate dialog, and
 * the back key depending on which screen opened settings. startedAfterBoot sends BOOT_COMPLETED to
 * the app and returns the activity that the app's receivers start in response. That shows whether
 * the smart lock switch still lets the lock screen open. setUp resets AppState so switch values
 * saved by one test do not leak into the next.
 */
package rh.rach.battery;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import rh.rach.battery.activities.LockScreenActivity;
import rh.rach.battery.activities.MainActivity;
import rh.rach.battery.activities.PrivacyPolicyActivity;
import rh.rach.battery.activities.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: the reminder switches, the privacy policy, sharing and rating.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both loops in the switch test walk these three ids in this order.
     */
    static final int[] SWITCHES = {R.id.switch_smart_lock, R.id.switch_charging_complete, R.id.switch_low_battery};
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.reset();
    }

    SettingsActivity open(Intent intent) {
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    Intent startedAfterBoot() {
        // Idling delivers the broadcast. getNextStartedActivity returns null when no receiver
        // started anything, which the final check relies on.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void switchesStartOnAndStayOffWhenReopened() {
        // The boot broadcast is checked while every switch still has its default, on.
        SettingsActivity settings = open(null);
        assertEquals(LockScreenActivity.class.getName(), startedAfterBoot().getComponent().getClassName());
        for (int id : SWITCHES) {
            SwitchCompat toggle = settings.findViewById(id);
            assertTrue(toggle.isChecked());
            // Each click turns its switch off, and the second opening has to read that value back.
            toggle.performClick();
        }

        // A new activity instance, so the unchecked state must come from storage and not from
        // views left over from the first opening.
        SettingsActivity again = open(null);
        for (int id : SWITCHES) {
            assertFalse(((SwitchCompat) again.findViewById(id)).isChecked());
        }
        // The smart lock switch governs the lock screen.
        assertNull(startedAfterBoot());
    }

    @Test
    public void rowsOpenThePolicyAShareChooserAndTheRateDialog() throws Exception {
        SettingsActivity settings = open(null);

        settings.findViewById(R.id.rlPrivacyPolicy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        // The web view only records the loaded URL. The asset is then opened by its last path
        // segment to confirm the page ships with the app.
        String url = shadowOf((WebView) page.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy_policy.html", url);
        try (InputStream in = app.getAssets().open(Uri.parse(url).getLastPathSegment())) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy policy"));
        }

        settings.findViewById(R.id.rlShareApp).performClick();
        // Butter Knife takes the next tap only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT, so the shared text is read from
        // that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_app_message), share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.rlRateApp).performClick();
        // The rate dialog appears only after the looper runs the click's posted work.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for this app's own package id.
        assertEquals("market://details?id=rh.rach.battery", store.getDataString());
    }

    @Test
    public void backClosesOrGoesHomeFromTheLockScreen() {
        SettingsActivity plain = open(null);
        // With no intent extra, back only closes settings.
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        // The charge-record extra leaves back's behaviour unchanged.
        SettingsActivity other = open(new Intent(app, SettingsActivity.class)
                .putExtra(app.getString(R.string.intent_id), app.getString(R.string.from_charge_record_notification)));
        other.onBackPressed();
        assertTrue(other.isFinishing());

        // Opened from the charge-show screen, back also starts MainActivity with CLEAR_TOP before
        // finishing, so the user lands on home instead of returning to the previous screen.
        SettingsActivity fromLock = open(new Intent(app, SettingsActivity.class)
                .putExtra(app.getString(R.string.intent_id), app.getString(R.string.pass_from_charge_show)));
        fromLock.onBackPressed();
        Intent home = shadowOf(fromLock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(fromLock.isFinishing());
    }
}
