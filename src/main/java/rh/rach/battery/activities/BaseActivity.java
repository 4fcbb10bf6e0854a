/*
 * Serves as the base for the app's screens: onCreate inflates the subclass layout, binds views,
 * stamps the current date, time and weekday, and registers batteryReceiver for battery broadcasts.
 * Each broadcast rewrites the public battery fields and reads the capacity by reflection. By plug
 * type, it then recomputes the time-left label and text through AppUtils, saving the plug type to
 * prefs while charging. onStart and onStop keep a static list of visible activities and post a
 * delayed check that marks the app as backgrounded when the list is empty. Helpers cover toasts,
 * launching activities with optional transitions or an interstitial, stopping the floating service
 * and fetching ad data.
 */
package rh.rach.battery.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rh.rach.battery.R;
import rh.rach.battery.api.AdsService;
import rh.rach.battery.api.ApiClient;
import rh.rach.battery.application.BaseApplication;
import rh.rach.battery.callbacks.StateCallback;
import rh.rach.battery.model.AddData;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.service.FloatingViewService;
import rh.rach.battery.utils.AdHelper;
import rh.rach.battery.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shared by every subclass: onStart adds the class name and onStop removes one occurrence, so
     * two visible instances of one class add the name twice and need two stops to clear it.
     */
    public static ArrayList<String> runningActivities = new ArrayList<>();
    public static boolean appInBackground = false;
    /**
     * One handler serves all instances, so removeCallbacks in any activity cancels a check that
     * another activity posted.
     */
    public static Handler handler = new Handler();
    String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Passed to requestPermissions; a subclass handling onRequestPermissionsResult must match this
     * value.
     */
    int permissionRequestCode = 1210;
    boolean floatingViewStopped = false;
    PreferenceManager2 prefs;
    public Context context;
    /**
     * The date, time and day strings are taken once in onCreate and are not refreshed while the
     * activity lives; plugType stays null until the first battery broadcast.
     */
    public String currentDate, currentTime, currentDay, plugType;
    AddData adData;
    Unbinder unbinder;

    /**
     * Returning null skips all setup in onCreate: no layout, view binding, prefs, date strings or
     * battery receiver.
     */
    protected abstract Integer getLayoutId();

    public String batteryPercent = "0";

    /**
     * The time-left methods feed the temperature, voltage and capacity strings to Float.parseFloat
     * and Double.parseDouble, so they must always hold numeric text; these values apply before the
     * first broadcast.
     */
    public String temperature = "28";
    public String voltage = "0";

    public String health = "";
    public String batteryStatus = "";
    public String technology = "";

    public String powerCapacity = "0.00";

    public String estimatedTime = "";
    public String timeLeftLabel = "";
    public String timeLeftText = "";
    public int batteryLevel;
    public int batteryScale;

    public long usbStartTime = 0;
    public long chargeStartTime = 0;

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The level is scaled to a percent with integer division, e.g. level 50 of scale
                // 200 gives 25; a missing level or a scale of 0 or less leaves -1, shown as "-1%".
                int levelIntent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int battery = -1;
                if (levelIntent >= 0 && batteryScale > 0) {
                    battery = (levelIntent * 100) / batteryScale;
                }
                batteryLevel = battery;
                batteryPercent = batteryLevel + "%";
                // A missing status extra gives -2, which matches no branch and falls to the
                // not-charging text.
                int statusID = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -2);
                //BATTERY STATUS
                if (statusID == BatteryManager.BATTERY_STATUS_CHARGING)
                    batteryStatus = getString(R.string.status_charging);
                else if (statusID == BatteryManager.BATTERY_STATUS_FULL)
                    batteryStatus = getString(R.string.full_charge);
                else if (statusID == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
                    batteryStatus = getString(R.string.not_charging);
                else if (statusID == BatteryManager.BATTERY_PLUGGED_AC)
                    batteryStatus = getString(R.string.unknownsource);
                else if (statusID == BatteryManager.BATTERY_PLUGGED_USB)
                    batteryStatus = getString(R.string.status_charging_over_usb);
                else if (statusID == BatteryManager.BATTERY_STATUS_DISCHARGING)
                    batteryStatus = getString(R.string.status_discharging);
                else if (statusID == BatteryManager.BATTERY_PLUGGED_AC)
                    batteryStatus = getString(R.string.status_charge_over_plugged);
                else
                    batteryStatus = getString(R.string.not_charging);

                // Battery Temperature
                float tempIntent = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // The extra is in tenths of a degree Celsius and the division is done in float, so
                // 285 becomes "28.5"; a missing extra gives "0.0".
                temperature = String.valueOf(tempIntent / 10);
                // Battery Voltage
                float voltageIntent = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 1);
                // The extra is in millivolts, so 4200 becomes "4.2"; a missing extra defaults to 1
                // and gives "0.001".
                voltage = String.valueOf(voltageIntent / 1000);
                // Battery health
                int healthIntent = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
                if (healthIntent == BatteryManager.BATTERY_HEALTH_COLD)
                    health = "cold";
                else if (healthIntent == BatteryManager.BATTERY_HEALTH_DEAD)
                    health = "dead";
                else if (healthIntent == BatteryManager.BATTERY_HEALTH_GOOD)
                    health = "Good";
                else if (healthIntent == BatteryManager.BATTERY_HEALTH_OVERHEAT)
                    health = "Overheat";
                else if (healthIntent == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
                    health = "Over voltage";
                else
                    health = "Unknown";
                // Battery Technology
                technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

                // Runs the reflective capacity lookup on every broadcast, before the time-left
                // methods below read powerCapacity.
                loadBatteryCapacity();

                // A missing plugged extra gives -1 and the no-state text.
                int pluged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                if (pluged == BatteryManager.BATTERY_PLUGGED_USB) {
                    plugType = getString(R.string.status_charging_over_usb);
                } else if (pluged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    plugType = "Wireless";
                } else if (pluged == BatteryManager.BATTERY_PLUGGED_AC) {
                    plugType = getString(R.string.status_charge_over_plugged);
                } else {
                    plugType = getString(R.string.no_state);
                }

                // Dispatch compares localized strings, so the wireless case matches no branch and
                // leaves the time-left fields with their previous values.
                if (plugType.equals(getString(R.string.status_charging_over_usb))) {
                    updateUsbCharging();
                } else if (plugType.equals(getString(R.string.status_charge_over_plugged))) {
                    updateAcCharging();
                } else if (plugType.equals(getString(R.string.no_state))) {
                    updateDischarging();
                }

            } catch (Exception e) {
                // Any exception, such as a NumberFormatException from the parsing in the time-left
                // methods, is only printed. The fields updated so far keep their new values and
                // the rest stay unchanged.
                e.printStackTrace();
            }
        }
    };

    public Runnable backgroundCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // The check runs one second after the latest start or stop; an empty list at that
            // point means no activity of the app is visible.
            if (runningActivities.size() == 0) {
                // app went to background
                BaseApplication.isAppInBackground = true;
                appInBackground = true;
            } else {
                // app in foreground
                if (BaseApplication.isAppInBackground) {
                    BaseApplication.isAppInBackground = false;
                }
            }
            // Logs the flag at error level on every check.
            Log.e("isAppWentToBg", ":" + BaseApplication.isAppInBackground);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != null) {
            setContentView(getLayoutId());
            unbinder = ButterKnife.bind(this);
            prefs = PreferenceManager2.getInstance(this);
            // The formats use the default locale; "hh:mm aa" is 12-hour time with an AM/PM marker,
            // and "EEEE" is the full weekday name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            currentDate = dateFormat.format(Calendar.getInstance().getTime());
            SimpleDateFormat dateFormatTime = new SimpleDateFormat("hh:mm aa");
            currentTime = dateFormatTime.format(Calendar.getInstance().getTime());
            Date date = new Date();
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
            currentDay = dayFormat.format(date);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
            // battery state right after registering and fills the fields without waiting for a
            // change.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        }
    }

    /**
     * Reads a stored duration used by the USB estimate; 188511 is returned when the key is absent,
     * and prefs is only set in onCreate when a layout id is given.
     */
    public long getUsbTimeDiff() {
        return prefs.getLong(getString(R.string.time_diff_usb), 188511);

    }

    /**
     * Same as getUsbTimeDiff but for the AC charger key.
     */
    public long getChargeTimeDiff() {
        return prefs.getLong(getString(R.string.time_diff_charge_plugged), 188511);

    }

    //////////////////Start Charging Function////////////////////////////////////
    public void updateUsbCharging() {
        // The estimate combines the stored USB duration, the current level (passed for two
        // parameters), the capacity, the voltage and the temperature. The three parses throw on
        // non-numeric text, which the receiver's catch absorbs.
        estimatedTime = AppUtils.formatEstimatedTime(
                getUsbTimeDiff(),
                batteryLevel,
                batteryLevel,
                Double.parseDouble(powerCapacity),
                Float.parseFloat(voltage),
                Float.parseFloat(temperature));
        timeLeftLabel = getString(R.string.time_left_to_full_charge);
        // At 100 percent the fixed text replaces the estimate, though estimatedTime is still
        // computed.
        if (batteryLevel == 100) {
            timeLeftText = "Full charge";
        } else {
            timeLeftText = estimatedTime;
        }

        // Stores the plug type text under the selected-plug key; the discharging path does not
        // write it.
        prefs.putString(getString(R.string.selected_pluged), plugType);
    }

    public void updateAcCharging() {
        // Same steps as updateUsbCharging, with the AC duration from getChargeTimeDiff.
        estimatedTime = AppUtils.formatEstimatedTime(
                getChargeTimeDiff(),
                batteryLevel,
                batteryLevel,
                Double.parseDouble(powerCapacity),
                Float.parseFloat(voltage),
                Float.parseFloat(temperature));
        timeLeftLabel = getString(R.string.time_left_to_full_charge);
        if (batteryLevel == 100) {
            timeLeftText = "Full charge";
        } else {
            timeLeftText = estimatedTime;
        }
        prefs.putString(getString(R.string.selected_pluged), plugType);
    }

    public void updateDischarging() {

        // Discharging shows an estimated remaining run time from level, capacity, voltage and
        // temperature, and leaves estimatedTime unchanged.
        timeLeftLabel = getString(R.string.time_left_dis);
        timeLeftText = AppUtils.formatDuration(
                batteryLevel,
                Double.parseDouble(powerCapacity),
                Float.parseFloat(voltage),
                Float.parseFloat(temperature));

    }

    /**
     * Computes the same label and text as updateDischarging, for callers that want a refresh
     * outside a broadcast.
     */
    public void refreshDischarging() {
        timeLeftLabel = getString(R.string.time_left_dis);
        timeLeftText = AppUtils.formatDuration(
                batteryLevel,
                Double.parseDouble(powerCapacity),
                Float.parseFloat(voltage),
                Float.parseFloat(temperature));
    }
    ///////////////Start Charging Functions End////////////////////////////////

    public void requestPhonePermission() {
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // context is null until the first onStart.
        this.context = this;
        trackActivity();
    }

    private void trackActivity() {
        runningActivities.add(getClass().getName());

        // Cancelling before posting keeps only one pending check. When one activity stops and
        // another starts within a second, the single check that runs sees a non-empty list and the
        // app stays in the foreground.
        handler.removeCallbacks(backgroundCheckRunnable);
        handler.postDelayed(backgroundCheckRunnable, 1000);
        // invoked when activity is visible to the user
    }

    private void untrackActivity() {
        runningActivities.remove(getClass().getName());

        // Reposting on stop means the last activity to stop triggers the background check a second
        // later.
        handler.removeCallbacks(backgroundCheckRunnable);
        handler.postDelayed(backgroundCheckRunnable, 1000);
        //invoked when the activity is no longer visible to the user
    }

    public void showToast(String message, boolean show) {
        showToast(message, show, Toast.LENGTH_SHORT);
    }


    public void showToast(String message, boolean show, int length) {
        // Nothing is shown when show is false, so callers can switch a toast on or off with one
        // argument.
        if (show)
            Toast.makeText(this, message, length).show();
    }

    public void launchActivity(Intent intent, boolean finish) {
        // Plain launch: no shared view, no transition and no ad.
        launchActivityWithOptions(intent, null, "", false, finish, false, 0, 0);
    }

    public void launchActivityWithOptions(Intent intent, View view, String transitionName, boolean isTransitionNeed, boolean finish, boolean showAdd, int inTransitionAnim, int outTransitionAnim) {
        try {
            // The shared-element path needs a view and API 21 or later; it skips the custom
            // animations and the interstitial even when they are requested.
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(BaseActivity.this, view, transitionName).toBundle();
                startActivity(intent, bundle);
                if (finish)
                    finish();
            } else {
                startActivity(intent);
                if (isTransitionNeed) {
                    // overridePendingTransition must directly follow startActivity to apply to
                    // this launch.
                    overridePendingTransition(inTransitionAnim, outTransitionAnim);
                }
                if (showAdd) {
                    AdHelper.showInterstitial();
                }
                if (finish)
                    finish();
            }
        } catch (Exception e) {
            // Launch errors such as a missing target activity are only printed, and finish is then
            // not reached.
            e.printStackTrace();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        untrackActivity();
    }

    @Override
    protected void onDestroy() {
        // Unbinding and unregistering pair with the binding and registration done in onCreate.
        unbinder.unbind();
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    public void stopFloatingView() {
        // The flag is set before the service is stopped.
        floatingViewStopped = true;
        stopService(new Intent(this, FloatingViewService.class));
    }

    // reads the battery capacity through the hidden PowerProfile class
    public void loadBatteryCapacity() {

        // If constructing PowerProfile fails, the instance stays null and invoking the method on
        // it throws. That is caught, so powerCapacity keeps its previous value.
        Object mPowerProfile_ = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // getAveragePower returns a boxed Double that the cast unboxes; String.valueOf gives
            // text such as "3000.0", which parseDouble can read back.
            powerCapacity = String.valueOf(

                    (double) Class.forName(POWER_PROFILE_CLASS)
                            .getMethod("getAveragePower", String.class)
                            .invoke(mPowerProfile_, "battery.capacity"));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Ad data is fetched asynchronously. callback.onAdsLoaded runs only on a non-null, non-error
     * response whose first category has at least one ad, and nothing is reported on failure.
     */
    public void loadAds(final StateCallback callback) {
        // The base URL is set globally before the service is created, on every call. The
        // promo.server system property points it elsewhere, such as at a server on this machine.
        ApiClient.setBaseUrl(System.getProperty("promo.server", "http://203.0.113.10:3001/"));
        Call<AddData> call = ApiClient.
                createService(AdsService.class).
                fetchAds(getString(R.string.server_add));

        call.enqueue(new Callback<AddData>() {
            @Override
            public void onResponse(Call<AddData> call, Response<AddData> response) {
                if (response.body() != null && !response.body().getIsError()) {
                    // adData is kept even when it holds no ads, so a later reader may find an
                    // empty list.
                    adData = response.body();
                    if (adData.getData().size() != 0 && adData.getData().get(0).getAdsOfThisCategory().size() > 0) {
                        if (callback != null) {
                            callback.onAdsLoaded();
                        }

                    }

                }
            }

            @Override
            public void onFailure(Call<AddData> call, Throwable t) {

            }
        });


    }
}
