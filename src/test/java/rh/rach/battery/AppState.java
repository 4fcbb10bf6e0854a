package rh.rach.battery;

import java.lang.reflect.Field;

import rh.rach.battery.activities.BaseActivity;
import rh.rach.battery.prefs.PreferenceManager2;

/**
 * Clears the app's static state that outlives one test's application: the preference singleton
 * (which keeps the first caller's context) and the list of started activities.
 */
public class AppState {

    public static void reset() throws Exception {
        Field instance = PreferenceManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BaseActivity.runningActivities.clear();
    }
}
