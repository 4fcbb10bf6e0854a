/*
 * Starts LockScreenActivity after boot and on each screen-on while the smart lock flag is on
 * (default true), and clears the unlock flag on screen-off. On screen-on it first records whether
 * the app has running activities and whether one of them is the lock screen. startLockScreen then
 * reads those flags to choose the intent flags.
 */
package rh.rach.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import rh.rach.battery.R;
import rh.rach.battery.activities.BaseActivity;
import rh.rach.battery.activities.LockScreenActivity;
import rh.rach.battery.prefs.PreferenceManager2;

public class ScreenStateReceiver extends BroadcastReceiver {

    PreferenceManager2 prefs;
    @Override
    public void onReceive(Context context, Intent intent) {

        prefs = PreferenceManager2.getInstance(context);
        String intentAction = intent.getAction();

        if (Intent.ACTION_BOOT_COMPLETED.equals(intentAction)) {
            if (prefs.getBoolean(context.getString(R.string.shared_smart_lock_screen_on_off_flag), true)) {
                startLockScreen(context);
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(intentAction)) {

            // With an empty list neither flag is touched, so both keep their values from earlier
            // broadcasts.
            if (BaseActivity.runningActivities.size() > 0) {
                prefs.putBoolean(context.getString(R.string.shared_running_app_status), true);
                // Writes false for each non-matching entry, then writes true and breaks on a
                // match, so the flag ends true only if the lock screen name is in the list.
                for (int i = 0; i < BaseActivity.runningActivities.size(); i++) {
                    if (BaseActivity.runningActivities.get(i).equals("rh.rach.battery.activities.LockScreenActivity")) {
                        prefs.putBoolean(context.getString(R.string.shared_is_lock_screen_exist), true);
                        break;
                    }
                    prefs.putBoolean(context.getString(R.string.shared_is_lock_screen_exist), false);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (prefs.getBoolean(context.getString(R.string.shared_smart_lock_screen_on_off_flag), true)) {
                    startLockScreen(context);
                }

            } else {
                if (prefs.getBoolean(context.getString(R.string.shared_smart_lock_screen_on_off_flag), true)) {
                    startLockScreen(context);
                }
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intentAction)) {
            prefs.putBoolean(context.getString(R.string.shared_is_unlock_screen), false);
        }
    }

    private void startLockScreen(Context context) {
        Intent lockScreenIntent = new Intent(context, LockScreenActivity.class);
        // Adds CLEAR_TASK when no running app activity was recorded or the lock screen already
        // exists. For example, running true and exist false adds only NEW_TASK, so the existing
        // task is kept.
        if (!(prefs.getBoolean(context.getString(R.string.shared_running_app_status), false)) || prefs.getBoolean(context.getString(R.string.shared_is_lock_screen_exist), false)) {
            lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Always sets NEW_TASK, because starting an activity from a receiver context requires it.
        lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(lockScreenIntent);
    }
}
