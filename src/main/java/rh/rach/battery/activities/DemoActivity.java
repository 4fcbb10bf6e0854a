/*
 * Previews a charging screen over the chosen wallpaper, showing time, date, battery level, a level
 * icon and charge status. The wallpaper arrives as a drawable resource id in the launch intent and
 * is set as the root background in onCreate. The status values are fields inherited from
 * BaseActivity. They are pushed into the views once, 700 ms after each resume, and again on every
 * power-disconnect broadcast. The save icon stores the wallpaper id in preferences and closes the
 * screen.
 */
package rh.rach.battery.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import rh.rach.battery.R;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.utils.view.CustomTextView;

public class DemoActivity extends BaseActivity {
    @BindView(R.id.ivAppIcon)
    ImageView ivAppIcon;
    @BindView(R.id.tvCurrentTime)
    CustomTextView tvCurrentTime;
    @BindView(R.id.tvCurrentDay)
    CustomTextView tvCurrentDay;
    @BindView(R.id.tvCurrentDate)
    CustomTextView tvCurrentDate;
    @BindView(R.id.ivShowBattery)
    ImageView ivShowBattery;
    @BindView(R.id.tvCurrentBatteryLevel)
    CustomTextView tvCurrentBatteryLevel;
    @BindView(R.id.rlShowImage)
    RelativeLayout rlShowImage;
    @BindView(R.id.tvChargeStatus)
    CustomTextView tvChargeStatus;
    @BindView(R.id.tvTimeForBatteryState)
    CustomTextView tvTimeForBatteryState;
    @BindView(R.id.llMediumView)
    LinearLayout llMediumView;
    @BindView(R.id.rlMainDemo)
    RelativeLayout rlMainDemo;

    /**
     * Holds a drawable resource id, not an index; it stays 0 if the intent has no wallpaper extra.
     */
    int wallpaperPosition;

    PreferenceManager2 preferences;
    Handler refreshHandler = new Handler();

    Runnable refreshTask;


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver spans the activity's
        // whole life.
        registerReceiver(powerDisconnectReceiver,
                new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        preferences = PreferenceManager2.getInstance(this);
        loadExtras();
        applyBackground(wallpaperPosition);


        refreshTask = new Runnable() {
            @Override
            public void run() {
                refreshStatus();
            }
        };
    }


    public BroadcastReceiver powerDisconnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // After this assignment the first condition below always holds, so only the saved plug
            // preference decides which update runs. An empty or absent preference skips both.
            plugType = getString(R.string.status_discharging);

            if (plugType.equals(getString(R.string.status_discharging)) && !preferences.getString(getString(R.string.selected_pluged),"").equals("")) {

                if(preferences.getString(getString(R.string.selected_pluged),"").equals(getString(R.string.status_charging_over_usb))){
                    updateUsbCharging();
                }

                if(preferences.getString(getString(R.string.selected_pluged),"").equals(getString(R.string.status_charge_over_plugged))){
                    updateAcCharging();
                }


            }

            // Runs on every disconnect, whether or not an update ran.
            refreshStatus();
        }
    };

    private void loadExtras() {
        /* getting data from intents */
        Intent intent = getIntent();
        if (intent.hasExtra(getString(R.string.shared_image_to_back))) {
            // getIntExtra returns -1 when the key holds no int, and onViewClicked treats -1 as a
            // fallback to wallpaper_0.
            wallpaperPosition = intent.getIntExtra(getString(R.string.shared_image_to_back), -1);

        }
    }

    private void refreshStatus() {

        // Placeholder texts are shown until the inherited label fields are set.
        if(timeLeftLabel == null) tvChargeStatus.setText("getting state..");
        else tvChargeStatus.setText(timeLeftLabel);

        if(timeLeftText == null) tvTimeForBatteryState.setText("estimating time..");
        else tvTimeForBatteryState.setText(timeLeftText);

        tvCurrentBatteryLevel.setText(String.valueOf(batteryLevel)+" %");
        tvCurrentDate.setText(currentDate);
        tvCurrentDay.setText(currentDay);
        tvCurrentTime.setText(currentTime);


        // Maps levels to icons: 0–20 low, 21–40, 41–60 half (two branches share one drawable),
        // 61–99, and exactly 100 full. For example, 55 picks the half icon. A level above 100
        // leaves the current icon in place.
        if(batteryLevel<= 20){
            Glide.with(this).load(R.drawable.ic_level_low).into(ivShowBattery);
        }
        else if(batteryLevel> 20 && batteryLevel<= 40){
            Glide.with(this).load(R.drawable.ic_level_under_extact_half_).into(ivShowBattery);
        }
        else if(batteryLevel> 40 && batteryLevel<= 50){
            Glide.with(this).load(R.drawable.ic_level_half).into(ivShowBattery);
        }
        else if(batteryLevel> 50 && batteryLevel<= 60){
            Glide.with(this).load(R.drawable.ic_level_half).into(ivShowBattery);
        }
        else if(batteryLevel> 60 && batteryLevel<= 99){
            Glide.with(this).load(R.drawable.ic_level_under_extact_full).into(ivShowBattery);
        }
        else if(batteryLevel == 100){
            Glide.with(this).load(R.drawable.ic_level_full).into(ivShowBattery);
        }


    }

    private void applyBackground(int wallpaperPostion) {
        // A resource id of 0 removes the background.
        rlMainDemo.setBackgroundResource(wallpaperPostion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The task does not repost itself, so the display updates only once per resume and on
        // disconnect broadcasts.
        refreshHandler.postDelayed(refreshTask, 700);
    }

    @OnClick(R.id.ivSave)
    public void onViewClicked() {

        if(wallpaperPosition != -1){
            // Stores the drawable id itself, which the charging view reads under this key.
            preferences.putInt(getString(R.string.shared_save_position_to_charge_view), wallpaperPosition);
        }else{
            preferences.putInt(getString(R.string.shared_save_position_to_charge_view), R.drawable.wallpaper_0);
        }

        Toast.makeText(this,R.string.saving_your_view,Toast.LENGTH_SHORT).show();

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(powerDisconnectReceiver);

        if(refreshHandler != null){
            // Drops a pending refresh so it cannot touch views after destruction.
            refreshHandler.removeCallbacks(refreshTask);
        }

    }
}
