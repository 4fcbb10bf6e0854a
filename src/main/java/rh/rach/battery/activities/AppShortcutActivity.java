/*
 * Decides whether to run a cleanup pass, and if so kills the background processes of running apps
 * one by one while animating a progress ring, then opens DoneActivity. A pass runs only when at
 * least three minutes have passed since the time stored in preferences. Otherwise the screen
 * forwards straight to the done screen with a count of 0. On a run, collectRunningApps fills
 * riskApps and two loops share that list: killNextApp removes one entry per slide-in and
 * reschedules itself each second, while the progress animator set replays until the list is empty,
 * then fills the ring and opens the done screen a second later. The stored time is written only
 * when the killNextApp loop finds the list empty.
 */
package rh.rach.battery.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rh.rach.battery.R;
import rh.rach.battery.model.AppRiskData;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.utils.AdHelper;
import rh.rach.battery.utils.AppUtils;

public class AppShortcutActivity extends BaseActivity {


    @BindView(R.id.rlAppShortcutMain)
    RelativeLayout rlAppShortcutMain;
    @BindView(R.id.ivAppIconToDrp)
    ImageView ivAppIconToDrp;
    @BindView(R.id.ivCircle1)
    ImageView ivCircle1;
    @BindView(R.id.ivCircle2)
    ImageView ivCircle2;
    @BindView(R.id.iv_drawable)
    ImageView ivDrawable;

