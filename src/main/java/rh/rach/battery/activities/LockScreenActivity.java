package rh.rach.battery.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;

import rh.rach.battery.R;
import rh.rach.battery.adapter.LockScreenPagerAdapter;
import rh.rach.battery.service.LockScreenService;

/**
 * Charging lock screen, shown over the keyguard: three pages with the charge state, the time left
 * and the level over the saved background, and a menu, until the user unlocks it.
 */
public class LockScreenActivity extends BaseActivity {

    ViewPager vpLockScreen;
    Handler pagerHandler = new Handler();
    String shownLabel, shownText;
    int shownLevel;

    /**
     * Registered after BaseActivity's receiver, and posts its work, so the pages are made from the
     * figures of the same broadcast.
     */
    BroadcastReceiver figuresReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pagerHandler.post(new Runnable() {
                @Override
                public void run() {
                    showFigures();
                }
            });
        }
    };

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        prefs.putBoolean("ISUNLOCKED", false);
        vpLockScreen = findViewById(R.id.vpLockScreen);
        findViewById(R.id.tvUnlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markUnlocked();
                finish();
            }
        });
        registerReceiver(figuresReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // After a reboot the boot receiver shows this screen before the app has started the
        // service that hears the screen come on.
        startService(new Intent(this, LockScreenService.class));
    }

    /**
     * Leaving by the unlock control or by the menu: charging shows no lock screen again until the
     * screen has gone off, and a call's end brings none back.
     */
    void markUnlocked() {
        prefs.putBoolean(getString(R.string.shared_is_unlock_screen), true);
        prefs.putBoolean("ISUNLOCKED", true);
    }

    /**
     * Makes the pages anew when the figures differ from those shown, keeping the page in view.
     */
    void showFigures() {
        if (vpLockScreen == null || (vpLockScreen.getAdapter() != null && shownLevel == batteryLevel
                && timeLeftLabel.equals(shownLabel) && timeLeftText.equals(shownText))) {
            return;
        }
        shownLabel = timeLeftLabel;
        shownText = timeLeftText;
        shownLevel = batteryLevel;
        int page = vpLockScreen.getCurrentItem();
        vpLockScreen.setAdapter(new LockScreenPagerAdapter(this, timeLeftLabel, timeLeftText, batteryLevel) {
            @Override
            public void onMenuSettings(View v) {
                showMenu(v);
            }
        });
        vpLockScreen.setCurrentItem(page);
    }

    void showMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenu().add(0, 0, 0, R.string.menu_settings);
        menu.getMenu().add(0, 1, 1, R.string.menu_charge_show);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(LockScreenActivity.this, item.getItemId() == 0 ? SettingsActivity.class : ChargeShowActivity.class);
                intent.putExtra(getString(R.string.intent_id), getString(R.string.pass_from_charge_show));
                markUnlocked();
                launchActivity(intent, true);
                return true;
            }
        });
        menu.show();
    }

    /**
     * The lock screen leaves only through the unlock control or the menu.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(figuresReceiver);
        pagerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
