/*
 * Keeps an ongoing notification panel that shows battery level and temperature, and tracks
 * charging sessions through two system broadcasts. The battery-changed receiver refreshes the
 * panel and sets the charging flags in shared preferences. On the first charging event after a
 * disconnect it also saves the start time and level, and it posts low-battery or full-charge
 * alerts. The power-disconnected receiver reads the saved start values back, stores one session
 * record and resets the flags. onCreate builds the panel view before registering the receivers,
 * because both receivers and the click setup write to that view.
 */
package rh.rach.battery.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rh.rach.battery.R;
import rh.rach.battery.activities.BaseActivity;
import rh.rach.battery.activities.BoostAppsActivity;
import rh.rach.battery.activities.ChargeRecordActivity;
import rh.rach.battery.activities.LockScreenActivity;
import rh.rach.battery.activities.MainActivity;
import rh.rach.battery.database.HistoryDao;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.utils.AppUtils;

public class BatteryService extends Service {

    /**
     * Custom layout that updateNotification attaches to the ongoing panel; the battery receiver
     * writes the level and temperature text into it before each repost.
     */
    RemoteViews notificationView;
    /**
     * Percentage from the last battery broadcast, or -1 when that broadcast had no usable level or
     * scale; the disconnect receiver uses it as the session's end level.
     */
    int batteryLevel;
    public String temperature;
    public String chargingStatus;
    PreferenceManager2 preferences;
    /**
     * Set on disconnect: date as day-month-year, time on a 12-hour clock with AM/PM marker, and
     * the weekday's full name.
     */
    public String date, dayOfWeek, time;
    HistoryDao chargeRecordStore;
    private static BatteryService instance;

    public BroadcastReceiver powerDisconnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            preferences = PreferenceManager2.getInstance(context);
            preferences.putBoolean(getString(R.string.shared_is_charging), false);
            preferences.putBoolean(context.getString(R.string.shared_is_unlock_screen), false);
            // Re-arms the full-charge alert, so it can be posted once more the next time the
            // battery reaches 100% on a cable.
            preferences.putBoolean(context.getString(R.string.shared_is_notification_posted_for_full_charge), true);
            // Tells the battery receiver that its next charging event begins a new session and
            // must save fresh start values.
            preferences.putBoolean(getString(R.string.shared_phone_disconnect), true);
            chargingStatus = getString(R.string.status_discharging);
            date = new SimpleDateFormat("dd-MM-yyyy").format(Calendar
                    .getInstance().getTime());
            time = new SimpleDateFormat("hh:mm aa").format(Calendar
                    .getInstance().getTime());
            dayOfWeek  =  new SimpleDateFormat("EEEE").format(new Date());
            // End level from the last battery broadcast, for example "85 %", joined below with the
            // saved start level, giving "40 % to 85 %".
            final String newLevel = batteryLevel + " %";
            final String stopTime = new SimpleDateFormat("HH:mm").format(Calendar
                    .getInstance().getTime());
            // Milliseconds since the start stored at charge start; with no stored start the
            // default is the current time, so the elapsed value is about zero.
            final String duration = AppUtils.formatClock(System.currentTimeMillis() - preferences
                    .getLong(getString(R.string.shared_syatem_time_temp_while_charging), System.currentTimeMillis()));

            // Store the finished charging session: date, start time, stop time, duration and level range
            chargeRecordStore
                    .insertRecord(
                            date, preferences.getString(getString(R.string.shared_value_temp_while_charging), ""),
                            stopTime,
                            duration,
                            preferences.getString(getString(R.string.shared_batterylevel_temp_while_charging), "")
                               + " to "
                                    + newLevel

                    );