    /**
     * Filled by collectRunningApps, which appends on every call and never clears it.
     */
    List<ResolveInfo> launcherActivities = new ArrayList<>();
    List<ActivityManager.RunningServiceInfo> runningServices;
    String appLabel;
    /**
     * Queue of apps still to handle: index 0 is the app on screen, entries leave one per slide-in
     * end, and its current size also sets the progress animator durations.
     */
    ArrayList<AppRiskData> riskApps = new ArrayList<>();
    long elapsedMillis;
    /**
     * Extra sent to DoneActivity: the number of apps found when a pass ran, -1 when a pass found
     * none, and 0 when the pass was skipped by the three-minute rule.
     */
    int remainingCount = 0;
    ActivityManager activityManager;
    boolean allDone = false;
    boolean animating = false;
    CircularProgressDrawable progressDrawable;
    /**
     * Whichever animator is live: first the pulse set, then the progress set. onDestroy cancels
     * it.
     */
    Animator currentAnimator;
    /**
     * Only the latest per-app timer is kept here, so this is the one onDestroy can cancel.
     */
    CountDownTimer countDownTimer;
    AsyncTask backgroundTask;
    PreferenceManager2 preferences;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_app_shortcut;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        preferences = PreferenceManager2.getInstance(this);
        // With no stored time the default 0 makes the elapsed value the whole epoch time, so the
        // very first launch always runs a pass.
        elapsedMillis = System.currentTimeMillis() - preferences.getLong(getString(R.string.shared_previous_time), 0);
        // toMinutes truncates, so 179 999 ms counts as 2 minutes and the pass is still skipped.
        if (TimeUnit.MILLISECONDS.toMinutes(elapsedMillis) >= 3) {
            AdHelper.initInterstitial(this);
            BitmapDrawable wallpaperDrawable = (BitmapDrawable) WallpaperManager.getInstance(this).getDrawable();
            Bitmap blurredWallpaper = AppUtils.blurBitmap(wallpaperDrawable.getBitmap(), this);
            BitmapDrawable blurredWallpaperDrawable = new BitmapDrawable(getResources(), blurredWallpaper);
            rlAppShortcutMain.setBackground(blurredWallpaperDrawable);
            collectRunningApps();
            // Captured before any kill, so DoneActivity gets the number found, not the number
            // left.
            remainingCount = riskApps.size();
            if (riskApps.size() > 0) {
                startShortcutFlow();
            } else {
                remainingCount = -1;
                openDoneScreen();
            }
        } else {
            remainingCount = 0;
            openDoneScreen();
        }
    }

    /**
     * Handles the first entry of riskApps, then re-runs itself every second until the list is
     * empty. Precondition: riskApps is not empty and collectRunningApps has set activityManager.
     * Each pass relies on the slide-in ending, which removes that entry, before the 1-second timer
     * fires; otherwise the same app is handled again.
     */
    private void killNextApp() {
        ivAppIconToDrp.setImageDrawable(riskApps.get(0).getAppIcon());
        Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        slideInAnimation.reset();
        Animation rotateCircle = AnimationUtils.loadAnimation(this, R.anim.object_rotate);
        rotateCircle.reset();
        rotateCircle.setRepeatCount(Animation.INFINITE);
        ivCircle2.clearAnimation();
        ivCircle2.startAnimation(rotateCircle);
        ivAppIconToDrp.clearAnimation();
        ivAppIconToDrp.startAnimation(slideInAnimation);
        // The process is killed right away, but the entry leaves riskApps only when the slide-in
        // ends.
        activityManager.killBackgroundProcesses(riskApps.get(0).getAppPackagename());
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                riskApps.remove(0);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Only onFinish matters: after 1000 ms it either ends the loop or handles the next app.
        // The 70 ms ticks do nothing.
        countDownTimer = new CountDownTimer(1000, 70) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (riskApps.size() == 0) {
                    allDone = true;
                    animating = false;
                    riskApps.clear();
                    // This timestamp is what onCreate compares against for the three-minute gate.
                    preferences.putLong(AppShortcutActivity.this.getString(R.string.shared_previous_time), System.currentTimeMillis());
                } else {
                    killNextApp();
                }
            }
        }.start();

    }

    /**
     * Builds riskApps from up to 20 running services whose package owns a launcher activity,
     * skipping this app and any label already queued. It also sets activityManager, which
     * killNextApp needs. Example: two running services from the same package both match its
     * launcher entry, and the second adds nothing because the label is already in the list.
     */
    public void collectRunningApps() {
        activityManager = (ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> installed_apps = getPackageManager().queryIntentActivities(intent, 0);
        for (int i = 0; i < installed_apps.size(); i++) {
            launcherActivities.add(installed_apps.get(i));
        }
        // The argument caps the result at 20 services, so apps beyond that are never considered.
        runningServices = activityManager.getRunningServices(20);
        for (ActivityManager.RunningServiceInfo run_service : runningServices) {
            for (int i = 0; i < launcherActivities.size(); i++) {
                if (run_service.service.getPackageName().equals(launcherActivities.get(i).activityInfo.packageName)) {
                    appLabel = launcherActivities.get(i).loadLabel(getPackageManager()).toString();
                    if (appLabel != null) {
                        boolean isContain = false;
                        for (int j = 0; j < riskApps.size(); j++) {
                            // Duplicates are found by label, case-insensitively, not by package,
                            // so two different packages with the same label yield a single entry.
                            if (riskApps.get(j).appName.equalsIgnoreCase(appLabel)) {
                                isContain = true;
                            }
                        }
                        if (!isContain) {
                            if (!launcherActivities.get(i).activityInfo.packageName.equals(getPackageName())) {
                                riskApps.add(new AppRiskData(appLabel, launcherActivities.get(i).loadIcon(getPackageManager()), launcherActivities.get(i).activityInfo.packageName));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the ring drawable, plays the 900 ms pulse, and then swaps currentAnimator to the
     * looping progress set.
     */
    private void startProgressAnimation() {
        progressDrawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
                .setOutlineColor(ContextCompat.getColor(this, R.color.color5))
                .setRingColor(ContextCompat.getColor(this, R.color.color2))
                .setCenterColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .create();
        ivDrawable.setImageDrawable(progressDrawable);
        currentAnimator = createPulseAnimator();
        currentAnimator.start();
        // The listener is added after start(), which still works because the 300 ms steps end on
        // later frames.
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // cancel() in onDestroy also ends the animator, and this check stops that end from
                // starting the next animator.
                if (isDestroyed()) {
                    return;
                }
                currentAnimator = createProgressAnimator();
                currentAnimator.start();
            }
        });
    }

    /**
     * Starts the ring and the first kill together. Any exception from either is printed and
     * swallowed.
     */
    private void startShortcutFlow() {

        try {
            ivAppIconToDrp.setVisibility(View.VISIBLE);
            startProgressAnimation();
            killNextApp();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Three 300 ms steps played in order. CycleInterpolator(1) runs one sine cycle, so the 0.75 to
     * 0.83 step peaks at 0.83 a quarter in, returns to 0.75 at the half, dips to 0.67 and ends
     * back at 0.75.
     */
    private Animator createPulseAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(progressDrawable, "circleScale", progressDrawable.getCircleScale(), 0.88f);
        firstAnimator.setDuration(300);
        firstAnimator.setInterpolator(new CycleInterpolator(1));
        ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(progressDrawable, "circleScale", 0.75f, 0.83f);
        secondAnimator.setDuration(300);
        secondAnimator.setInterpolator(new CycleInterpolator(1));
        ObjectAnimator thirdAnimator = ObjectAnimator.ofFloat(progressDrawable, "circleScale", 0.75f, 0.8f);
        thirdAnimator.setDuration(300);
        thirdAnimator.setInterpolator(new CycleInterpolator(1));
        animatorSet.playSequentially(firstAnimator, secondAnimator, thirdAnimator);
        return animatorSet;
    }

    /**
     * Both animators run for riskApps.size() * 1000 + 1000 ms, taken when the set is built. With 3
     * apps left that is 4000 ms, in which progress goes from 0 to 3600.
     */
    private Animator createProgressAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator progressAnimator = ObjectAnimator.ofFloat(progressDrawable, "progress", 0.0f, 360 * 10.0f);
        progressAnimator.setDuration((riskApps.size() * 1000) + 1000);
        Animator circleScaleAnimator = ObjectAnimator.ofFloat(progressDrawable, "circleScale", 0f, .75f);
        circleScaleAnimator.setDuration((riskApps.size() * 1000) + 1000);
        circleScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The ring is set indeterminate each time the scale animator starts, and is
                // cleared only once the list is empty.
                progressDrawable.setIndeterminate(true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // The list empties only through killNextApp, so this check chooses between
                // finishing and another round; a destroyed screen gets neither.
                if (isDestroyed()) {
                    return;
                }
                if (riskApps.size() == 0) {
                    progressAnimator.end();
                    progressDrawable.setIndeterminate(false);
                    progressDrawable.setProgress(100);
                    // Holds the filled ring for one second before leaving. This timer is not
                    // stored, so onDestroy does not cancel it.
                    new CountDownTimer(1000, 500) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            openDoneScreen();
                        }
                    }.start();
                } else {
                    // currentAnimator is this same set, so it replays with the durations fixed
                    // when it was built.
                    currentAnimator.start();
                }

            }
        });

        animatorSet.playTogether(circleScaleAnimator, progressAnimator);
        return animatorSet;
    }

    /**
     * CLEAR_TOP plus finish() keeps this screen off the back stack. The interstitial is shown only
     * when apps were found, so not for 0 or -1.
     */
    private void openDoneScreen() {
        Intent intent = new Intent(this, DoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(getString(R.string.shared_list_size_to_home), remainingCount);
        startActivity(intent);
        if (remainingCount > 0)
            AdHelper.showInterstitial();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
        }
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        super.onDestroy();
    }
}
