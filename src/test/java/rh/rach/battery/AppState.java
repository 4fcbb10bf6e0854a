package rh.rach.battery;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import rh.rach.battery.activities.BaseActivity;
import rh.rach.battery.prefs.PreferenceManager2;

/**
 * Clears the app's static state that outlives one test's application: the preference singleton
 * (which keeps the first caller's context), the list of started activities and ButterKnife's
 * click guard.
 */
public class AppState {

    public static void reset() throws Exception {
        Field instance = PreferenceManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BaseActivity.runningActivities.clear();
        // ButterKnife lets one click through until a post re-arms it; a test that ends before
        // that post runs would leave every later click dead.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
    }
}
