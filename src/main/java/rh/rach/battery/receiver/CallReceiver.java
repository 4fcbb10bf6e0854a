/*
 * Handles phone call state broadcasts by pausing and later restoring the lock screen. When the
 * smart lock flag is on (default true), ringing and off-hook each record a flag, stop
 * LockScreenService and end the process. Idle then reads those flags to tell an answered call from
 * a missed one, reopens LockScreenActivity and restarts the service. The flags survive the process
 * exits because every put commits synchronously.
 */
package rh.rach.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import rh.rach.battery.R;
import rh.rach.battery.activities.LockScreenActivity;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.service.LockScreenService;

public class CallReceiver extends BroadcastReceiver {

    PreferenceManager2 prefs;
    @Override
    public void onReceive(Context context, Intent intent) {

        prefs = PreferenceManager2.getInstance(context);
        Intent serviceIntent = new Intent(context, LockScreenService.class);

        // Compared against the TelephonyManager EXTRA_STATE constants; an absent "state" extra
        // matches none of the three branches.
        String callState = intent.getStringExtra("state");

        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState)) {
            prefs.putBoolean(context.getString(R.string.shared_is_stop_lock_screen),true);

            if (prefs.getBoolean(context.getString(R.string.shared_smart_lock_screen_on_off_flag), true)) {
                prefs.putBoolean("ISOFFHOOK", true);
                context.stopService(serviceIntent);
                // Ends the whole process, so nothing after this runs for this broadcast; the flags
                // written above are already committed.
                System.exit(0);
            }

        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(callState)) {
            prefs.putBoolean(context.getString(R.string.shared_is_stop_lock_screen),true);

            if (prefs.getBoolean(context.getString(R.string.shared_smart_lock_screen_on_off_flag), true)) {
                prefs.putBoolean("ISRINGING", true);
                context.stopService(serviceIntent);
                System.exit(0);
            }

        }

        if (TelephonyManager.EXTRA_STATE_IDLE.equals(callState)) {
            prefs.putBoolean(context.getString(R.string.shared_is_stop_lock_screen),false);

            if (prefs.getBoolean(context.getString(R.string.shared_smart_lock_screen_on_off_flag), true)) {
                prefs.putBoolean("ISIDEAL", true);

                // An answered call passes through ringing, off-hook and idle, leaving ISRINGING
                // and ISOFFHOOK true. A missed call leaves only ISRINGING true and takes the
                // else-if. In both cases, with ISUNLOCKED false, all four flags reset. An outgoing
                // call sets only ISOFFHOOK, matches neither branch, and its flags stay set.
                if (prefs.getBoolean("ISRINGING", false) && prefs.getBoolean("ISOFFHOOK", false) && prefs.getBoolean("ISIDEAL", false) && !prefs.getBoolean("ISUNLOCKED", false)) {
                    //incoming call handled, turn flags back to false and start lock screen activity again.
                    prefs.putBoolean("ISRINGING", false);
                    prefs.putBoolean("ISOFFHOOK", false);
                    prefs.putBoolean("ISIDEAL", false);
                    prefs.putBoolean("ISUNLOCKED", false);
                    Intent lockScreenIntentCall = new Intent(context, LockScreenActivity.class);
                    // NEW_TASK lets a receiver context start an activity, and CLEAR_TASK paired
                    // with it clears the target task first.
                    lockScreenIntentCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    lockScreenIntentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockScreenIntentCall);

                } else if (prefs.getBoolean("ISRINGING", false) && !prefs.getBoolean("ISOFFHOOK", false) && prefs.getBoolean("ISIDEAL", false) && !prefs.getBoolean("ISUNLOCKED", false)) {
                    //missed call handled, turn flags back to false and start lock screen activity again
                    prefs.putBoolean("ISRINGING", false);
                    prefs.putBoolean("ISOFFHOOK", false);
                    prefs.putBoolean("ISIDEAL", false);
                    prefs.putBoolean("ISUNLOCKED", false);
                    Intent lockScreenIntentCall = new Intent(context, LockScreenActivity.class);
                    lockScreenIntentCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    lockScreenIntentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockScreenIntentCall);
                }
                // Runs on every idle broadcast while the smart lock flag is on, whether or not the
                // lock screen was reopened.
                context.startService(serviceIntent);
            }


        }
    }
}
