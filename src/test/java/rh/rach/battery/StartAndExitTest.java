/*
 * Covers the launch path from SplashActivity through the phone-state permission, MainActivity's
 * figures and buttons, and ExitActivity's promoted-app panel, with the main looper's clock
 * advanced by hand. The splash tests grant or deny READ_PHONE_STATE and move time past the splash
 * delay. They feed permission results through deny() and read started screens through opened(),
 * which empties the activity's queue so each call sees only new starts. The exit tests use
 * RecordingExitActivity to tell leaving the app from closing one screen. One test starts a local
 * StubServer on ports 18301 and 18443, which stopServer shuts after each test; without a server
 * the promo panel is hidden.
 */
package rh.rach.battery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import rh.rach.battery.activities.BatteryCoolerActivity;
import rh.rach.battery.activities.BatteryInformationActivity;
import rh.rach.battery.activities.BoostAppsActivity;
import rh.rach.battery.activities.ChargeRecordActivity;
import rh.rach.battery.activities.ChargeShowActivity;
import rh.rach.battery.activities.ExitActivity;
import rh.rach.battery.activities.MainActivity;
import rh.rach.battery.activities.PrivacyPolicyForAdActivity;
import rh.rach.battery.activities.SettingsActivity;
import rh.rach.battery.activities.SplashActivity;
import rh.rach.battery.activities.TodayUsageActivity;
import rh.rach.battery.service.BatteryService;
import rh.rach.battery.service.LockScreenService;
import rh.rach.battery.utils.AppUtils;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3: the launch through the splash and the phone-permission question, the home screen's
 * buttons, and the exit screen with the promoted apps from the stand-in promo server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndExitTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * A single entry: opened() must show home exactly once, not merely include it.
     */
    private static final List<String> HOME = Collections.singletonList(MainActivity.class.getName());
    private static final List<String> NOTHING = Collections.emptyList();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that start no server, so stopServer skips it.
     */
    private StubServer server;

    @Before
    public void freshStart() throws Exception {
        AppState.reset();
    }

    @After
    public void stopServer() {
        if (server != null) {
            // Frees the fixed ports so a later test can start the server again.
            server.stop();
        }
    }

    /** Records which way the exit screen closed; everything else is ExitActivity's own. */
    public static class RecordingExitActivity extends ExitActivity {
        /**
         * Both start false. finishAffinity is recorded separately from finish, so the Yes and No
         * buttons can be told apart.
         */
        boolean closedApp, closedScreen;

        @Override
        public void finishAffinity() {
            closedApp = true;
            super.finishAffinity();
        }

        @Override
        public void finish() {
            closedScreen = true;
            super.finish();
        }
    }

    @Test
    public void launchWithPermissionReachesHomeOnce() {
        // Granted before the splash exists, so no permission question is asked.
        shadowOf(app).grantPermissions(PHONE);
        // Already equal before any activity is built, so the screen width is set when the
        // application starts.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, AppUtils.screenWidth);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Screens.texts(splash.getWindow().getDecorView()).contains("Version 1.0.1"));

        // The stand-in's interstitial fails at once (setup already let up to 1 s pass); 3 s later
        // the splash goes on.
        Screens.idleFor(2000);
        assertEquals(NOTHING, opened(splash));
        Screens.idleFor(1200);
        assertEquals(HOME, opened(splash));
        assertTrue(splash.isFinishing());

        // Neither the 15 s timer nor a late permission result opens it a second time.
        Screens.idleFor(15000);
        // Stands for a grant arriving after home was already opened; it must not open home again.
        splash.onRequestPermissionsResult(1210, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(NOTHING, opened(splash));
    }

    @Test
    public void deniedWithRationaleAsksAgainOrGoesOnWithout() {
        shadowOf(app).denyPermissions(PHONE);
        // With the rationale flag set, a denial is expected to produce the explanatory dialog
        // instead of the settings offer.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3.1 s clears the splash delay, after which the splash asks for the permission.
        Screens.idleFor(3100);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(PHONE), Arrays.asList(asked.requestedPermissions));

        AlertDialog dialog = deny(splash, asked.requestCode);
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.phone_permission_message)));
        Button allow = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Allow", allow.getText().toString());
        click(allow);
        // Allow makes a new request object with the same request code, and home is still not
        // opened.
        ShadowActivity.PermissionsRequest askedAgain = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(asked, askedAgain);
        assertEquals(asked.requestCode, askedAgain.requestCode);
        assertFalse(opened(splash).contains(HOME.get(0)));

        // A second denial brings the dialog back. Its negative button continues to home without
        // the permission and finishes the splash.
        click(deny(splash, asked.requestCode).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(opened(splash).contains(HOME.get(0)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedWithoutRationaleOpensSettingsAndChecksAgainOnReturn() {
        shadowOf(app).denyPermissions(PHONE);
        // Without the rationale flag, the dialog's positive button offers settings instead of
        // asking again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idleFor(3100);
        int code = shadowOf(splash).getLastRequestedPermission().requestCode;

        Button openSettings = deny(splash, code).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Open settings", openSettings.getText().toString());
        click(openSettings);
        // The app's details settings page is opened for result with the permission request code,
        // so the return can be matched to the question.
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.intent.getData());
        assertEquals(code, settings.requestCode);

        // Back from settings still without it: the question again; with it: the home screen.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(opened(splash).contains(HOME.get(0)));
        // Dismissed so the next return can be judged by the screens it opens, not by a dialog left
        // over from this one.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(app).grantPermissions(PHONE);
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // No idle is needed: with the permission granted, home starts directly from the result.
        assertTrue(opened(splash).contains(HOME.get(0)));
    }

    @Test
    public void homeShowsFiguresStartsServicesOpensEveryScreenAndBackAsksToLeave() {
        // Level 40 on a scale of 50 gives 40 × 100 / 50 = 80, which is the percentage the home
        // screen is expected to show.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 700 ms of looper time lets the figures update after setup.
        Screens.idleFor(700);
        assertEquals("80%", ((TextView) main.findViewById(R.id.tvBatteryPercent)).getText().toString());
        assertEquals(app.getString(R.string.time_left_dis), ((TextView) main.findViewById(R.id.tvTimeLeftLabel)).getText().toString());
        assertEquals(main.timeLeftText, ((TextView) main.findViewById(R.id.tvTimeLeftText)).getText().toString());
        // Two starts are popped in order: BatteryService first, then LockScreenService.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.id.btnBatteryInformation, BatteryInformationActivity.class);
        screens.put(R.id.btnBoostApps, BoostAppsActivity.class);
        screens.put(R.id.btnBatteryCooler, BatteryCoolerActivity.class);
        screens.put(R.id.btnChargeRecord, ChargeRecordActivity.class);
        screens.put(R.id.btnChargeShow, ChargeShowActivity.class);
        screens.put(R.id.btnTodayUsage, TodayUsageActivity.class);
        screens.put(R.id.btnSettings, SettingsActivity.class);
        // HashMap order is arbitrary, but each click is checked as soon as it is made, so the
        // order does not matter.
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            TextView button = main.findViewById(screen.getKey());
            assertTrue(button.getText().length() > 0);
            button.performClick();
            assertEquals(screen.getValue().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Opening the other screens leaves home running.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Back starts the exit screen. This test only asserts that start; whether home finishes is
        // not checked.
        assertEquals(ExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitShowsFourPromotedAppsThatOpenTheirStorePagesAndPrivacy() throws Exception {
        server = StubServer.start(18301, 18443, StubServer.defaultDataDir());
        // Name to store link for the four apps the server offers. They are compared as a set
        // because the panel's order is not fixed.
        Map<String, String> links = new HashMap<>();
        links.put("Notes Plus", "market://details?id=com.example.notesplus");
        links.put("Photo Frame", "market://details?id=com.example.photoframe");
        links.put("Step Counter", "market://details?id=com.example.stepcounter");
        links.put("Quick Scanner", "market://details?id=com.example.quickscanner");

        RecordingExitActivity exit = Robolectric.buildActivity(RecordingExitActivity.class).setup().get();
        View panel = exit.findViewById(R.id.rlAdlayout);
        // Waits in real time because the promo data loads off the main thread, and the panel
        // becomes visible only once that data is in.
        assertTrue(Screens.waitFor(() -> panel.getVisibility() == View.VISIBLE));
        int[] names = {R.id.tvAds1, R.id.tvAds2, R.id.tvAds3, R.id.tvAds4};
        int[] logos = {R.id.ivAds1, R.id.ivAds2, R.id.ivAds3, R.id.ivAds4};
        int[] rows = {R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4};
        HashSet<String> shown = new HashSet<>();
        for (int name : names) {
            shown.add(((TextView) exit.findViewById(name)).getText().toString());
        }
        assertEquals(links.keySet(), shown);
        // The logos load separately from the names, so a second wait checks that each image view
        // holds a Glide drawable.
        assertTrue(Screens.waitFor(() -> {
            for (int logo : logos) {
                if (!(((ImageView) exit.findViewById(logo)).getDrawable() instanceof GlideDrawable)) {
                    return false;
                }
            }
            return true;
        }));

        for (int i = 0; i < 4; i++) {
            click(exit.findViewById(rows[i]));
            Intent store = shadowOf(exit).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The expected link is looked up by the row's shown name, not its position, matching
            // the set comparison above.
            assertEquals(links.get(((TextView) exit.findViewById(names[i])).getText().toString()), store.getDataString());
        }

        click(exit.findViewById(R.id.rlpolicy));
        Intent privacy = shadowOf(exit).getNextStartedActivity();
        assertEquals(PrivacyPolicyForAdActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy URL comes from the server's data and is passed in the "url" extra, which the
        // page then loads into its web view.
        assertEquals("http://127.0.0.1:18301/privacy", privacy.getStringExtra("url"));
        Activity page = Robolectric.buildActivity(PrivacyPolicyForAdActivity.class, privacy).setup().get();
        assertEquals("http://127.0.0.1:18301/privacy", shadowOf((WebView) page.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl());

        // No closes only the exit screen and never calls finishAffinity.
        click(exit.findViewById(R.id.tvNo));
        assertTrue(exit.closedScreen);
        assertFalse(exit.closedApp);
    }

    @Test
    public void exitWithoutPromoServerHidesThePanelAndStillLeaves() throws Exception {
        RecordingExitActivity exit = Robolectric.buildActivity(RecordingExitActivity.class).setup().get();
        // Time for the refused connection to come back.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.GONE, exit.findViewById(R.id.rlAdlayout).getVisibility());
        // Without promo data, the No and Yes buttons are still shown.
        assertTrue(Screens.texts(exit.getWindow().getDecorView()).containsAll(
                Arrays.asList(((TextView) exit.findViewById(R.id.tvNo)).getText().toString(), ((TextView) exit.findViewById(R.id.tvYes)).getText().toString())));

        click(exit.findViewById(R.id.tvYes));
        // Yes leaves the whole app through finishAffinity.
        assertTrue(exit.closedApp);
        assertTrue(exit.isFinishing());
    }

    private static AlertDialog deny(SplashActivity splash, int requestCode) {
        // Feeds a denied result straight to the splash, then idles so the dialog it posts is
        // showing before it is returned.
        splash.onRequestPermissionsResult(requestCode, new String[]{PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** The screens (or, without a component, the actions) the activity has started since last asked. */
    private static List<String> opened(Activity activity) {
        List<String> opened = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An intent with no component, such as the settings page intent, is recorded by its
            // action.
            opened.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return opened;
    }

    private static void click(View view) {
        view.performClick();
        // Runs the main looper after the click so posted work, such as dialogs and started
        // screens, has happened before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
