package rh.rach.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import rh.rach.battery.activities.BoostAppsActivity;
import rh.rach.battery.application.BaseApplication;
import rh.rach.battery.service.ForceStopAccessibilityService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests that need them: other apps on the phone, the app's static state put back as a
 * fresh start leaves it, the accessibility service turned on, and the settings pages a run opens.
 */
class PhoneApps {

    /**
     * A non-system app (flags 0) with the given label; with a launcher activity when launcher is
     * set.
     */
    static void install(String packageName, String label, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = 0;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            ActivityInfo activity = packages.addActivityIfNotPresent(main);
            activity.nonLocalizedLabel = label;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * The running services the phone reports: one for each package, in this order.
     */
    static void runServices(String... packageNames) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (String packageName : packageNames) {
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(packageName, packageName + ".Sync");
            services.add(service);
        }
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    static void enableAccessibilityService() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, ForceStopAccessibilityService.class).flattenToString());
    }

    /**
     * The latest dialog says why with the given message, and its button opens the given settings
     * for result with the given request code.
     */
    static void assertSettingsDialog(Activity activity, int message, String settings, int requestCode) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(activity.getString(message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(settings, opened.intent.getAction());
        assertEquals(requestCode, opened.requestCode);
    }

    /**
     * The next page opened is the package's details page, for result 100.
     */
    static Intent assertDetailsPage(Activity activity, String packageName) {
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals("package:" + packageName, opened.intent.getDataString());
        assertEquals(100, opened.requestCode);
        return opened.intent;
    }

    /**
     * State that outlives a test in Robolectric's class loader, put back as a fresh start leaves
     * it: AppState's preference singleton and started activities; the run flags, with the app
     * counted as in the background until a screen starts; neither the overlay permission nor the
     * accessibility service granted; and Butter Knife's click switch, which a click turns off
     * until the main looper runs again, so a test ending first would leave later clicks ignored.
     */
    static void freshStart() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        AppState.reset();
        BaseApplication.isAppInBackground = true;
        ForceStopAccessibilityService.active = false;
        BoostAppsActivity.stopRequested = false;
    }
}
