/*
 * Robolectric tests for the charging themes and the lock screen. ChargeShowActivity's grid starts
 * DemoActivity, whose save keeps the theme. BatteryService and LockScreenService respond to
 * battery, screen, boot and phone-state broadcasts by starting LockScreenActivity, unless an app
 * screen is open, a stop flag is set or the user has unlocked. The tests share state through the
 * "user_data" preferences (ISUNLOCKED, ISRINGING and keys named by string resources) and the
 * sticky battery broadcast. setUp sends an unplugged battery so that plugging in is a change, and
 * tearDown destroys whichever services a test built.
 */
package rh.rach.battery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import rh.rach.battery.activities.ChargeShowActivity;
import rh.rach.battery.activities.DemoActivity;
import rh.rach.battery.activities.LockScreenActivity;
import rh.rach.battery.activities.MainActivity;
import rh.rach.battery.activities.SettingsActivity;
import rh.rach.battery.service.BatteryService;
import rh.rach.battery.service.LockScreenService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10: charging-screen themes and the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    Application app;
    SharedPreferences prefs;
    /**
     * These controllers stay null unless startServices or a test builds the service, so tearDown
     * destroys only what exists.
     */
    ServiceController<BatteryService> batteryService;
    ServiceController<LockScreenService> lockScreenService;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Sticky, so code that reads the current battery state finds an unplugged 90 % reading
        // before any test plugs in.
        app.sendStickyBroadcast(battery(0));
    }

    @After
    public void tearDown() {
        if (batteryService != null) batteryService.destroy();
        if (lockScreenService != null) lockScreenService.destroy();
    }

    /**
     * The battery at 90 %, on the given plug (0 = on battery).
     */
    static Intent battery(int plugged) {
        // 45 of a 50 scale gives 45 / 50 × 100 = 90 %, the figure the pages are expected to show.
        return BatteryStateTest.battery(45, 50, plugged, 300, 4000);
    }

    void send(Intent intent) {
        // Battery changes are sent sticky so later reads of the current state see them. Every send
        // idles the main looper so receivers have run before the next assertion.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            app.sendStickyBroadcast(intent);
        } else {
            app.sendBroadcast(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void startServices() {
        // create() only: each service's setup runs in onCreate, and the tests drive them by
        // broadcasts.
        batteryService = Robolectric.buildService(BatteryService.class).create();
        lockScreenService = Robolectric.buildService(LockScreenService.class).create();
    }

    /**
     * The latest activity started (Robolectric hands them back newest first), or null.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    static void assertStarts(Class<? extends Activity> screen, Intent started) {
        assertNotNull(screen.getSimpleName() + " not started", started);
        // Compares the started intent's component class against the expected screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    static List<String> pagerTexts(Activity lockScreen) {
        return Screens.texts(lockScreen.findViewById(R.id.vpLockScreen));
    }

    @Test
    public void pickedThemeIsTheBackgroundOfTheLockScreenShownWhileCharging() throws Exception {
        // Charge show: pick "Sea".
        ActivityController<ChargeShowActivity> chargeShow = Robolectric.buildActivity(ChargeShowActivity.class).setup();
        RecyclerView grid = chargeShow.get().findViewById(R.id.rvAllBackGrounds);
        // Scrolls so the sixth row is laid out; the loop then takes the child whose texts include
        // "Sea". That theme's background later shows as wallpaper_5.
        grid.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        View sea = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screens.texts(grid.getChildAt(i)).contains("Sea")) {
                sea = grid.getChildAt(i);
            }
        }
        assertNotNull(sea);
        sea.performClick();
        Intent preview = nextStarted();
        assertStarts(DemoActivity.class, preview);

        // The preview shows the figures; save keeps the theme.
        ActivityController<DemoActivity> demo = Robolectric.buildActivity(DemoActivity.class, preview).setup();
        Screens.idleFor(700);
        assertLevelIconShown(demo.get().getWindow().getDecorView());
        List<String> shown = Screens.texts(demo.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("90 %"));
        // Today's date as dd-MM-yyyy, and a time of two digits, a colon, two digits and a suffix,
        // such as "09:41 PM".
        assertTrue(shown.toString(), shown.contains(new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.time_left_dis)));
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.matches("\\d\\d:\\d\\d .+")));
        demo.get().findViewById(R.id.ivSave).performClick();
        assertTrue(demo.get().isFinishing());
        assertEquals("Saving your view", ShadowToast.getTextOfLatestToast());
        // Both screens are torn down so that no app screen is open when the charger is plugged in.
        demo.pause().stop().destroy();
        chargeShow.pause().stop().destroy();

        // No app screen open: plugging in shows the lock screen.
        startServices();
        send(battery(BatteryManager.BATTERY_PLUGGED_AC));
        Intent lock = nextStarted();
        assertStarts(LockScreenActivity.class, lock);
        ActivityController<LockScreenActivity> lockScreen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup();
        LockScreenActivity screen = lockScreen.get();
        // The lock screen's window must carry FLAG_SHOW_WHEN_LOCKED to appear over the keyguard.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        ViewPager pager = screen.findViewById(R.id.vpLockScreen);
        assertEquals(3, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        // The first page's main layout uses the drawable of the theme saved above.
        assertEquals(R.drawable.wallpaper_5, shadowOf(page.findViewById(R.id.rlLockScreenMain).getBackground()).getCreatedFromResId());
        // No ad has loaded, so its container stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rlAds).getVisibility());
        List<String> texts = pagerTexts(screen);
        assertTrue(texts.toString(), texts.contains("Time left to full charge"));
        assertTrue(texts.toString(), texts.contains("90 %"));
        assertTrue(texts.toString(), texts.contains(new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
        // The third page carries the remaining-time figure; the looper is idled so the pager lays
        // it out before its texts are read.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        texts = pagerTexts(screen);
        assertTrue(texts.toString(), texts.contains("0h 31m"));
        // Page 1 is the one whose rlView2 panel is visible, and the level icon there must load
        // too.
        assertLevelIconShown(shownPage(pager, 1, R.id.rlView2));

        // A tap on its menu icon, clear of the Unlock control, opens the menu; Settings, whose
        // back goes home.
        tapAtCentre(screen, shownPage(pager, 0, R.id.llView1).findViewById(R.id.ivMenuSettings));
        assertFalse(screen.isFinishing());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        assertEquals("Settings", menu.getMenu().getItem(0).getTitle().toString());
        assertEquals("Charge show", menu.getMenu().getItem(1).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Choosing Settings finishes the lock screen and starts SettingsActivity, whose back
        // starts MainActivity.
        assertTrue(screen.isFinishing());
        Intent settings = nextStarted();
        assertStarts(SettingsActivity.class, settings);
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        settingsScreen.onBackPressed();
        assertStarts(MainActivity.class, nextStarted());
        assertTrue(settingsScreen.isFinishing());
    }

    /**
     * Starts the services, plugs in and shows the lock screen that starts.
     */
    ActivityController<LockScreenActivity> chargingLockScreen() {
        startServices();
        send(battery(BatteryManager.BATTERY_PLUGGED_USB));
        Intent lock = nextStarted();
        assertStarts(LockScreenActivity.class, lock);
        return Robolectric.buildActivity(LockScreenActivity.class, lock).setup();
    }

    @Test
    public void unlockKeepsItAwayUntilTheScreenHasGoneOff() {
        ActivityController<LockScreenActivity> lockScreen = chargingLockScreen();
        // The default is true, so this passes only if the lock screen actually wrote false.
        assertFalse(prefs.getBoolean("ISUNLOCKED", true));
        lockScreen.get().findViewById(R.id.tvUnlock).performClick();
        assertTrue(lockScreen.get().isFinishing());
        assertTrue(prefs.getBoolean(app.getString(R.string.shared_is_unlock_screen), false));
        assertTrue(prefs.getBoolean("ISUNLOCKED", false));
        lockScreen.pause().stop().destroy();

        // Plugging in again while unlocked starts nothing; the screen going off clears that, and
        // the next plug-in shows the lock screen.
        send(battery(BatteryManager.BATTERY_PLUGGED_USB));
        assertNull(nextStarted());
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(battery(BatteryManager.BATTERY_PLUGGED_USB));
        assertStarts(LockScreenActivity.class, nextStarted());
    }

    @Test
    public void chargingDoesNotCoverAnOpenScreenOrACall() {
        startServices();
        ActivityController<ChargeShowActivity> open = Robolectric.buildActivity(ChargeShowActivity.class).setup();
        // An app screen is in front, so charging must not cover it.
        send(battery(BatteryManager.BATTERY_PLUGGED_AC));
        assertNull(nextStarted());
        open.pause().stop().destroy();

        // With this stop flag set, charging shows nothing even though no app screen is open.
        prefs.edit().putBoolean(app.getString(R.string.shared_is_stop_lock_screen), true).commit();
        send(battery(BatteryManager.BATTERY_PLUGGED_AC));
        assertNull(nextStarted());
    }

    @Test
    public void bootAndScreenOnShowItOnlyWithSmartLockOn() {
        // After a reboot the lock screen that boot shows starts the service that hears the screen.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent lock = nextStarted();
        assertStarts(LockScreenActivity.class, lock);
        Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get().findViewById(R.id.tvUnlock).performClick();
        // Unlocking the boot-time lock screen starts LockScreenService, which is then built from
        // that same intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
        lockScreenService = Robolectric.buildService(LockScreenService.class, service).create();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        lock = nextStarted();
        assertStarts(LockScreenActivity.class, lock);
        // Started from outside an activity, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Turned off in Settings.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        View smartLock = settings.get().findViewById(R.id.switch_smart_lock);
        // The click flips the smart-lock switch off; after that neither screen-on nor boot starts
        // the lock screen.
        smartLock.performClick();
        settings.pause().stop().destroy();
        send(new Intent(Intent.ACTION_SCREEN_ON));
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextStarted());

        // On again, but with LockScreenService stopped nothing hears the screen come on.
        prefs.edit().putBoolean(app.getString(R.string.shared_smart_lock_screen_on_off_flag), true).commit();
        lockScreenService.destroy();
        // Set to null so tearDown does not destroy it twice.
        lockScreenService = null;
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(nextStarted());
    }

    @Test
    public void theIdleStateAfterARingingCallBringsItBack() {
        // A call rang and then went idle: the lock screen returns with CLEAR_TASK,
        // LockScreenService is started, and ISRINGING is cleared.
        prefs.edit().putBoolean("ISRINGING", true).commit();
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        Intent lock = nextStarted();
        assertStarts(LockScreenActivity.class, lock);
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean("ISRINGING", true));

        // Idle with no ringing before, or after the user unlocked, restarts only the service.
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        prefs.edit().putBoolean("ISRINGING", true).putBoolean("ISUNLOCKED", true).commit();
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertNull(nextStarted());
        // Each of the two idles restarts LockScreenService, so two service starts are queued.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pagesAreMadeAnewAsTheFiguresChange() {
        LockScreenActivity screen = chargingLockScreen().get();
        ViewPager pager = screen.findViewById(R.id.vpLockScreen);
        // The pager is left on page 1 so the test can show the current item survives the rebuild.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pagerTexts(screen).contains("90 %"));

        // 30 of a 50 scale is 60 %, unplugged, so the pages switch to "60 %" and the discharging
        // label.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        List<String> texts = pagerTexts(screen);
        assertTrue(texts.toString(), texts.contains("60 %"));
        assertTrue(texts.toString(), texts.contains("Time left until empty"));
        assertFalse(texts.toString(), texts.contains("90 %"));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void leavingByTheMenuCountsAsUnlockingAndChargeShowBacksOutToHome() {
        LockScreenActivity screen = chargingLockScreen().get();
        ((ViewPager) screen.findViewById(R.id.vpLockScreen)).getChildAt(0).findViewById(R.id.ivMenuSettings).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        // Leaving through the menu sets the same two unlock flags as the Unlock control.
        assertTrue(prefs.getBoolean(app.getString(R.string.shared_is_unlock_screen), false));
        assertTrue(prefs.getBoolean("ISUNLOCKED", false));
        Intent chargeShow = nextStarted();
        assertStarts(ChargeShowActivity.class, chargeShow);
        ChargeShowActivity themes = Robolectric.buildActivity(ChargeShowActivity.class, chargeShow).setup().get();
        themes.onBackPressed();
        Intent home = nextStarted();
        assertStarts(MainActivity.class, home);
        // Home is started with CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(themes.isFinishing());
        // Opened from elsewhere, back still leaves.
        themes = Robolectric.buildActivity(ChargeShowActivity.class, new Intent(app, ChargeShowActivity.class)
                .putExtra(app.getString(R.string.intent_id), app.getString(R.string.from_charge_record_notification))).setup().get();
        themes.onBackPressed();
        assertTrue(themes.isFinishing());

        // A call's end brings back no lock screen that the user had left.
        prefs.edit().putBoolean("ISRINGING", true).commit();
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertNull(nextStarted());
    }

    /**
     * Turns the pager to the given page and hands back the page, the one showing the given panel.
     */
    static View shownPage(ViewPager pager, int item, int panel) {
        // Jumps without smooth scrolling; neighbouring pages stay children of the pager, so the
        // page is chosen by which one has the panel visible.
        pager.setCurrentItem(item, false);
        Screens.idleFor(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(panel).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows the panel");
    }

    /**
     * The battery-level icon under root has its image once Glide's load has come back.
     */
    static void assertLevelIconShown(View root) throws Exception {
        ImageView icon = root.findViewById(R.id.ivShowBattery);
        assertTrue(Screens.waitFor(() -> icon.getDrawable() != null));
    }

    /**
     * A finger down and up at the view's centre, sent to the screen as the touch screen does.
     */
    static void tapAtCentre(Activity screen, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // getLocationInWindow gives the view's top-left in window coordinates; adding half its
        // width and height gives its centre.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms at the same point, so the gesture is a tap; idling lets
        // the click work that was posted run.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
