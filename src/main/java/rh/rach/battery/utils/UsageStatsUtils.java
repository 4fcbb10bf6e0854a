/*
 * Returns app usage statistics since midnight today, read through the system usage-stats service.
 * getRecentUsageStats builds a window from the start of the current day to now and queries the
 * service only on Lollipop and later. It keeps entries last used after the window start. Older
 * platforms or a null query result give an empty list.
 */
package rh.rach.battery.utils;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UsageStatsUtils {

    public static final String tag = UsageStatsUtils.class.getSimpleName();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("M-d-yyyy HH:mm:ss");

    /**
     * Get the usage stats used since midnight today.
     *
     * @param context
     */
    public static List<UsageStats> getRecentUsageStats(Context context) {
        UsageStatsManager mUsageStatsManager = getUsageStatsManager(context);

        // Example: called at 14:30, endTime is today 14:30; zeroing hour, minute and second then
        // moves the calendar to today's midnight for startTime.
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long startTime = calendar.getTimeInMillis();

        List<UsageStats> queryUsageStats = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            queryUsageStats = mUsageStatsManager.
                    queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTime, endTime);
        }

        List<UsageStats> previousStats = new ArrayList<>();
        if (queryUsageStats == null) {
            return previousStats;
        }
        for (UsageStats usageStats : queryUsageStats) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The calendar still holds startTime here, so a returned bucket that overlaps the
                // window but was last used before midnight, such as yesterday 23:00, is dropped.
                if (usageStats.getLastTimeStamp() > calendar.getTimeInMillis()) {
                    previousStats.add(usageStats);
                }

            }
        }
        return previousStats;
    }

    private static UsageStatsManager getUsageStatsManager(Context context) {
        return (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }
}
