/*
 * Robolectric tests of the screen that lists today's app usage. Each test fakes installed apps
 * through PhoneApps and adds foreground-time records, counted from local midnight, to the shadow
 * UsageStatsManager. It then opens TodayUsageActivity and reads the list's texts through Screens.
 * The tests check which apps appear, their order, the duration format, the empty-state text and
 * the ad slots placed between rows. setUp resets AppState before each test, so every test starts
 * from the same shared state.
 */
package rh.rach.battery;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rh.rach.battery.activities.TodayUsageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11: today's app usage.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayUsageTest {
    /**
     * Fetched anew in setUp for each test; usedToday gets its usage-stats service from it.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The package was in the foreground for the given time since midnight.
     */
    void usedToday(String packageName, long millis) {
        // Midnight today in the default time zone starts the record, so each record spans from
        // midnight to the moment of the call.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        UsageStatsManager manager = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Each call adds one record whose total foreground time is millis.
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName)
                .setFirstTimeStamp(midnight.getTimeInMillis())
                .setLastTimeStamp(System.currentTimeMillis())
                .setTotalTimeInForeground(millis)
                .build());
    }

    TodayUsageActivity open() {
        TodayUsageActivity screen = Robolectric.buildActivity(TodayUsageActivity.class).setup().get();
        Screens.idleFor(100);
        return screen;
    }

    @Test
    public void listsTodaysLauncherAppsLongestFirst() {
        // Sync is installed with false, and this app's own package is also used below; both have
        // the longest times (2h and 3h) yet are missing from the expected list, so only apps
        // installed with true, other than this app, are shown.
        PhoneApps.install("com.example.maps", "Maps", true);
        PhoneApps.install("com.example.notes", "Notes", true);
        PhoneApps.install("com.example.music", "Music", true);
        PhoneApps.install("com.example.sync", "Sync", false);
        usedToday("com.example.maps", TimeUnit.SECONDS.toMillis(30));
        usedToday("com.example.notes", TimeUnit.MINUTES.toMillis(65));
        usedToday("com.example.sync", TimeUnit.HOURS.toMillis(2));
        usedToday(app.getPackageName(), TimeUnit.HOURS.toMillis(3));
        usedToday("com.example.music", TimeUnit.MINUTES.toMillis(20));

        TodayUsageActivity screen = open();
        // Rows are sorted by foreground time, longest first: 65 minutes shows as "1h 5m", 20
        // minutes as "20m" and 30 seconds as "30s". Each row gives its name, then its duration.
        assertEquals(Arrays.asList("Notes", "1h 5m", "Music", "20m", "Maps", "30s"), Screens.texts(screen.findViewById(R.id.rvTodayUsage)));
        assertEquals(View.GONE, screen.findViewById(R.id.tvNoUsageFound).getVisibility());
        RecyclerView list = screen.findViewById(R.id.rvTodayUsage);
        // Position 1 is the first app row (Notes), because position 0 is an ad slot, as
        // everyFourthRowIsAHiddenAdSlot shows.
        assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivAppIcon)).getDrawable());
    }

    @Test
    public void withNoUsageTheNoUsageTextShows() {
        TodayUsageActivity screen = open();
        // With no usage the adapter holds no items at all, not even an ad slot, and the
        // placeholder text shows.
        assertEquals(Collections.singletonList("No usage found for today"), Screens.texts(screen.findViewById(R.id.tvNoUsageFound)));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvTodayUsage)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void everyFourthRowIsAHiddenAdSlot() {
        String[] names = {"A", "B", "C", "D", "E"};
        for (int i = 0; i < names.length; i++) {
            PhoneApps.install("com.example." + names[i], names[i], true);
            // Time drops by one minute per app (A 50m down to E 46m), so the sorted order matches
            // the install order.
            usedToday("com.example." + names[i], TimeUnit.MINUTES.toMillis(50 - i));
        }

        RecyclerView list = open().findViewById(R.id.rvTodayUsage);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Five app rows plus ad slots at positions 0 and 4 make seven items: A, B and C follow the
        // first slot, and D and E follow the second.
        assertEquals(7, adapter.getItemCount());
        for (int i = 0; i < 7; i++) {
            // View type 1 marks an ad slot and 0 an app row.
            assertEquals("row " + i, i % 4 == 0 ? 1 : 0, adapter.getItemViewType(i));
        }
        // The ad that failed to load is hidden in its slot.
        assertEquals(View.GONE, ((ViewGroup) list.findViewHolderForAdapterPosition(4).itemView).getChildAt(0).getVisibility());
        // The hidden ad slots add no text, so only the five app rows' names and durations remain,
        // in order.
        assertEquals(Arrays.asList("A", "50m", "B", "49m", "C", "48m", "D", "47m", "E", "46m"), Screens.texts(list));
    }
}
