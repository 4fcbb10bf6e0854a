/*
 * Settings screen that turns three reminder features on or off and opens the privacy policy, share
 * and rate actions. onCreate reads the launch extra first, then prepares the interstitial ad, then
 * gives each switch its stored flag before attaching a listener. Each listener writes the new
 * state to preferences at once, so no save step is needed when the screen closes. Back navigation
 * and the interstitial are handled in onBackPressed and goToMain.
 */
package rh.rach.battery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import rh.rach.battery.R;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.utils.AdHelper;
import rh.rach.battery.utils.AppUtils;
import rh.rach.battery.utils.view.CustomTextView;

/**
 * Settings screen with three reminder toggles stored as booleans, plus rows for privacy policy,
 * sharing and rating. Back navigation depends on the intent_id extra read in readIntentId.
 */
public class SettingsActivity extends BaseActivity {

    @BindView(R.id.cvToolbar) CardView cvToolbar;
    @BindView(R.id.tvSmartLockTitle) CustomTextView tvSmartLockTitle;
    @BindView(R.id.rlGeneral) RelativeLayout rlGeneral;
    @BindView(R.id.tvChargingCompleteTitle) CustomTextView tvChargingCompleteTitle;
    @BindView(R.id.rlChargingCompleteReminders) RelativeLayout rlChargingCompleteReminders;
    @BindView(R.id.tvLowBatteryTitle) CustomTextView tvLowBatteryTitle;
    @BindView(R.id.rlLowBatteryReminders) RelativeLayout rlLowBatteryReminders;
    @BindView(R.id.switch_smart_lock) SwitchCompat switchSmartLock;
    @BindView(R.id.switch_charging_complete) SwitchCompat switchChargingComplete;
    @BindView(R.id.switch_low_battery) SwitchCompat switchLowBattery;
    @BindView(R.id.rlPrivacyPolicy) RelativeLayout rlPrivacyPolicy;
    @BindView(R.id.rlShareApp) RelativeLayout rlShareApp;
    @BindView(R.id.rlRateApp) RelativeLayout rlRateApp;

    PreferenceManager2 preferences;
    /**
     * Starts empty so the equals check in onBackPressed has a value to compare when the launch
     * intent carries no intent_id extra.
     */
    String intentId = "";

    @Override protected Integer getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentId();
        AdHelper.initInterstitial(this);



        /**
         * Initialize the references for shared preference
         * */
        preferences = PreferenceManager2.getInstance(this);

        // A flag that was never saved reads as true, so each reminder starts switched on. The
        // state is set before the listener is attached, so this first setChecked does not write
        // the value back.
        switchSmartLock.setChecked(preferences.getBoolean(getString(R.string.shared_smart_lock_screen_on_off_flag),true));

        switchSmartLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // The stored flag always ends up equal to isChecked. The other two switches follow
                // the same pattern, each with its own key.
                if(isChecked){
                    preferences.putBoolean(getString(R.string.shared_smart_lock_screen_on_off_flag), true);
                }else{
                    preferences.putBoolean(getString(R.string.shared_smart_lock_screen_on_off_flag), false);
                }

            }
        });


        switchChargingComplete.setChecked(preferences.getBoolean(getString(R.string.shared_charge_complete_screen_on_off_flag),true));

        switchChargingComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if(isChecked){
                    preferences.putBoolean(getString(R.string.shared_charge_complete_screen_on_off_flag), true);
                }else{
                    preferences.putBoolean(getString(R.string.shared_charge_complete_screen_on_off_flag), false);
                }

            }
        });




        switchLowBattery.setChecked(preferences.getBoolean(getString(R.string.shared_low_battery_screen_on_off_flag),true));

        switchLowBattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if(isChecked){
                    preferences.putBoolean(getString(R.string.shared_low_battery_screen_on_off_flag), true);
                }else{
                    preferences.putBoolean(getString(R.string.shared_low_battery_screen_on_off_flag), false);
                }

            }
        });

    }

    private void readIntentId(){
        Intent intent = getIntent();

        // The field is replaced only when the extra exists, so a plain launch keeps the empty
        // default.
        if (intent.hasExtra(getString(R.string.intent_id))) {
            intentId = intent.getStringExtra(getString(R.string.intent_id));
        }
    }

    /**
     * One handler serves all three rows and picks the action by the clicked view's id. The
     * generated binding class attaches this handler through a debouncing listener.
     */
    @OnClick({ R.id.rlPrivacyPolicy, R.id.rlShareApp, R.id.rlRateApp }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlPrivacyPolicy:
                openPrivacyPolicy();
                break;
            case R.id.rlShareApp:
                AppUtils.shareApp(this, getString(R.string.share_app_message));
                break;
            case R.id.rlRateApp:
                AppUtils.showRateDialog(this);
                break;
        }
    }

    @Override public void onBackPressed() {

        // Opened with the pass_from_charge_show value, back opens MainActivity instead of
        // returning to the previous screen. Any other value, including the empty default, shows
        // the interstitial and then pops this screen normally.
        if (intentId.equals(getString(R.string.pass_from_charge_show))){
            goToMain();
        } else {
            AdHelper.showInterstitial();
            super.onBackPressed();
        }
    }

    private void goToMain() {
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        // With CLEAR_TOP, any activities above an existing MainActivity in the task are finished,
        // so the user lands on it rather than on a second copy stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The interstitial is requested after MainActivity is started and before this screen
        // finishes, so closing the ad reveals MainActivity.
        AdHelper.showInterstitial();
        finish();
    }

    private void openPrivacyPolicy(){
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }
}
