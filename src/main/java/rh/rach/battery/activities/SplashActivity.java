/*
 * Splash screen that plays an animation, shows the app version and waits for an interstitial ad
 * before moving on to MainActivity. Three paths race to continue: the ad loads, the ad fails and a
 * 3 s delay passes, or a 15 s countdown runs out. The first two cancel the countdown. The
 * navigated flag makes sure MainActivity is launched at most once. Before the ad is shown or the
 * screen is left, the inherited permissions are checked, and a missing grant continues in the
 * result callbacks. onDestroy detaches the listener, the timer and the pending delay.
 */
package rh.rach.battery.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import rh.rach.battery.R;
import rh.rach.battery.utils.AppUtils;
import rh.rach.battery.utils.PermissionUtils;
import rh.rach.battery.utils.view.CustomTextView;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.tvAppVersion) CustomTextView tvAppVersion;
    @BindView(R.id.tvSplashName) CustomTextView tvSplashName;
    @BindView(R.id.rlSPlash) RelativeLayout rlSPlash;

    com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Set only by openMainActivity. showAdOrFinish also checks it, so a late ad load after the app
     * has moved on does nothing.
     */
    boolean navigated = false;
    CountDownTimer countDownTimer;
    Handler delayHandler = new Handler();

    @Override protected Integer getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startSplash();
    }

    private void startSplash(){
        startSplashAnimation();

        // The layout's background must be a TransitionDrawable or this cast throws. Cross-fade
        // hides the first layer while the second fades in over 2000 ms.
        TransitionDrawable transition = (TransitionDrawable) rlSPlash.getBackground();
        transition.setCrossFadeEnabled(true);
        transition.startTransition(2000);

        setAppVersion();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intestial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdClosed() {
                openMainActivity();
            }

            // A failed load cancels the 15 s fallback and replaces it with a 3000 ms wait, then
            // continues with adLoaded false, which leads to MainActivity once permissions are
            // granted.
            @Override public void onAdFailedToLoad(int i) {

                cancelTimer();

                delayHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        cancelTimer();
                        requestPermissionsOrShowAd(false);
                    }
                }, 3000);

            }

            // Cancelling the fallback stops the countdown from moving on while the ad is about to
            // be shown. Navigation then waits for onAdClosed.
            @Override public void onAdLoaded() {
                cancelTimer();
                requestPermissionsOrShowAd(true);
            }
        });
        loadAdRequest();

        // Fallback: continue without the ad if it has not loaded in time
        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override public void onTick(long l) { }
            @Override public void onFinish() {
                requestPermissionsOrShowAd(false);
            }
        }.start();

    }

    private void openMainActivity(){
        if(!navigated){
            navigated = true;
            launchActivity(new Intent(this, MainActivity.class), true);
        }
    }

    private void cancelTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void setAppVersion(){
        // The literal is appended directly to the app_version string, so any separator must
        // already be part of that resource.
        tvAppVersion.setText(getString(R.string.app_version).concat("1.0.1"));
    }

    private void loadAdRequest(){

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void requestPermissionsOrShowAd(boolean adLoaded){

        // An empty permissions array skips the check and goes straight on.
        if (permissions.length > 0) {

            if (PermissionUtils.hasPermissions(this, permissions)) {

                showAdOrFinish(adLoaded);

            } else {

                // The flow picks up again in onRequestPermissionsResult, or in onActivityResult
                // when a result comes back under permissionRequestCode.
                requestPhonePermission();
            }

        } else {

            showAdOrFinish(adLoaded);
        }
    }

    private void showAdOrFinish(boolean adLoaded){

        if(!navigated){
            if(adLoaded){
                if( interstitialAd.isLoaded()){
                    // Navigation follows in onAdClosed, through openMainActivity.
                    interstitialAd.show();
                }
            }else{
                openMainActivity();
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Permissions are checked again here instead of relying on resultCode, because the user
        // may have changed them on another screen.
        if (requestCode == permissionRequestCode) {
            if (PermissionUtils.hasPermissions(this, permissions)) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    openMainActivity();
                }

            } else {
                // navigated is a primitive passed by value, so the dialog receives its current
                // value and cannot change this field.
                AppUtils.showPhonePermissionDialog(this, this, permissionRequestCode, permissions, true, navigated, interstitialAd);
            }
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == permissionRequestCode) {

            // Only the first grant result is examined, so a request for several permissions counts
            // as granted when the first one is granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    openMainActivity();
                }

            } else {

                // The fifth argument is false when the system still allows a rationale for the
                // first permission and true otherwise.
                if (AppUtils.shouldShowRationale(this, this.permissions[0])) {
                    AppUtils.showPhonePermissionDialog(this, this, permissionRequestCode, this.permissions, false, navigated, interstitialAd);
                } else {
                    AppUtils.showPhonePermissionDialog(this, this, permissionRequestCode, this.permissions, true, navigated, interstitialAd);
                }
            }
        }
    }

    private void startSplashAnimation(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        animation.reset();

        tvSplashName.clearAnimation();
        tvSplashName.startAnimation(animation);

        tvAppVersion.clearAnimation();
        tvAppVersion.startAnimation(animation);
    }

    @Override protected void onDestroy() {
        // A destroyed splash neither hears the ad nor goes on after its timer or delay.
        cancelTimer();
        interstitialAd.setAdListener(null);
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // Ends the whole process instead of finishing the activity, so back never reveals an
        // earlier screen and any pending timer or ad callback ends with it.
        System.exit(0);
    }
}
