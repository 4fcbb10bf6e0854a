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
public class MainActivity extends BaseActivity implements View.OnClickListener, UpdateCallback {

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
        tvBatteryPercent = (TextView) findViewById(R.id.tvBatteryPercent);
        tvTimeLeftLabel = (TextView) findViewById(R.id.tvTimeLeftLabel);
        tvTimeLeftText = (TextView) findViewById(R.id.tvTimeLeftText);
        int[] buttons = {R.id.btnBatteryInformation, R.id.btnBoostApps, R.id.btnBatteryCooler,
                R.id.btnChargeRecord, R.id.btnChargeShow, R.id.btnTodayUsage, R.id.btnSettings};
        for (int button : buttons) {
            findViewById(button).setOnClickListener(this);
        }
        // Written like the other screens: the figures are shown 700 ms after each resume.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                tvBatteryPercent.setText(batteryPercent);
                tvTimeLeftLabel.setText(timeLeftLabel);
                tvTimeLeftText.setText(timeLeftText);
            }
        };
        startService(new Intent(this, BatteryService.class));
        startService(new Intent(this, LockScreenService.class));
        new UpdateChecker(this).checkVersion(getPackageName(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHandler.postDelayed(refreshRunnable, 700);
    }

    @Override
    public void onClick(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.btnBatteryInformation:
                screen = BatteryInformationActivity.class;
                break;
            case R.id.btnBoostApps:
                screen = BoostAppsActivity.class;
                break;
            case R.id.btnBatteryCooler:
                screen = BatteryCoolerActivity.class;
                break;
            case R.id.btnChargeRecord:
                screen = ChargeRecordActivity.class;
                break;
            case R.id.btnChargeShow:
                screen = ChargeShowActivity.class;
                break;
            case R.id.btnTodayUsage:
                screen = TodayUsageActivity.class;
                break;
            default:
                screen = SettingsActivity.class;
                break;
        }
        launchActivity(new Intent(this, screen), false);
    }

    /**
     * Only a newer version is told; no update, an unknown app and a network error show nothing.
     */
    @Override
    public void onCheckComplete(String version, String date, boolean isUpdateAvailable) {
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
        startActivity(new Intent(this, ExitActivity.class));
    }

    @Override
    protected void onDestroy() {
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}
