/*
 * Checks how the information and home screens show the battery's level, temperature, voltage,
 * health, technology and capacity, and how the time left to full or until empty is worked out.
 * Readings arrive as sticky battery-changed broadcasts built by the battery helper, which the
 * service tests also use. The formulas are then tested on their own through
 * AppUtils.formatEstimatedTime and formatDuration with worked values.
 */
package rh.rach.battery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rh.rach.battery.activities.BatteryInformationActivity;
import rh.rach.battery.activities.MainActivity;
import rh.rach.battery.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: the battery's state and the time left, on the information and home screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryStateTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.reset();
    }

    /**
     * The status follows the plug value: 0 gives discharging and anything else gives charging. The
     * temperature is in tenths of a degree and the voltage in millivolts, so 285 and 4100 show as
     * 28.5°C and 4.1 V.
     */
    static Intent battery(int level, int scale, int plugged, int tenthsCelsius, int millivolts) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0
                        ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, millivolts)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void screensShowTheBatteryAndTheTimeLeft() {
        // A level of 45 on a scale of 50 reads as 90 %, with the charger on USB.
        app.sendStickyBroadcast(battery(45, 50, BatteryManager.BATTERY_PLUGGED_USB, 285, 4100));
        ActivityController<BatteryInformationActivity> infoController =
                Robolectric.buildActivity(BatteryInformationActivity.class).setup();
        BatteryInformationActivity info = infoController.get();
        Screens.idleFor(700);
        assertEquals("90 %", text(info, R.id.tvLevel));
        assertEquals("28.5\u00B0C", text(info, R.id.tvTemp));
        assertEquals("4.1 V", text(info, R.id.tvVoltage));
        assertEquals("Good", text(info, R.id.tvHealthStatus));
        assertEquals("Li-ion", text(info, R.id.tvTechnology));
        // The full capacity is shown as 1000.0 mAh; the until-empty estimate below is based on the
        // same figure.
        assertEquals("1000.0 mAh", text(info, R.id.tvFullPower));
        // The stand-in loads no ad, so the banner's container stays hidden.
        assertEquals(View.GONE, info.findViewById(R.id.rlAds).getVisibility());

        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        Screens.idleFor(700);
        assertEquals("90%", text(main, R.id.tvBatteryPercent));
        // 10 missing percents at 188511 ms each is 1885110 ms, about 31.4 minutes, and the minutes
        // are cut down to 31.
        assertEquals("Time left to full charge", text(main, R.id.tvTimeLeftLabel));
        // 188511 ms a percent for the 10 % missing.
        assertEquals("0h 31m", text(main, R.id.tvTimeLeftText));

        app.sendStickyBroadcast(battery(45, 50, 0, 285, 4100));
        shadowOf(Looper.getMainLooper()).idle();
        // The home screen's label switches to until-empty only after the unplugged reading and a
        // pause and resume.
        mainController.pause().resume();
        Screens.idleFor(700);
        assertEquals("Time left until empty", text(main, R.id.tvTimeLeftLabel));
        // 1000 mAh at 90 % drawn at 300 mA.
        assertEquals("3h 0m", text(main, R.id.tvTimeLeftText));

        // Other figures show on the information screen only after its next resume.
        app.sendStickyBroadcast(battery(30, 100, 0, 310, 3900));
        Screens.idleFor(700);
        assertEquals("90 %", text(info, R.id.tvLevel));
        infoController.pause().resume();
        Screens.idleFor(700);
        assertEquals("30 %", text(info, R.id.tvLevel));
        assertEquals("31.0\u00B0C", text(info, R.id.tvTemp));
        assertEquals("3.9 V", text(info, R.id.tvVoltage));

        info.onBackPressed();
        assertTrue(info.isFinishing());
    }

    @Test
    public void chargerAndReadingRules() {
        app.sendStickyBroadcast(battery(50, 100, BatteryManager.BATTERY_PLUGGED_AC, 285, 4100));
        // At 50 % on AC the estimate is 2h 37m, which is the same 188511 ms a percent times the 50
        // missing percents, about 157 minutes.
        BatteryInformationActivity info = Robolectric.buildActivity(BatteryInformationActivity.class).setup().get();
        // These tests read the screen's fields directly, so the values can be checked without
        // waiting for the views to be drawn.
        assertEquals("Time left to full charge", info.timeLeftLabel);
        assertEquals("2h 37m", info.timeLeftText);

        // At 100 % the fixed text replaces the estimate.
        app.sendStickyBroadcast(battery(100, 100, BatteryManager.BATTERY_PLUGGED_AC, 285, 4100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Full charge", info.timeLeftText);

        // Wireless charging leaves the time left as it was.
        app.sendStickyBroadcast(battery(60, 100, BatteryManager.BATTERY_PLUGGED_WIRELESS, 285, 4100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60%", info.batteryPercent);
        assertEquals("Full charge", info.timeLeftText);

        // A zero scale gives no level rather than a division by zero, and nothing is left.
        app.sendStickyBroadcast(battery(60, 0, 0, 285, 4100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-1%", info.batteryPercent);
        assertEquals("Time left until empty", info.timeLeftLabel);
        assertEquals("0h 0m", info.timeLeftText);
    }

    @Test
    public void timeLeftFormulas() {
        // To full: millis a percent times the percents missing from the higher of the two levels.
        assertEquals("1h 0m", AppUtils.formatEstimatedTime(60000, 40, 40, 3000, 4.1f, 28.5f));
        assertEquals("0h 50m", AppUtils.formatEstimatedTime(60000, 50, 40, 3000, 4.1f, 28.5f));
        assertEquals("0h 0m", AppUtils.formatEstimatedTime(60000, 120, 120, 3000, 4.1f, 28.5f));
        // Until empty: the charge left drawn at 300 mA, 3000 mAh when the capacity is unknown.
        assertEquals("4h 30m", AppUtils.formatDuration(45, 3000, 4.1f, 28.5f));
        assertEquals("4h 30m", AppUtils.formatDuration(45, 0, 4.1f, 28.5f));
        // 27 % of 1200 mAh is 324 mAh, so 1.08 hours or 64.8 minutes, and the minutes are cut down
        // to 4.
        assertEquals("1h 4m", AppUtils.formatDuration(27, 1200, 4.1f, 28.5f));
    }
}
