/*
 * Tests the battery service: its ongoing notification panel, the charge records kept when sessions
 * end, and the spoken low-battery and full-charge alerts. Battery changes are sticky broadcasts
 * built by BatteryStateTest.battery, with scale 100, 28.5°C and 4000 mV, and each is followed by
 * idling the main looper so the service has handled it before the test goes on. Speech is checked
 * by draining the application's queue of started services and keeping the texts sent to the speech
 * service. The panel is notification 1 and the alert is notification 2, and AppState.reset clears
 * the shared preference and activity state before every test.
 */
package rh.rach.battery;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rh.rach.battery.activities.BoostAppsActivity;
import rh.rach.battery.activities.ChargeRecordActivity;
import rh.rach.battery.activities.MainActivity;
import rh.rach.battery.activities.SettingsActivity;
import rh.rach.battery.database.HistoryDao;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.service.BatteryService;
import rh.rach.battery.service.ServiceTextToSpeech;
import rh.rach.battery.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the battery service's ongoing notification, charge records and low and full alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    static final String LOW = "Battery is low, please connect the charger";
    static final String FULL = "Battery is fully charged, please unplug the charger";
    Application app;
    /**
     * Notification id 1 is the ongoing panel and id 2 is the alert; the helpers below read them by
     * those ids.
     */
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppState.reset();
    }

    void battery(int percent, int plugged) {
        app.sendStickyBroadcast(BatteryStateTest.battery(percent, 100, plugged, 285, 4000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void unplug() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts handed to the speech service since the last call. */
    List<String> spoken() {
        List<String> texts = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(ServiceTextToSpeech.class.getName())) {
                assertNotNull(app.getPackageManager().resolveService(started, 0));
                texts.add(started.getStringExtra(app.getString(R.string.speechText)));
            }
        }
        return texts;
    }

    /** The alert, posted beside the ongoing panel. */
    String alertText() {
        return String.valueOf(shadowOf(notifications).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    View panel() {
        Notification panel = shadowOf(notifications).getNotification(1);
        assertTrue((panel.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The panel is a remote view, so it is inflated into a throwaway frame so that its texts
        // and click handlers can be used like normal views.
        return panel.contentView.apply(app, new FrameLayout(app));
    }

    Intent click(View panel, int id) {
        panel.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the next activity the panel row started, or null when it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Joins the texts of each child row with " | ", giving strings such as "21:00 ~ 22:00 |
     * 01:00:00 | 30 % to 90 %".
     */
    static List<String> childTexts(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            rows.add(String.join(" | ", Screens.texts(adapter.getChildView(group, i, false, null, list))));
        }
        return rows;
    }

    @Test
    public void sessionsAreRecordedAndTheNotificationShowsTheBattery() {
        battery(40, BatteryManager.BATTERY_PLUGGED_AC);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveService(started, 0));
        Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);

        // The session began 1 h 5 min 9 s ago.
        PreferenceManager2.getInstance(app).putLong(app.getString(R.string.shared_syatem_time_temp_while_charging),
                System.currentTimeMillis() - 3909000);
        // Reaching 55 % and then unplugging closes the session, recording 40 % to 55 % with a
        // length of 01:05:09 taken from the start time stored above.
        battery(55, BatteryManager.BATTERY_PLUGGED_AC);
        unplug();
        View panel = panel();
        assertEquals("55%", ((TextView) panel.findViewById(R.id.tvBatteryLevel)).getText().toString());
        assertEquals("28.5", ((TextView) panel.findViewById(R.id.tvBatteryTemp)).getText().toString());
        assertEquals(BoostAppsActivity.class.getName(), click(panel, R.id.llBatteryCooler).getComponent().getClassName());
        Intent records = click(panel, R.id.llChargeRecord);
        assertEquals(ChargeRecordActivity.class.getName(), records.getComponent().getClassName());

        // Going from USB at 60 % to 70 % and unplugging makes a second session; none of the three
        // runs overlap.
        battery(60, BatteryManager.BATTERY_PLUGGED_USB);
        battery(70, BatteryManager.BATTERY_PLUGGED_USB);
        unplug();
        // A wireless session is a session of its own.
        battery(72, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        battery(80, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        unplug();

        ChargeRecordActivity screen = Robolectric.buildActivity(ChargeRecordActivity.class, records).setup().get();
        Screens.idleFor(700);
        ExpandableListView list = screen.findViewById(R.id.lvExp);
        // All three sessions ended today, so there is a single group under today's date, and the
        // newest session comes first among its rows.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                Screens.texts(list.getExpandableListAdapter().getGroupView(0, false, null, list)).get(0));
        List<String> rows = childTexts(list, 0);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).endsWith(" | 72 % to 80 %"));
        assertTrue(rows.get(1), rows.get(1).matches("\\d\\d:\\d\\d ~ \\d\\d:\\d\\d \\| \\d\\d:\\d\\d:\\d\\d \\| 60 % to 70 %"));
        assertTrue(rows.get(2), rows.get(2).matches("\\d\\d:\\d\\d ~ \\d\\d:\\d\\d \\| 01:05:09 \\| 40 % to 55 %"));

        // Pressing back on the record screen opens the home screen and finishes the record screen.
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    void startService() {
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
    }

    @Test
    public void lowBatteryAlertIsSpokenOnceUntilReArmed() {
        // The device is discharging at 25 % when the service starts, so the first alert comes at
        // 15 %.
        battery(25, 0);
        startService();
        battery(15, 0);
        assertEquals(LOW, alertText());
        List<Integer> alertedAt = new ArrayList<>();
        alertedAt.add(15);
        assertEquals(Arrays.asList(LOW), spoken());
        // Re-armed two percent below the last alert between 11 and 20, one below at 10 and under.
        for (int level : new int[]{15, 14, 13, 12, 11, 10, 9}) {
            battery(level, 0);
            List<String> said = spoken();
            if (!said.isEmpty()) {
                assertEquals(Arrays.asList(LOW), said);
                alertedAt.add(level);
            }
        }
        assertEquals(Arrays.asList(15, 13, 11, 10, 9), alertedAt);
        // The panel's updates leave the alert shown.
        assertEquals(LOW, alertText());
        assertEquals("9%", ((TextView) panel().findViewById(R.id.tvBatteryLevel)).getText().toString());

        // Plugging in re-arms it, and nothing is said while charging.
        battery(9, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(Arrays.asList(), spoken());
        unplug();
        battery(9, 0);
        assertEquals(Arrays.asList(LOW), spoken());
    }

    @Test
    public void fullChargeAlertComesOncePerSession() {
        battery(99, BatteryManager.BATTERY_PLUGGED_AC);
        startService();
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(FULL, alertText());
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(Arrays.asList(FULL), spoken());

        // Unplugging ends the session, so the USB session that starts at 100 % speaks the full
        // alert once more.
        unplug();
        battery(100, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(Arrays.asList(FULL), spoken());
    }

    @Test
    public void speechServiceRestartedWithNoIntentStartsItsEngine() {
        // A restart with a null intent and the retry flag still has to create the speech engine.
        ServiceTextToSpeech speech = Robolectric.setupService(ServiceTextToSpeech.class);
        speech.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertNotNull(ServiceTextToSpeech.tts);
    }

    @Test
    public void remindersTurnedOffInSettingsSilenceTheAlerts() {
        // One click on each switch in settings turns off both reminders before the service starts.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.switch_low_battery).performClick();
        settings.findViewById(R.id.switch_charging_complete).performClick();

        battery(15, 0);
        startService();
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(Arrays.asList(), spoken());
        // Neither a low reading nor a full charge posts the alert, and nothing is spoken.
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void recordScreenGroupsRowsByDate() {
        ActivityController<ChargeRecordActivity> controller = Robolectric.buildActivity(ChargeRecordActivity.class).setup();
        Screens.idleFor(700);
        ChargeRecordActivity screen = controller.get();
        TextView noData = screen.findViewById(R.id.tvNoDataFound);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No charge record yet", noData.getText().toString());

        HistoryDao dao = new HistoryDao(app);
        dao.insertRecord("01-05-2024", "08:00", "09:00", "01:00:00", "20 % to 60 %");
        dao.insertRecord("02-05-2024", "10:00", "10:30", "00:30:00", "50 % to 70 %");
        dao.insertRecord("01-05-2024", "21:00", "22:00", "01:00:00", "30 % to 90 %");
        controller.pause().resume();
        Screens.idleFor(700);

        assertEquals(View.GONE, noData.getVisibility());
        ExpandableListView list = screen.findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Groups come out in date order, and inside a date the later session is first, so 21:00
        // comes before 08:00.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(Arrays.asList("01-05-2024"), Screens.texts(adapter.getGroupView(0, false, null, list)));
        assertEquals(Arrays.asList("02-05-2024"), Screens.texts(adapter.getGroupView(1, false, null, list)));
        assertEquals(Arrays.asList("21:00 ~ 22:00 | 01:00:00 | 30 % to 90 %", "08:00 ~ 09:00 | 01:00:00 | 20 % to 60 %"),
                childTexts(list, 0));
        assertEquals(Arrays.asList("10:00 ~ 10:30 | 00:30:00 | 50 % to 70 %"), childTexts(list, 1));
    }

    @Test
    public void formatClockGivesHoursMinutesSeconds() {
        // 3909999 ms is 3909 whole seconds, that is 1 h 5 min 9 s, and the remaining 999 ms is
        // dropped.
        assertEquals("01:05:09", AppUtils.formatClock(3909999));
        // A clock set back during the session gives zero, and hours go past a day.
        assertEquals("00:00:00", AppUtils.formatClock(-5000));
        // 90000000 ms is 25 hours, which stays as 25 instead of wrapping to 01.
        assertEquals("25:00:00", AppUtils.formatClock(90000000));
    }
}
