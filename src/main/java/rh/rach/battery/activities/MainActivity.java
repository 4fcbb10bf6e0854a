/*
 * Sets up the home screen in onCreate: each button is wired to its screen, the battery and lock
 * screen services are started, and a store version check is begun with this activity as its
 * callback. The texts are not filled in onCreate; each onResume posts a runnable that copies the
 * figures held in BaseActivity's fields into the three views 700 ms later. onCheckComplete later
 * shows the update dialog, and onDestroy drops any refresh still pending.
 */
package rh.rach.battery.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import rh.rach.battery.R;
import rh.rach.battery.service.BatteryService;
import rh.rach.battery.service.LockScreenService;
import rh.rach.battery.update.UpdateCallback;
import rh.rach.battery.update.UpdateChecker;
import rh.rach.battery.utils.AppUtils;

/**
 * Home screen: the battery level and time left, and a button for each screen. It starts the
 * battery and lock screen services and checks the store for a newer version. Back asks whether to
 * leave.
 */
public class MainActivity extends BaseActivity implements UpdateCallback {

    TextView tvBatteryPercent, tvTimeLeftLabel, tvTimeLeftText;
    Handler refreshHandler = new Handler();
    Runnable refreshRunnable;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvBatteryPercent = findViewById(R.id.tvBatteryPercent);
        tvTimeLeftLabel = findViewById(R.id.tvTimeLeftLabel);
        tvTimeLeftText = findViewById(R.id.tvTimeLeftText);
        // The two arrays are paired by index: entry i of buttons opens entry i of screens, so a
        // new screen must be added to both at the same position, or the loop, bounded by
        // buttons.length, opens the wrong screen or overruns screens.
        int[] buttons = {R.id.btnBatteryInformation, R.id.btnBoostApps, R.id.btnBatteryCooler,
                R.id.btnChargeRecord, R.id.btnChargeShow, R.id.btnTodayUsage, R.id.btnSettings};
        Class<?>[] screens = {BatteryInformationActivity.class, BoostAppsActivity.class, BatteryCoolerActivity.class,
                ChargeRecordActivity.class, ChargeShowActivity.class, TodayUsageActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A final copy per pass, because the anonymous listener can capture only final locals.
            final Class<?> screen = screens[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchActivity(new Intent(MainActivity.this, screen), false);
                }
            });
        }
        // Written like the other screens: the figures are shown 700 ms after each resume.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // These fields are read when the runnable runs, not when it is posted, so the
                // views show the values held 700 ms after the resume.
                tvBatteryPercent.setText(batteryPercent);
                tvTimeLeftLabel.setText(timeLeftLabel);
                tvTimeLeftText.setText(timeLeftText);
            }
        };
        startService(new Intent(this, BatteryService.class));
        startService(new Intent(this, LockScreenService.class));
        // Passing this as the callback means the result arrives in onCheckComplete below.
        new UpdateChecker(this).checkVersion(getPackageName(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted anew on every resume; if two resumes fall within 700 ms, the runnable runs twice,
        // which only sets the same texts again.
        refreshHandler.postDelayed(refreshRunnable, 700);
    }

    /**
     * Only a newer version is told; no update, an unknown app and a network error show nothing.
     */
    @Override
    public void onCheckComplete(String version, String date, boolean isUpdateAvailable) {
        // The finishing check keeps a dialog from being built on an activity that is going away,
        // whose window can no longer show it.
        if (isUpdateAvailable && !isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.update_title)
                    .setMessage(getString(R.string.update_message, version))
                    .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.openStorePage(MainActivity.this);
                        }
                    })
                    .setNegativeButton(R.string.not_now, null)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens ExitActivity and skips super, so this activity is not finished by back
        // itself.
        startActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Drops a refresh still pending, so it cannot set texts after the activity is destroyed.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}