            // The unlock flag was just cleared above, so here only the stop flag and the
            // running-activity count decide whether the lock screen opens.
            launchLockScreen(context);
        }
    };

    public BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            preferences = PreferenceManager2.getInstance(context);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Starts at -1 so a broadcast with a missing level or a non-positive scale leaves the
            // level unknown rather than dividing by zero.
            batteryLevel = -1;
            if (level >= 0 && scale > 0) {
                // Integer division truncates: level 45 with scale 50 gives 90, and 199 with scale
                // 200 gives 99.
                batteryLevel = (level * 100) / scale;
                // These branches re-arm the low-battery alert once the level falls below the level
                // stored when it last fired: one point below at 10% or less, two points below from
                // 11 to 20%. Example: an alert at 18 stores 18, and reaching 16 re-arms it. With
                // no stored level, the defaults give 9 and 20.
                if (batteryLevel <= 10) {
                    if (batteryLevel == (preferences.getInt(getString(R.string.shared_save_battery_level_for_low_battery),10) - 1)) {
                        preferences.putBoolean(getString(R.string.shared_is_notification_posted_for_low_battery),true);
                    }

                } else if (batteryLevel >= 10 && batteryLevel <= 20) {
                    if (batteryLevel == (preferences.getInt(getString(R.string.shared_save_battery_level_for_low_battery), 22) - 2)) {
                        preferences.putBoolean(getString(R.string.shared_is_notification_posted_for_low_battery), true);

                    }
                }
            }

            // Shows "-1%" when the level is unknown.
            notificationView
                    .setTextViewText(R.id.tvBatteryLevel, batteryLevel + "%");

            int t = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 becomes "31.2"; a missing
            // extra gives "0.0".
            temperature = t / 10f + "";
            notificationView.setTextViewText(R.id.tvBatteryTemp, temperature);
            // Reposts the panel under id 1 on every battery broadcast, so the shown values follow
            // each change.
            updateNotification();

            // Any plug value other than USB, wireless or AC, including the -1 default for a
            // missing extra, maps to the no-state text.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if (plugged == BatteryManager.BATTERY_PLUGGED_USB)
                chargingStatus = getString(R.string.status_charging_over_usb);
            else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                chargingStatus = "Wireless";
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                chargingStatus = getString(R.string.status_charge_over_plugged);
            } else {
                chargingStatus = getString(R.string.no_state);
            }

            // USB, AC and wireless count as charging: each sets shared_is_charging and records a
            // session start.
            if (chargingStatus.equals(getString(R.string.status_charging_over_usb))
                    || chargingStatus.equals(getString(R.string.status_charge_over_plugged))
                    || chargingStatus.equals("Wireless")
                    ) {
                preferences.putBoolean(
                        getString(R.string.shared_is_charging), true);
                // Re-arms the low-battery alert while charging, so the first drop to 20% or below
                // after unplugging alerts again.
                preferences.putBoolean(getString(R.string.shared_is_notification_posted_for_low_battery), true);
                // First event after plugging in: remember when and at which level charging started
                if (preferences.getBoolean(getString(R.string.shared_phone_disconnect), true)) {
                    preferences.putBoolean(getString(R.string.shared_phone_disconnect), false);
                    String time = new SimpleDateFormat("HH:mm").format(Calendar
                            .getInstance().getTime());
                    preferences.putString(getString(R.string.shared_value_temp_while_charging), time);
                    preferences.putString(getString(R.string.shared_batterylevel_temp_while_charging), batteryLevel + " %");
                    preferences.putLong(getString(R.string.shared_syatem_time_temp_while_charging), System.currentTimeMillis());

                }

                // Runs on every charging broadcast, not only the first, subject to the checks in
                // launchLockScreen.
                launchLockScreen(context);
            }
            // The alert needs all three: level at most 20 (including the -1 unknown level), the
            // low-battery screen flag on by default, and not charging. It then disarms itself and
            // stores the level it fired at, which the re-arm checks above compare against.
            if (batteryLevel <= 20 && preferences.getBoolean(getString(R.string.shared_low_battery_screen_on_off_flag), true) && !preferences.getBoolean(getString(R.string.shared_is_charging), false)) {
              if(preferences.getBoolean(getString(R.string.shared_is_notification_posted_for_low_battery),true)){
                preferences.putBoolean(getString(R.string.shared_is_notification_posted_for_low_battery),false);
                showNotification(context,getString(R.string.low_battery_alert));
                  preferences.putInt(getString(R.string.shared_save_battery_level_for_low_battery),batteryLevel);}
            }

            // Only USB and AC charging count here; wireless charging at 100% posts no full-charge
            // alert. The disconnect receiver re-arms the alert.
            if (batteryLevel == 100 && preferences.getBoolean(getString(R.string.shared_charge_complete_screen_on_off_flag), true) && (chargingStatus.equals(getString(R.string.status_charging_over_usb)) || chargingStatus.equals(getString(R.string.status_charge_over_plugged)))) {
                if (preferences.getBoolean(getString(R.string.shared_is_notification_posted_for_full_charge), true)) {
                    preferences.putBoolean(getString(R.string.shared_is_notification_posted_for_full_charge), false);
                    showNotification(context, getString(R.string.alert_battery_full));
                }

            }
        }


    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        preferences = PreferenceManager2.getInstance(BatteryService.this);

        notificationView = new RemoteViews(getApplicationContext()
                .getPackageName(), R.layout.layout_notification_pannel);

        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Posts the panel on every start command and returns the superclass's default restart
        // mode.
        updateNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Wires the panel's two buttons to their activities, creates the history store, then registers
     * both receivers. Both pending intents use request code 0, but their different target
     * activities keep them distinct, so FLAG_UPDATE_CURRENT does not overwrite one with the other.
     */
    private void registerReceivers() {

        Intent batteryCoolerIntent = new Intent(this, BoostAppsActivity.class);
        batteryCoolerIntent.putExtra(getString(R.string.intent_id), getString(R.string.from_battery_cooler_notification));
        PendingIntent batteryCoolerPendingIntent = PendingIntent
                .getActivity(this, 0, batteryCoolerIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        Intent chargeRecordIntent = new Intent(this, ChargeRecordActivity.class);
        chargeRecordIntent.putExtra(getString(R.string.intent_id), getString(R.string.from_charge_record_notification));
        PendingIntent chargeRecordPendingIntent = PendingIntent
                .getActivity(this, 0, chargeRecordIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                      );

        notificationView.setOnClickPendingIntent(R.id.llBatteryCooler,
                batteryCoolerPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.llChargeRecord,
                chargeRecordPendingIntent);
        // Created before the receivers are registered, since the disconnect receiver writes to it.
        chargeRecordStore = new HistoryDao(this);
        registerReceiver(batteryChangedReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(powerDisconnectReceiver, new IntentFilter(
                Intent.ACTION_POWER_DISCONNECTED));

    }

    @SuppressWarnings("deprecation")
    private void showNotification(Context context, String message) {
        // Also hands the message to ServiceTextToSpeech as an extra under the speechText key, so
        // each alert is spoken as well as posted.
        speak(message);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the alert when tapped, and the tap opens MainActivity on top of a
        // cleared stack.
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(intent);

        Notification notification = builder.build();
        // Id 2, apart from the ongoing panel's id 1, so the panel's updates leave the alert shown.
        mNotificationManager.notify(2, notification);

    }


    private void speak(String message) {
        Intent intent = new Intent();
        intent.setClass(this, ServiceTextToSpeech.class);
        intent.putExtra(getString(R.string.speechText), message);
        getApplicationContext().startService(intent);
    }

    /**
     * Opens the lock screen only when it is not turned off, not already unlocked for this session,
     * and no activity tracked by BaseActivity is running. NEW_TASK is required to start an
     * activity from a service context, and CLEAR_TASK with it replaces any existing task for that
     * activity.
     */
    private void launchLockScreen(Context context) {
        if (!preferences.getBoolean(context.getString(R.string.shared_is_stop_lock_screen), false)
                && !preferences.getBoolean(context.getString(R.string.shared_is_unlock_screen), false)
                && BaseActivity.runningActivities
                .size() == 0) {
            Intent intent = new Intent(context, LockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
    }

    public void updateNotification() {

        // Ongoing, so the user cannot swipe the panel away; reusing id 1 makes each call replace
        // the previous panel instead of adding one.
        Notification notification = new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_icon).setOngoing(true)
                .build();
        // The custom layout replaces the standard content built from the title.
        notification.contentView = notificationView;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registrations in registerReceivers; onCreate must have run first.
        unregisterReceiver(batteryChangedReceiver);
        unregisterReceiver(powerDisconnectReceiver);
        super.onDestroy();

    }


}
