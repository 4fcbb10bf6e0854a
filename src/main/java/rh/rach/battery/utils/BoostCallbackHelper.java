/*
 * Holds a receiver for the close-system-dialogs broadcast while between start and finish, and
 * turns its reason into a call on the current callback. The watching flag keeps register and
 * unregister paired, so start and finish can each be called more than once.
 */
package rh.rach.battery.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches, between start and finish, for the user leaving a boost run: the system's
 * close-system-dialogs broadcast carries the reason "homekey" for the Home button and
 * "recentapps" for the recent apps.
 */
public class BoostCallbackHelper {
    private static final String reasonExtra = "reason";
    private static final String reasonHome = "homekey";
    private static final String reasonRecents = "recentapps";

    private final Context context;
    private BoostCallback callback;
    private boolean watching = false;

    public interface BoostCallback {
        void onStopRequested();

        void onStopCompleted();
    }

    private final BroadcastReceiver closeDialogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(reasonExtra);
            // Broadcasts with no callback set or no reason are ignored; any reason other than the
            // two below is ignored too.
            if (callback == null || reason == null) {
                return;
            }
            if (reason.equals(reasonHome)) {
                callback.onStopRequested();
            } else if (reason.equals(reasonRecents)) {
                callback.onStopCompleted();
            }
        }
    };

    public BoostCallbackHelper(Context context) {
        this.context = context;
    }

    /**
     * The callback is read on every broadcast, so it can be set or replaced while watching.
     */
    public void setCallback(BoostCallback callback) {
        this.callback = callback;
    }

    /**
     * Starting twice keeps one watcher.
     */
    public void start() {
        if (!watching) {
            context.registerReceiver(closeDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            watching = true;
        }
    }

    /**
     * Without a prior start this does nothing, since unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public void finish() {
        if (watching) {
            context.unregisterReceiver(closeDialogsReceiver);
            watching = false;
        }
    }
}
