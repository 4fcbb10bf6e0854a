/*
 * Robolectric tests for the boost flow. BoostAppsActivity lists running apps first and then other
 * installed ones, all ticked. Optimize asks for the overlay permission, then the accessibility
 * permission, and only then saves the picked packages, starts FloatingViewService and opens the
 * first app's details page. ForceStopAccessibilityService is fed window events built by
 * forceStopOnPages, button and event, and ShadowScreenNode lets it search their nodes. State is
 * shared through the static ForceStopAccessibilityService.active and
 * BoostAppsActivity.stopRequested flags, the "user_data" preferences and broadcasts on the main
 * looper, which the tests idle explicitly before each check.
 */
package rh.rach.battery;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rh.rach.battery.activities.BoostAppsActivity;
import rh.rach.battery.model.AppRiskData;
import rh.rach.battery.service.FloatingViewService;
import rh.rach.battery.service.ForceStopAccessibilityService;
import rh.rach.battery.utils.AppUtils;
import rh.rach.battery.utils.BoostCallbackHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: boost. The picked running and installed apps are force-stopped in turn through the
 * accessibility service on each app's details page, under the floating overlay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.ShadowScreenNode.class)
public class BoostTest {
    /**
     * The details page's class name, as the service sees it in a window event's class name; the
     * two view ids below are what ShadowScreenNode's id search matches exactly.
     */
    static final String detailsPage = "com.android.settings.applications.InstalledAppDetailsTop";
    static final String forceStopId = "com.android.settings:id/force_stop_button";
    static final String okId = "android:id/button1";

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // After these calls each test sees the three non-system packages a, b and c, with a and b
        // running services. shownRows depends on there being three rows, and the merge order puts
        // Alpha and Beta before Gamma.
        PhoneApps.freshStart();
        PhoneApps.install("a", "Alpha", false);
        PhoneApps.install("b", "Beta", false);
        PhoneApps.install("c", "Gamma", false);
        PhoneApps.runServices("a", "b");
    }

    @Test
    public void picksAppsAndForceStopsEachInTurn() throws Exception {
        // setup() takes the activity through create, start and resume, so the app list begins
        // loading here.
        BoostAppsActivity boost = Robolectric.buildActivity(BoostAppsActivity.class).setup().get();
        RecyclerView list = shownRows(boost);
        for (int i = 0; i < 3; i++) {
            // Every row starts ticked, in line with getNonSystemApps marking each app selected
            // (checked in nonSystemAppsLeaveOutSystemAppsAndThisOne).
            assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.cbSelectApp)).isChecked());
        }
        // The running apps Alpha and Beta lead and the installed-only Gamma follows, the order
        // mergeApps produces.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Screens.texts(list));

        View optimize = boost.findViewById(R.id.tvOptimize);
        optimize.performClick();
        // The permission checks run in a fixed order: without overlay permission the first click
        // stops at the overlay dialog, and the accessibility dialog can only appear after the
        // overlay permission is granted.
        PhoneApps.assertSettingsDialog(boost, R.string.overlay_permission_message, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 0);

        ShadowSettings.setCanDrawOverlays(true);
        optimize.performClick();
        PhoneApps.assertSettingsDialog(boost, R.string.accessibility_permission_message, Settings.ACTION_ACCESSIBILITY_SETTINGS, 64);

        PhoneApps.enableAccessibilityService();
        optimize.performClick();
        // The picked packages are saved joined by commas, each followed by one, so three apps give
        // "a,b,c,". overlayShowsThePickedAppsAndTheNextIconAfterEachStop writes the same value for
        // FloatingViewService to read.
        assertEquals("a,b,c,", app.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("appSelected", null));
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        PhoneApps.assertDetailsPage(boost, "a");

        // The service is created only after the run has started, so its first events fall inside a
        // turn.
        ForceStopAccessibilityService service = Robolectric.setupService(ForceStopAccessibilityService.class);
        // Each loop finishes one app's turn. After 500 ms of idling the activity opens the next
        // app's page, so b follows a and c follows b.
        for (String next : new String[]{"b", "c"}) {
            forceStopOnPages(service);
            Screens.idleFor(500);
            PhoneApps.assertDetailsPage(boost, next);
        }
        // The last turn ends the run: after 1000 ms the overlay service has been stopped and the
        // boost screen is finishing.
        forceStopOnPages(service);
        Screens.idleFor(1000);
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(boost.isFinishing());
    }

    @Test
    public void optimizeWithEveryRowUntickedSaysNoAppIsSelected() throws Exception {
        // Both permissions are granted up front, so the empty selection is the only thing that can
        // stop the click.
        ShadowSettings.setCanDrawOverlays(true);
        PhoneApps.enableAccessibilityService();
        BoostAppsActivity boost = Robolectric.buildActivity(BoostAppsActivity.class).setup().get();
        RecyclerView list = shownRows(boost);
        for (int i = 0; i < 3; i++) {
            // A click on a ticked box unticks it, so after three clicks no row is picked.
            list.getChildAt(i).findViewById(R.id.cbSelectApp).performClick();
        }
        boost.findViewById(R.id.tvOptimize).performClick();
        assertEquals("No App is Selected !", ShadowToast.getTextOfLatestToast());
        // Neither a details page nor the overlay service may start when nothing is picked.
        assertNull(shadowOf(boost).getNextStartedActivityForResult());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void homePressDuringARunStopsIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        PhoneApps.enableAccessibilityService();
        ActivityController<BoostAppsActivity> controller = Robolectric.buildActivity(BoostAppsActivity.class).setup();
        BoostAppsActivity boost = controller.get();
        shownRows(boost);
        boost.findViewById(R.id.tvOptimize).performClick();
        PhoneApps.assertDetailsPage(boost, "a");
        // The details page now covers the boost screen, which is why the activity is paused and
        // stopped.
        controller.pause().stop();

        // The home key reaches the app as a close-system-dialogs broadcast with reason "homekey",
        // which BoostCallbackHelper reports as a stop request.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Back from the details page, the screen closes instead of going on.
        controller.restart().resume();
        Screens.idleFor(500);
        // No next details page is opened after the home press.
        assertNull(shadowOf(boost).getNextStartedActivityForResult());
        assertTrue(boost.isFinishing());
    }

    @Test
    public void mergeAppsPutsRunningAppsFirstThenAFewOtherInstalledOnes() {
        // Built without setup(), because mergeApps is called directly and needs no lifecycle.
        BoostAppsActivity boost = Robolectric.buildActivity(BoostAppsActivity.class).get();
        // The assertions accept a range of lengths, so twenty runs exercise several outcomes if
        // the count of installed apps differs between calls.
        for (int run = 0; run < 20; run++) {
            List<AppRiskData> running = apps("Alpha", "Beta");
            // apps() lowercases names to make packages, so "alpha" has the same package as
            // "Alpha"; that duplicate must be dropped. For a merged size of 4, the tail must be
            // Gamma and Delta: subList(0, 4 - 2) of the expected order.
            List<AppRiskData> installed = apps("alpha", "Gamma", "Delta", "Eps", "Zeta", "Eta");
            List<String> merged = names(boost.mergeApps(running, installed));
            // One to four installed ones follow, in order, without the one named like a running app.
            assertEquals(Arrays.asList("Alpha", "Beta"), merged.subList(0, 2));
            assertTrue(merged.toString(), merged.size() >= 3 && merged.size() <= 6);
            assertEquals(Arrays.asList("Gamma", "Delta", "Eps", "Zeta").subList(0, merged.size() - 2), merged.subList(2, merged.size()));

            // With nothing running, one to six installed ones; never more than there are.
            merged = names(boost.mergeApps(new ArrayList<AppRiskData>(), apps("A", "B", "C", "D", "E", "F", "G")));
            assertTrue(merged.toString(), merged.size() >= 1 && merged.size() <= 6);
            assertEquals(Arrays.asList("A", "B", "C", "D", "E", "F").subList(0, merged.size()), merged);
            // With one installed app and nothing running, the cap is the list length, so the
            // result is exactly that app.
            assertEquals(Arrays.asList("A"), names(boost.mergeApps(new ArrayList<AppRiskData>(), apps("A"))));
        }
    }

    @Test
    public void serviceFindsButtonsByTextAndDismissesADialogWithoutOne() {
        ForceStopAccessibilityService service = Robolectric.setupService(ForceStopAccessibilityService.class);
        // The service acts only while this static flag is set; the next test shows an inactive
        // service clicks nothing.
        ForceStopAccessibilityService.active = true;
        // No view ids: the English texts find the buttons.
        AccessibilityNodeInfo forceStop = button(null, "FORCE STOP", true);
        AccessibilityNodeInfo uninstall = button(null, "Uninstall", true);
        AccessibilityNodeInfo ok = button(null, "Ok", true);
        // Both buttons lack view ids, so only the text search can find them. "FORCE STOP" matches
        // ShadowScreenNode's case-insensitive containment, while Uninstall must stay untouched.
        service.onAccessibilityEvent(event(detailsPage, uninstall, forceStop));
        service.onAccessibilityEvent(event("android.app.AlertDialog", ok));
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        assertTrue(shadowOf(uninstall).getPerformedActions().isEmpty());
        // Coming back to the details page after both clicks ends the turn and sends the first
        // forceStopAction broadcast.
        service.onAccessibilityEvent(event(detailsPage));
        assertEquals(1, forceStopBroadcasts());

        // A dialog with nothing to press is closed with back, and the details page then ends
        // the app's turn as usual.
        ForceStopAccessibilityService.active = true;
        service.onAccessibilityEvent(event(detailsPage, button(forceStopId, "Force stop", true)));
        // The dialog offers only Cancel, so it has no button the service will press.
        service.onAccessibilityEvent(event("android.app.AlertDialog", button(null, "Cancel", true)));
        service.onAccessibilityEvent(event(detailsPage));
        assertEquals(2, forceStopBroadcasts());
        // The service sends three back presses in total over the two turns, one of them closing
        // the Cancel-only dialog. Any change in the number of backs at any step fails this exact
        // list.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertFalse(ForceStopAccessibilityService.active);
    }

    @Test
    public void serviceGivesUpWithoutReportingWhenForceStopIsDisabledAndIdlesWhenInactive() {
        ForceStopAccessibilityService service = Robolectric.setupService(ForceStopAccessibilityService.class);
        AccessibilityNodeInfo forceStop = button(forceStopId, "Force stop", true);
        // active is still false here, so even an enabled Force stop button gets no click.
        service.onAccessibilityEvent(event(detailsPage, forceStop));
        assertTrue(shadowOf(forceStop).getPerformedActions().isEmpty());

        ForceStopAccessibilityService.active = true;
        AccessibilityNodeInfo disabled = button(forceStopId, "Force stop", false);
        // With the button disabled, the service presses back once, clears active and gives up
        // without a forceStopAction broadcast.
        service.onAccessibilityEvent(event(detailsPage, disabled));
        assertTrue(shadowOf(disabled).getPerformedActions().isEmpty());
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertFalse(ForceStopAccessibilityService.active);
        assertEquals(0, forceStopBroadcasts());
    }

    @Test
    public void callbackHelperReportsHomeAndRecentsOnlyWhileWatching() {
        final List<String> calls = new ArrayList<>();
        BoostCallbackHelper helper = new BoostCallbackHelper(app);
        helper.setCallback(new BoostCallbackHelper.BoostCallback() {
            @Override
            public void onStopRequested() {
                calls.add("home");
            }

            @Override
            public void onStopCompleted() {
                calls.add("recents");
            }
        });
        // This broadcast comes before start(), so it must not be reported. The second start() must
        // not register a second receiver, or every later report would appear twice.
        closeSystemDialogs("homekey");
        helper.start();
        helper.start();
        // "homekey" maps to onStopRequested and "recentapps" to onStopCompleted. "globalactions",
        // a missing reason, and anything after finish() are all ignored.
        closeSystemDialogs("homekey");
        closeSystemDialogs("recentapps");
        closeSystemDialogs("globalactions");
        closeSystemDialogs(null);
        helper.finish();
        closeSystemDialogs("homekey");
        assertEquals(Arrays.asList("home", "recents"), calls);
    }

    @Test
    public void accessibilityServiceCountsOnlyWhenListedAsEnabled() {
        // flattenToShortString gives the "package/.Class" form that the colon-separated
        // ENABLED_ACCESSIBILITY_SERVICES list holds.
        String ours = new ComponentName(app, ForceStopAccessibilityService.class).flattenToShortString();
        assertFalse(AppUtils.isAccessibilityServiceEnabled(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/.Reader");
        // Another service alone in the list does not count; ours must be one of the
        // colon-separated entries.
        assertFalse(AppUtils.isAccessibilityServiceEnabled(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/.Reader:" + ours);
        assertTrue(AppUtils.isAccessibilityServiceEnabled(app));
    }

    @Test
    public void nonSystemAppsLeaveOutSystemAppsAndThisOne() {
        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.phone";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        // A package flagged FLAG_SYSTEM, which the expected result below leaves out.
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);

        List<AppRiskData> apps = AppUtils.getNonSystemApps(app.getPackageManager(), app);
        List<String> packages = new ArrayList<>();
        for (AppRiskData data : apps) {
            packages.add(data.getAppPackagename());
            assertTrue(data.isSelected());
        }
        // The order of getNonSystemApps is not part of the contract, so the packages are sorted
        // before comparing.
        Collections.sort(packages);
        assertEquals(Arrays.asList("a", "b", "c"), packages);
        // indexOf returns -1 when the package is missing, and apps.get then throws, which fails
        // the test.
        AppRiskData beta = apps.get(indexOf(apps, "b"));
        assertEquals("Beta", beta.getAppName());
        assertNotNull(beta.getAppIcon());
    }

    @Test
    public void overlayShowsThePickedAppsAndTheNextIconAfterEachStop() {
        // Distinct drawables let assertSame tell which app's icon the overlay shows.
        Drawable[] icons = {new ColorDrawable(Color.RED), new ColorDrawable(Color.GREEN), new ColorDrawable(Color.BLUE)};
        String[] packages = {"a", "b", "c"};
        for (int i = 0; i < 3; i++) {
            shadowOf(app.getPackageManager()).setApplicationIcon(packages[i], icons[i]);
        }
        app.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit().putString("appSelected", "a,b,c,").commit();
        // create() alone is enough: the overlay view is added to the window manager during
        // creation.
        ServiceController<FloatingViewService> controller = Robolectric.buildService(FloatingViewService.class).create();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        assertEquals(1, shown.size());
        View overlay = shown.get(0);
        ImageView icon = overlay.findViewById(R.id.ivAppIconToDrp);
        RecyclerView grid = overlay.findViewById(R.id.rvAllSelectedApps);
        // The first app's icon has slid in, and the grid holds the two after it.
        assertSame(icons[0], icon.getDrawable());
        // Of the three picked apps, the first is in the sliding icon, so the grid holds the
        // remaining 3 - 1 = 2.
        assertEquals(2, grid.getAdapter().getItemCount());

        // The same broadcast the accessibility service sends at the end of a turn. The icon
        // switches to the next app as soon as the looper idles, and the grid shrinks only after
        // 600 ms.
        app.sendBroadcast(new Intent(AppUtils.forceStopAction));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(icons[1], icon.getDrawable());
        Screens.idleFor(600);
        assertEquals(1, grid.getAdapter().getItemCount());

        // The close icon sets the static stop flag that BoostAppsActivity reads. Within 2000 ms
        // the overlay is removed and the service stops itself.
        overlay.findViewById(R.id.ivCloseService).performClick();
        assertTrue(BoostAppsActivity.stopRequested);
        Screens.idleFor(2000);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().isEmpty());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    /**
     * The list once the apps have loaded: three rows, for a, b and c.
     */
    private static RecyclerView shownRows(BoostAppsActivity boost) throws Exception {
        RecyclerView list = boost.findViewById(R.id.rvPowerDrainingApps);
        // Rows load after the activity is set up, so this waits for the adapter and three laid-out
        // rows. The message reports what was there if they never arrive.
        boolean shown = Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertTrue("adapter " + list.getAdapter() + ", rows " + list.getChildCount(), shown);
        return list;
    }

    private static int indexOf(List<AppRiskData> apps, String packageName) {
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getAppPackagename().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Idles first so any work the service posted to the main looper has run and sent its
     * broadcasts. The count includes every forceStopAction broadcast sent so far in the test,
     * which is why the checks expect 1 and then 2.
     */
    private int forceStopBroadcasts() {
        shadowOf(Looper.getMainLooper()).idle();
        int count = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AppUtils.forceStopAction.equals(sent.getAction())) {
                count++;
            }
        }
        return count;
    }

    /**
     * A null reason leaves out the extra altogether, testing an intent that has no reason at all.
     */
    private void closeSystemDialogs(String reason) {
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (reason != null) {
            intent.putExtra("reason", reason);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<AppRiskData> apps(String... names) {
        List<AppRiskData> apps = new ArrayList<>();
        for (String name : names) {
            // Package is the lowercased name and the icon is null, enough for mergeApps' ordering
            // and dedupe checks.
            apps.add(new AppRiskData(name, null, name.toLowerCase()));
        }
        return apps;
    }

    private static List<String> names(List<AppRiskData> apps) {
        List<String> names = new ArrayList<>();
        for (AppRiskData app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    /**
     * The details page with its Force stop button, the dialog with its OK, and the details page
     * again, as the service sees them.
     */
    static void forceStopOnPages(ForceStopAccessibilityService service) {
        AccessibilityNodeInfo forceStop = button(forceStopId, "Force stop", true);
        AccessibilityNodeInfo ok = button(okId, "OK", true);
        service.onAccessibilityEvent(event(detailsPage, forceStop));
        service.onAccessibilityEvent(event("android.app.AlertDialog", ok));
        service.onAccessibilityEvent(event(detailsPage));
        // Lets work the service posted to the main looper run before its clicks are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
    }

    static AccessibilityNodeInfo button(String viewId, String text, boolean enabled) {
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setClassName("android.widget.Button");
        button.setViewIdResourceName(viewId);
        button.setText(text);
        button.setEnabled(enabled);
        return button;
    }

    /**
     * A window event whose source holds the given nodes.
     */
    static AccessibilityEvent event(String className, AccessibilityNodeInfo... nodes) {
        // The given nodes become direct children of the root. ShadowScreenNode searches one level
        // only, so nodes nested deeper would not be found.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (AccessibilityNodeInfo node : nodes) {
            shadowOf(root).addChild(node);
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        return event;
    }

    /**
     * Finds a node's children by view id and by text (contained, ignoring case), as the system's
     * window search does, which Robolectric leaves out.
     */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowScreenNode extends ShadowAccessibilityNodeInfo {
        @RealObject
        AccessibilityNodeInfo node;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                // Exact match on the resource name: nodes built with a null id are never found
                // here, only by text.
                if (viewId.equals(node.getChild(i).getViewIdResourceName())) {
                    found.add(node.getChild(i));
                }
            }
            return found;
        }

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                CharSequence shown = node.getChild(i).getText();
                // Case-insensitive containment: a search for "stop" finds "FORCE STOP", and a node
                // with no text never matches.
                if (shown != null && shown.toString().toLowerCase().contains(text.toLowerCase())) {
                    found.add(node.getChild(i));
                }
            }
            return found;
        }
    }
}
