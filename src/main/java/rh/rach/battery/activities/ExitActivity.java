/*
 * Shows the exit confirmation: yes closes the whole task, while no or back closes only this
 * screen. When there are enough entries, it also draws a panel of promoted apps taken from the
 * first category of the ad data. onResume either requests that data, passing this activity as the
 * StateCallback, or redraws the panel at once from data already held. showAdPanel picks distinct
 * random positions into the list and stores them in adIndex1..4, which onViewClicked later reads
 * to open the matching store link. Both callers of showAdPanel first check rlAdlayout, which is
 * null whenever the views are not bound.
 */
package rh.rach.battery.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Random;

import rh.rach.battery.R;
import rh.rach.battery.callbacks.StateCallback;
import rh.rach.battery.model.AddData;
import rh.rach.battery.utils.AppUtils;
import rh.rach.battery.utils.view.CustomTextView;

/**
 * ExitActivity asks whether to leave the app and shows up to four promoted apps.
 * When the user presses "yes" the app is closed with finishAffinity(),
 * "no" just finishes this screen.
 */


public class ExitActivity extends BaseActivity implements StateCallback {
    /**
     * Positions into the first category's ad list, picked by showAdPanel. onViewClicked reads
     * them back, so a click uses whatever was picked last.
     */
    int adIndex1, adIndex2, adIndex3, adIndex4;
    @BindView(R.id.ivAds1)
    ImageView ivAds1;
    @BindView(R.id.tvAds1)
    TextView tvAds1;
    @BindView(R.id.llAds1)
    LinearLayout llAds1;
    @BindView(R.id.ivAds2)
    ImageView ivAds2;
    @BindView(R.id.tvAds2)
    TextView tvAds2;
    @BindView(R.id.llAds2)
    LinearLayout llAds2;
    @BindView(R.id.llHorizontal1)
    LinearLayout llHorizontal1;
    @BindView(R.id.ivAds3)
    ImageView ivAds3;
    @BindView(R.id.tvAds3)
    TextView tvAds3;
    @BindView(R.id.llAds3)
    LinearLayout llAds3;
    @BindView(R.id.ivAds4)
    ImageView ivAds4;
    @BindView(R.id.tvAds4)
    TextView tvAds4;
    @BindView(R.id.llAds4)
    LinearLayout llAds4;
    @BindView(R.id.llHorizontal2)
    LinearLayout llHorizontal2;
    @BindView(R.id.rlAdlayout)
    RelativeLayout rlAdlayout;
    @BindView(R.id.tvNo)
    CustomTextView tvNo;
    @BindView(R.id.tvTitle)
    CustomTextView tvTitle;
    @BindView(R.id.tvYes)
    CustomTextView tvYes;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.rlExitActivityRoot)
    RelativeLayout rlExitActivityRoot;
    @BindView(R.id.rlRoot)
    RelativeLayout rlRoot;
    @BindView(R.id.addPrivacy)
    ImageView addPrivacy;
    @BindView(R.id.rlpolicy)
    RelativeLayout rlpolicy;
    @BindView(R.id.rlServerAd)
    RelativeLayout rlServerAd;
    /**
     * These are four separate instances of the same zoom animation, one per ad image. They are
     * loaded once in onCreate and restarted every time the panel is drawn.
     */
    Animation anim1, anim2, anim3, anim4;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_exit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.offwhitegray));
        }
        anim1 = AnimationUtils.loadAnimation(this, R.anim.zoom);
        anim2 = AnimationUtils.loadAnimation(this, R.anim.zoom);
        anim3 = AnimationUtils.loadAnimation(this, R.anim.zoom);
        anim4 = AnimationUtils.loadAnimation(this, R.anim.zoom);
    }

    @OnClick({R.id.tvYes, R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4, R.id.tvNo, R.id.rlpolicy})
    public void onViewClicked(View view) {
        // All seven bound views arrive here and are told apart by their view id.
        switch (view.getId()) {
            case R.id.tvYes:
                // finishAffinity is not available below Jelly Bean, so there the process is ended
                // with System.exit(0) instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();                                                   //To close current app Activity
                } else System.exit(0);
                break;
            case R.id.tvNo:
                finish();
                break;
            case R.id.rlpolicy:
                openPrivacyPolicy();
                break;
            //To open Apps on Google PlayStore
            case R.id.llAds1:
                // Uses the position picked by the most recent showAdPanel; if the panel was never
                // drawn, adIndex1 is still 0.
                openPlayStoreUrl( adData.getData().get(0).getAdsOfThisCategory().get(adIndex1).getPlayStoreUrl());
                break;
            case R.id.llAds2:
                openPlayStoreUrl( adData.getData().get(0).getAdsOfThisCategory().get(adIndex2).getPlayStoreUrl());
                break;
            case R.id.llAds3:
                openPlayStoreUrl( adData.getData().get(0).getAdsOfThisCategory().get(adIndex3).getPlayStoreUrl());
                break;
            case R.id.llAds4:
                openPlayStoreUrl(adData.getData().get(0).getAdsOfThisCategory().get(adIndex4).getPlayStoreUrl());
                break;
        }
    }

    @Override
    public void onAdsLoaded() {
        // Skips the panel when the views are not bound, since showAdPanel writes to them
        // directly.
        if (rlAdlayout != null)
            showAdPanel();
    }

    @Override
    protected void onResume() {
        // With no data yet, the request is made with this activity as the callback. Otherwise each
        // resume redraws the panel with new random picks, but only when the first category holds
        // at least two entries and the views are bound.
        if (adData == null) {
            loadAds(this);
        } else {
            if (adData.getData().get(0).getAdsOfThisCategory().size() > 1) {
                if (rlAdlayout != null) {
                    showAdPanel();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Requires adData to be loaded with at least one category, because every step below reads
     * getData().get(0) without a check.
     */
    public void showAdPanel() {
        rlAdlayout.setVisibility(View.VISIBLE);
        // Any list of two or more entries gets two distinct picks for the first row.
        if (adData.getData().get(0).getAdsOfThisCategory().size() >= 2) {
            adIndex1 = randomAdIndex();
            AppUtils.loadImageInto(ivAds1, adData.getData().get(0).getAdsOfThisCategory().get(adIndex1).getAppLogo(), adData.getData().get(0).getAdsOfThisCategory().get(adIndex1).getAppName(), tvAds1, this);
            adIndex2 = randomAdIndex();
            // Redraws until the second pick differs from the first; the loop ends because the list
            // holds at least two entries.
            while (adIndex1 == adIndex2) {
                adIndex2 = randomAdIndex();
            }
            AppUtils.loadImageInto(ivAds2, adData.getData().get(0).getAdsOfThisCategory().get(adIndex2).getAppLogo(), adData.getData().get(0).getAdsOfThisCategory().get(adIndex2).getAppName(), tvAds2, this);
        }
        // Four or more entries also fill the second row. With exactly four, the last pick keeps
        // redrawing until it lands on the one unused position, which takes about four draws on
        // average.
        if (adData.getData().get(0).getAdsOfThisCategory().size() > 3) {
            adIndex3 = randomAdIndex();
            while (adIndex1 == adIndex3 || adIndex2 == adIndex3) {
                adIndex3 = randomAdIndex();
            }
            AppUtils.loadImageInto(ivAds3, adData.getData().get(0).getAdsOfThisCategory().get(adIndex3).getAppLogo(), adData.getData().get(0).getAdsOfThisCategory().get(adIndex3).getAppName(), tvAds3, this);
            adIndex4 = randomAdIndex();
            while (adIndex1 == adIndex4 || adIndex2 == adIndex4 || adIndex3 == adIndex4) {
                adIndex4 = randomAdIndex();
            }
            AppUtils.loadImageInto(ivAds4, adData.getData().get(0).getAdsOfThisCategory().get(adIndex4).getAppLogo(), adData.getData().get(0).getAdsOfThisCategory().get(adIndex4).getAppName(), tvAds4, this);
        }

        // Visibility depends on the count. Two entries show one row, and four or more show both
        // rows. Any other count, including 1 or 3, hides the whole panel, even when two tiles were
        // filled.
        if (adData.getData().get(0).getAdsOfThisCategory().size() > 3) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.VISIBLE);
        } else if (adData.getData().get(0).getAdsOfThisCategory().size() == 2) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        } else {
            rlAdlayout.setVisibility(View.GONE);
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        }
        // All four images are animated, including those in a hidden row.
        ivAds1.startAnimation(anim1);
        ivAds4.startAnimation(anim4);
        ivAds2.startAnimation(anim2);
        ivAds3.startAnimation(anim3);

    }

    /**
     * Returns a uniform position in [0, size) of the first category's list. nextInt throws for
     * size 0, which the size checks in showAdPanel keep from happening.
     */
    public int randomAdIndex() {
        return new Random().nextInt(adData.getData().get(0).getAdsOfThisCategory().size());
    }

    private void openPlayStoreUrl(String url) {
        // Null or empty URLs are ignored. Any failure to start the viewer, such as no app being
        // able to handle the link, is dropped so the exit screen stays open.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Show privacy policy activity on click
     */

    private void openPrivacyPolicy() {
        // Passes the privacy URL from the ad data under the extra key "url", so adData must
        // already be loaded.
        Intent intent = new Intent(this, PrivacyPolicyForAdActivity.class);
        intent.putExtra("url", adData.getPrivacyUrl());
        startActivity(intent);
    }

}
