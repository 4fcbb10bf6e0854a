package rh.rach.battery.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rh.rach.battery.R;
import rh.rach.battery.activities.MainActivity;
import rh.rach.battery.model.AppRiskData;
import rh.rach.battery.service.ForceStopAccessibilityService;

public class AppUtils {
    /**
     * Action of the broadcast ForceStopAccessibilityService sends after each force stop.
     */
    public static final String forceStopAction = "rh.rach.battery.APP_FORCE_STOPPED";

    /**
     * Capacity assumed when the battery's own is unknown (0), and the average current drawn while
     * the phone is in use, for the time until empty.
     */
    private static final double defaultCapacityMah = 3000;
    private static final double averageDrawMa = 300;

    public static int screenWidth;
    public static int screenHeight;

    public static void cacheScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Time left to a full charge: millisPerPercent times the percents still missing, 100 - level.
     * The rate comes from the charger in use, so it already reflects the capacity, voltage and
     * temperature, which this estimate leaves as they are. startLevel is the level the estimate
     * starts from; callers pass the current level for both.
     */
    public static String formatEstimatedTime(long millisPerPercent, int startLevel, int level, double capacityMah, float volts, float celsius) {
        int missing = Math.max(0, 100 - Math.max(startLevel, level));
        return formatHoursMinutes(millisPerPercent * missing);
    }

    /**
     * Time left until empty: the charge left, capacityMah * level / 100 (3000 mAh when the
     * capacity is unknown), divided by an average draw of 300 mA. For example 3000 mAh at 45 %
     * gives 4h 30m.
     */
    public static String formatDuration(int level, double capacityMah, float volts, float celsius) {
        double capacity = capacityMah > 0 ? capacityMah : defaultCapacityMah;
        double hours = capacity * Math.max(0, level) / 100 / averageDrawMa;
        return formatHoursMinutes((long) (hours * 3600000));
    }

    private static String formatHoursMinutes(long millis) {
        long minutes = millis / 60000;
        return (minutes / 60) + "h " + (minutes % 60) + "m";
    }

    /**
     * A charging session's length as hours, minutes and seconds, such as "01:05:09".
     */
    public static String formatClock(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A usage time in its largest units: "1h 5m", "20m" or "30s".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return (seconds / 3600) + "h " + (seconds / 60 % 60) + "m";
        } else if (seconds >= 60) {
            return (seconds / 60) + "m";
        }
        return seconds + "s";
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Says why the phone permission is needed. Allow asks again, or with openSettings opens this
     * app's details settings for result with requestCode. Not now goes on without it: the
     * interstitial when one has loaded, else MainActivity unless the splash has already left.
     */
    public static void showPhonePermissionDialog(final Context context, final Activity activity, final int requestCode, final String[] permissions, final boolean openSettings, final boolean navigated, final InterstitialAd interstitialAd) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.phone_permission_title)
                .setMessage(R.string.phone_permission_message)
                .setCancelable(false)
                .setPositiveButton(openSettings ? R.string.open_settings : R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (openSettings) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            ActivityCompat.requestPermissions(activity, permissions, requestCode);
                        }
                    }
                })
                .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else if (!navigated) {
                            activity.startActivity(new Intent(context, MainActivity.class));
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    public static void showOverlayPermissionDialog(Context context, Activity activity, int requestCode) {
        showSettingsDialog(context, activity, requestCode, R.string.overlay_permission_message,
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())));
    }

    public static void showAccessibilityDialog(Context context, Activity activity, int requestCode) {
        showSettingsDialog(context, activity, requestCode, R.string.accessibility_permission_message,
                new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    private static void showSettingsDialog(Context context, final Activity activity, final int requestCode, int message, final Intent settings) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_needed)
                .setMessage(message)
                .setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(settings, requestCode);
                    }
                })
                .setNegativeButton(R.string.not_now, null)
                .show();
    }

    /**
     * True when ForceStopAccessibilityService is among the enabled accessibility services.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName service = new ComponentName(context, ForceStopAccessibilityService.class);
        for (String name : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMiuiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The installed apps without the system flag, this app left out, each selected.
     */
    public static List<AppRiskData> getNonSystemApps(PackageManager packageManager, Context context) {
        List<AppRiskData> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName())) {
                apps.add(new AppRiskData(info.loadLabel(packageManager).toString(), info.loadIcon(packageManager), info.packageName));
            }
        }
        return apps;
    }

    public static void loadImageInto(ImageView imageView, String url, String name, TextView textView, Context context) {
        Glide.with(context).load(url).into(imageView);
        textView.setText(name);
    }

    public static void enableFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A blurred copy: the bitmap is shrunk to a quarter, box-blurred across and then down, and
     * scaled back to its size.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        int width = Math.max(1, bitmap.getWidth() / 4);
        int height = Math.max(1, bitmap.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, 1, width);
        boxBlur(pixels, height, width, width, 1);
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Averages each pixel with its neighbours within a radius of 3 along one direction: lines of
     * length pixels, a step apart inside a line and lineStep apart between lines.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
        int radius = 3;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    a += line[k] >>> 24;
                    r += (line[k] >> 16) & 0xff;
                    g += (line[k] >> 8) & 0xff;
                    b += line[k] & 0xff;
                    count++;
                }
                pixels[l * lineStep + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    public static void shareApp(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_via)));
    }

    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage(activity);
                    }
                })
                .setNegativeButton(R.string.not_now, null)
                .show();
    }

    /**
     * Opens this app's page in the store app.
     */
    public static void openStorePage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
