/*
 * Shows battery health, temperature, level, voltage, capacity and technology, with a banner ad and
 * an interstitial shown on Back. The values are copied into the text views by a runnable posted
 * 700 ms after each resume. It runs once, so later changes appear only on the next resume.
 */
package rh.rach.battery.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import rh.rach.battery.R;
import rh.rach.battery.utils.AdHelper;
import rh.rach.battery.utils.view.CustomTextView;

public class BatteryInformationActivity extends BaseActivity {
    @BindView(R.id.ivHealthStatus)
    ImageView ivHealthStatus;
    @BindView(R.id.tvHealthStatus)
    CustomTextView tvHealthStatus;
    @BindView(R.id.ivTemp)
    ImageView ivTemp;
    @BindView(R.id.tvTemp)
    CustomTextView tvTemp;
    @BindView(R.id.ivVoltage)
    ImageView ivVoltage;
    @BindView(R.id.tvVoltage)
    CustomTextView tvVoltage;
    @BindView(R.id.ivLevel)
    ImageView ivLevel;
    @BindView(R.id.tvLevel)
    CustomTextView tvLevel;
    @BindView(R.id.tvTechnology)
    CustomTextView tvTechnology;
    @BindView(R.id.ivFullPower)
    ImageView ivFullPower;
    @BindView(R.id.tvFullPower)
    CustomTextView tvFullPower;
    @BindView(R.id.ad_view)
    AdView adView;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.cvToolbar)
    CardView cvToolbar;
    Handler handler = new Handler();
    Runnable refreshRunnable;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_battery_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because loadBannerAd uses rlAds and adView right after.
        ButterKnife.bind(this);
        AdHelper.loadBannerAd(rlAds, adView);
        AdHelper.initInterstitial(this);
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // The null check on tvHealthStatus stands for all the bound views; when it is null
                // the update is skipped.
                if (tvHealthStatus != null) {
                    tvHealthStatus.setText(health);
                    tvTemp.setText(temperature + getString(R.string.degree));
                    // Adds units to the raw values; for example a level of 85 shows as "85 %".
                    tvLevel.setText(batteryLevel + " %");
                    tvVoltage.setText(voltage + " V");
                    tvFullPower.setText(powerCapacity + " mAh");
                    tvTechnology.setText(technology);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(refreshRunnable, 700);
    }

    @Override
    public void onBackPressed() {
        AdHelper.showInterstitial();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes only the pending refresh, so it cannot touch the views after destroy.
            handler.removeCallbacks(refreshRunnable);
        }
    }

}
