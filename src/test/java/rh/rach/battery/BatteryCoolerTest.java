/*
 * Drives the battery cooler screen under Robolectric: apps are installed and given running
 * services through PhoneApps, a sticky battery broadcast supplies the temperature, and the tests
 * then click through selection, the permission checks and the optimize run. A run is followed by
 * stepping the clock with Screens.idleFor and, for each picked app, checking the details page the
 * screen started, letting the accessibility service act on it and handing back a cancelled result
 * so that the next page opens. Overlay windows are picked out of the window manager's views by
 * their progress view, and the click helper idles the main looper so posted work is done before
 * any assertion.
 */
package rh.rach.battery;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rh.rach.battery.activities.BatteryCoolerActivity;
import rh.rach.battery.activities.BoostAppsActivity;
import rh.rach.battery.activities.SplashActivity;
import rh.rach.battery.service.ForceStopAccessibilityService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7: the battery cooler. It shows the temperature and the apps that drain power, and opens
 * each picked app's details page in turn, where the accessibility service force-stops it, under a
 * full-screen overlay with a progress cycle per app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.ShadowScreenNode.class)
public class BatteryCoolerTest {
    Application app;

    /**
     * Every test sees a sticky broadcast reporting 45 of 100 and 345 tenths of a degree, which the
     * screen shows as 34.5°C; PhoneApps.freshStart runs first so no apps or services carry over
     * from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneApps.freshStart();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 345));
    }

    @Test
    public void coolsThePickedAppsOneAfterAnotherUnderTheOverlay() throws Exception {
        PhoneApps.install("a", "Alpha", true);
        PhoneApps.install("b", "Beta", true);
        PhoneApps.runServices("a", "b");
        BatteryCoolerActivity cooler = Robolectric.buildActivity(BatteryCoolerActivity.class).setup().get();
        RecyclerView list = cooler.findViewById(R.id.rvPowerDrainingApps);
        // The list fills after a delay, so the clock is moved 700 ms before the rows are read; the
        // rows come in the order the services were started.
        Screens.idleFor(700);
        assertEquals(Arrays.asList("Alpha", "Beta"), Screens.texts(list));
        assertEquals("34.5\u00b0C", ((TextView) cooler.findViewById(R.id.tvTemp)).getText().toString());

        CheckBox selectAll = cooler.findViewById(R.id.cbSelectAll);
        // Select-all starts ticked because every row starts ticked, and unticking a single row is
        // enough to clear it.
        assertTrue(selectAll.isChecked());
        click(rowBox(list, 0));
        assertFalse(selectAll.isChecked());
        click(selectAll);
        assertEquals(Arrays.asList(true, true), ticks(list));
        click(selectAll);
        assertEquals(Arrays.asList(false, false), ticks(list));

        PhoneApps.enableAccessibilityService();
        ShadowSettings.setCanDrawOverlays(true);
        View optimize = cooler.findViewById(R.id.tvOptimize);
        // With all rows now unticked, optimize shows a toast and starts no details page even
        // though both permissions are granted.
        click(optimize);
        assertEquals("Please Select App First !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cooler).getNextStartedActivityForResult());

        click(selectAll);
        click(optimize);
        assertEquals(1, overlays().size());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) overlays().get(0).getLayoutParams()).type);
        // The first app's icon slides in; the grid keeps the one still to come.
        Screens.idleFor(500);
        assertEquals(1, ((RecyclerView) overlays().get(0).findViewById(R.id.rvAllSelectedApps)).getAdapter().getItemCount());
        assertTrue((cooler.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // On each page the armed service presses Force stop and OK and goes back, closing it.
        ForceStopAccessibilityService service = Robolectric.setupService(ForceStopAccessibilityService.class);
        for (String next : new String[]{"a", "b"}) {
            Intent page = PhoneApps.assertDetailsPage(cooler, next);
            assertTrue(ForceStopAccessibilityService.active);
            // The service is flagged active only while a run is going, and forceStopOnPages feeds
            // it the force-stop and OK pages; the cancelled result that follows is how the screen
            // learns the page has closed and moves on to the next app.
            BoostTest.forceStopOnPages(service);
            shadowOf(cooler).receiveResult(page, Activity.RESULT_CANCELED, null);
            Screens.idleFor(500);
        }
        // One back action for each of the two apps, performed by the service once it has pressed
        // OK.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
        assertNull(shadowOf(cooler).getNextStartedActivityForResult());
        assertFalse(ForceStopAccessibilityService.active);

        // After the last app the overlay's cycle still has to finish; 6000 ms covers it, after
        // which the list is hidden, the done message shows and the overlay window has been
        // removed.
        Screens.idleFor(6000);
        assertEquals(Arrays.asList("Selected apps are cleaned!"), visible(cooler, R.id.tvNoAppFound));
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void pagesStillOpenInTurnWhenTheCyclesEndFirst() throws Exception {
        PhoneApps.install("a", "Alpha", true);
        PhoneApps.install("b", "Beta", true);
        PhoneApps.runServices("a", "b");
        PhoneApps.enableAccessibilityService();
        ShadowSettings.setCanDrawOverlays(true);
        BatteryCoolerActivity cooler = Robolectric.buildActivity(BatteryCoolerActivity.class).setup().get();
        click(cooler.findViewById(R.id.tvOptimize));
        Intent page = PhoneApps.assertDetailsPage(cooler, "a");
        Screens.idleFor(7000);
        assertTrue(overlays().isEmpty());
        shadowOf(cooler).receiveResult(page, Activity.RESULT_CANCELED, null);
        Screens.idleFor(500);
        page = PhoneApps.assertDetailsPage(cooler, "b");
        shadowOf(cooler).receiveResult(page, Activity.RESULT_CANCELED, null);
        Screens.idleFor(500);
        assertNull(shadowOf(cooler).getNextStartedActivityForResult());
    }

    @Test
    public void optimizeAsksForTheAccessibilityServiceAndThenTheOverlay() throws Exception {
        PhoneApps.install("a", "Alpha", true);
        PhoneApps.runServices("a");
        BatteryCoolerActivity cooler = Robolectric.buildActivity(BatteryCoolerActivity.class).setup().get();
        View optimize = cooler.findViewById(R.id.tvOptimize);
        click(optimize);
        PhoneApps.assertSettingsDialog(cooler, R.string.accessibility_permission_message, Settings.ACTION_ACCESSIBILITY_SETTINGS, 64);

        PhoneApps.enableAccessibilityService();
        click(optimize);
        PhoneApps.assertSettingsDialog(cooler, R.string.overlay_permission_message, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 2);
        assertTrue(overlays().isEmpty());
        assertNull(shadowOf(cooler).getNextStartedActivityForResult());
    }

    @Test
    public void selectAllBoxFollowsTheRowsWhateverTheBoostCounterHolds() {
        PhoneApps.install("a", "Alpha", true);
        PhoneApps.install("b", "Beta", true);
        PhoneApps.runServices("a", "b");
        // A count left over from the boost screen, which shares the adapter's counter.
        BoostAppsActivity.checkedCount = 1;
        BatteryCoolerActivity cooler = Robolectric.buildActivity(BatteryCoolerActivity.class).setup().get();
        RecyclerView list = cooler.findViewById(R.id.rvPowerDrainingApps);
        CheckBox selectAll = cooler.findViewById(R.id.cbSelectAll);
        Screens.idleFor(100);
        click(selectAll);
        assertEquals(Arrays.asList(false, false), ticks(list));
        click(rowBox(list, 0));
        assertFalse(selectAll.isChecked());
        click(rowBox(list, 1));
        assertTrue(selectAll.isChecked());
    }

    @Test
    public void withNoOtherAppsItSaysSoAndOptimizeTurnsOff() throws Exception {
        PhoneApps.enableAccessibilityService();
        BatteryCoolerActivity cooler = Robolectric.buildActivity(BatteryCoolerActivity.class).setup().get();
        assertEquals(Arrays.asList(app.getString(R.string.no_apps_found)), visible(cooler, R.id.tvNoAppFound));
        assertFalse(((CheckBox) cooler.findViewById(R.id.cbSelectAll)).isChecked());
        View optimize = cooler.findViewById(R.id.tvOptimize);
        click(optimize);
        assertFalse(optimize.isEnabled());
        assertNull(shadowOf(cooler).getNextStartedActivityForResult());
    }

    @Test
    public void randomPicksAddOtherLauncherAppsButNeverThisAppOrALabelTwice() {
        PhoneApps.install("a", "Alpha", true);
        PhoneApps.install("b", "Beta", true);
        PhoneApps.install("c", "Gamma", true);
        PhoneApps.install("d", "Delta", true);
        PhoneApps.install("e", "alpha", true);
        PhoneApps.runServices("b", "a");
        List<String> others = Arrays.asList("Gamma", "Delta");
        for (int run = 0; run < 10; run++) {
            BatteryCoolerActivity cooler = Robolectric.buildActivity(BatteryCoolerActivity.class).setup().get();
            RecyclerView list = cooler.findViewById(R.id.rvPowerDrainingApps);
            Screens.idleFor(100);
            List<String> shown = Screens.texts(list);
            assertFalse(ticks(list).contains(false));
            assertEquals(Arrays.asList("Beta", "Alpha"), shown.subList(0, 2));
            for (String picked : shown.subList(2, shown.size())) {
                assertTrue(shown.toString(), others.contains(picked));
                assertEquals(shown.toString(), shown.indexOf(picked), shown.lastIndexOf(picked));
            }
        }
    }

    @Test
    public void leavingTheAppMidRunEndsTheRunAtTheEndOfTheCycle() throws Exception {
        PhoneApps.install("a", "Alpha", true);
        PhoneApps.install("b", "Beta", true);
        PhoneApps.runServices("a", "b");
        PhoneApps.enableAccessibilityService();
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<BatteryCoolerActivity> controller = Robolectric.buildActivity(BatteryCoolerActivity.class).setup();
        BatteryCoolerActivity cooler = controller.get();
        // A second after the screen starts the app counts as in front; a second after it stops,
        // as in the background.
        Screens.idleFor(1000);
        click(cooler.findViewById(R.id.tvOptimize));
        PhoneApps.assertDetailsPage(cooler, "a");
        assertTrue(ForceStopAccessibilityService.active);
        // The run had started a second after the screen came up, so stopping it here puts the app
        // in the background a second later.
        controller.pause().stop();
        Screens.idleFor(3000);
        assertTrue(overlays().isEmpty());
        assertFalse(ForceStopAccessibilityService.active);
        assertEquals(SplashActivity.class.getName(), shadowOf(cooler).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<String> visible(Activity activity, int id) {
        return Screens.texts(activity.findViewById(id));
    }

    /**
     * The windows added beside the screen's own that show the progress cycle.
     */
    private List<View> overlays() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (window.findViewById(R.id.circularProgress) != null) {
                overlays.add(window);
            }
        }
        return overlays;
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, such as list rebinding or the
        // start of an activity, before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses child positions, so row is an index among the rows laid out at that moment rather than
     * an adapter position.
     */
    private static CheckBox rowBox(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.cbSelectApp);
    }

    private static List<Boolean> ticks(RecyclerView list) {
        // Waiting 100 ms first lets a select-all change be rebound into the visible rows before
        // their boxes are read.
        Screens.idleFor(100);
        List<Boolean> ticks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ticks.add(rowBox(list, i).isChecked());
        }
        return ticks;
    }
}
