/*
 * Lists launcher apps as candidates to stop, lets the user tick them, and opens the system
 * app-details screen for each ticked app in turn while a full-screen overlay animates their icons.
 * setupViews builds the list from loadPowerDrainingApps and wires the select-all box. The Optimize
 * click runs startOptimize, which checks the accessibility service and overlay permission, fills
 * selectedApps, then calls showOverlayWindow and forceStopNextApp. Two loops then run side by
 * side: forceStopNextApp and onActivityResult step through selectedApps by currentIndex, while
 * runForceStopAnimation drains pendingApps on a timer. The optimizing flag makes Back do nothing
 * during a run, and cancelled, when set, keeps either loop from taking another step.
 */
package rh.rach.battery.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.CircleProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rh.rach.battery.R;
import rh.rach.battery.adapter.AppRiskAdapter;
import rh.rach.battery.adapter.AppRiskAdapter2;
import rh.rach.battery.application.BaseApplication;
import rh.rach.battery.model.AppRiskData;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.service.ForceStopAccessibilityService;
import rh.rach.battery.utils.AdHelper;
import rh.rach.battery.utils.AppUtils;
import rh.rach.battery.utils.view.CustomTextView;

public class BatteryCoolerActivity extends BaseActivity {

    @BindView(R.id.cbSelectAll)
    AppCompatCheckBox cbSelectAll;
    @BindView(R.id.tvTemp)
    CustomTextView tvTemp;
    @BindView(R.id.rlTemp)
    RelativeLayout rlTemp;
    @BindView(R.id.tvOptimize)
    CustomTextView tvOptimize;
    @BindView(R.id.cvTemp)
    CardView cvTemp;
    AppRiskAdapter adapter;
    @BindView(R.id.rvPowerDrainingApps)
    RecyclerView rvPowerDrainingApps;
    @BindView(R.id.tvNoAppFound)
    CustomTextView tvNoAppFound;
    @BindView(R.id.rlBatteryCoolerMain)
    RelativeLayout rlBatteryCoolerMain;
    ArrayList<AppRiskData> powerDrainingApps = new ArrayList<>();
    List<ResolveInfo> launcherApps = new ArrayList<>();
    List<ActivityManager.RunningServiceInfo> runningServices;
    String appName = "";
    /**
     * Static, so its value is shared by every instance of this activity; setupViews and
     * resetSelection put it back to 0.
     */
    public static int selectedCount;
    ActivityManager activityManager;
    ArrayList<String> packageNames = new ArrayList<>();
    /**
     * The ticked apps in list order, walked by currentIndex in forceStopNextApp; emptied when a
     * run ends through onActivityResult.
     */
    private List<AppRiskData> selectedApps = new ArrayList<>();
    /**
     * A second list of the same apps, which the overlay animation empties from the front one icon
     * per cycle.
     */
    private List<AppRiskData> pendingApps = new ArrayList<>();
    private int currentIndex = 0;
    Handler handler = new Handler();
    Runnable tempUpdater;
    PreferenceManager2 prefs;
    private boolean cancelled = false;
    /**
     * True from showOverlayWindow until the animation cycle ends or the app goes to the
     * background; while true, Back is ignored.
     */
    boolean optimizing = false;


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_battery_cooler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelper.initInterstitial(this);
        prefs = PreferenceManager2.getInstance(BatteryCoolerActivity.this);
        blinkText(tvOptimize);
        // Shows "Evaluating.." until temperature is non-null. It is posted once per onResume and
        // does not repost itself, so the text only updates on each resume.
        tempUpdater = new Runnable() {
            @Override
            public void run() {
                if (tvTemp != null) {
                    if (temperature==null) {
                        tvTemp.setText("Evaluating..");
                    } else
                        tvTemp.setText(temperature + getString(R.string.degree));
                }
            }
        };

        setupViews();
    }

    /***
     * this method is used to check that overlay permission is given or not
     *
     * @return true if the app may draw overlays
     */
    private boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(this);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(tempUpdater, 700);
        if (tvOptimize != null) {
            // Runs on every resume, including the return from a permission screen or settings
            // page, so Optimize is clickable again then even after a finished run disabled it.
            tvOptimize.setEnabled(true);
        }
    }

    /**
     * setup all views and loads recycler view
     */
    private void setupViews() {
        selectedCount = 0;
        loadPowerDrainingApps();
        // The adapter gets the same powerDrainingApps list, and syncSelectAll and startOptimize
        // read selection from isSelected on those same AppRiskData objects.
        adapter = new AppRiskAdapter(powerDrainingApps, this) {
        };
        // The allSelected argument is not used; syncSelectAll recomputes the state from the rows.
        adapter.selectionListener = new AppRiskAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean allSelected) {
                syncSelectAll();
            }
        };

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPowerDrainingApps.setLayoutManager(layoutManager);
        rvPowerDrainingApps.setHasFixedSize(true);
        rvPowerDrainingApps.setAdapter(adapter);

        // With no candidate apps, the message stands in for the empty list.
        if (powerDrainingApps.size() == 0) {
            tvNoAppFound.setVisibility(View.VISIBLE);
            tvNoAppFound.setText(R.string.no_apps_found);
        } else {
            tvNoAppFound.setVisibility(View.GONE);

        }
        syncSelectAll();

        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state. Ticking sets selectedCount to the full row count, for example 5 rows give
                // 5.
                if (cbSelectAll.isChecked()) {
                    adapter.selectAll();
                    selectedCount = powerDrainingApps.size();
                } else {
                    adapter.deselectAll();
                    selectedCount = 0;
                }
                updateSelectedCount(selectedCount);
            }
        });
    }

    /**
     * Ticks cbSelectAll when every row is ticked. The rows are read rather than the adapter's
     * count, which selectAll and deselectAll leave unchanged.
     */
    private void syncSelectAll() {
        // Starting from size > 0 keeps the box unticked for an empty list; with 3 rows and one
        // unticked, the result is false.
        boolean allSelected = powerDrainingApps.size() > 0;
        for (AppRiskData app : powerDrainingApps) {
            allSelected &= app.isSelected();
        }
        cbSelectAll.setChecked(allSelected);
    }

    /**
     * collects the launcher apps that have running services, plus a few
     * randomly picked launcher apps, as the apps to be forced stopped
     */
    public void loadPowerDrainingApps() {
        activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        //List all apps
        PackageManager pm = getPackageManager();
        // One entry per launcher activity, so a package with two launcher activities appears twice
        // here.
        List<ResolveInfo> list = pm.queryIntentActivities(main, 0);
        for (int i = 0; i < list.size(); i++) {
            launcherApps.add(list.get(i));
        }

        // Asks for at most 20 services; since Android 8.0 this call returns only the caller's own
        // services.
        runningServices = activityManager.getRunningServices(20);

        // Each service's package is matched against every launcher entry. Matches are deduplicated
        // by label, ignoring case, so two apps that share a label end up as a single row.
        for (ActivityManager.RunningServiceInfo service : runningServices) {

            for (int j = 0; j < launcherApps.size(); j++) {
                if (service.service.getPackageName().equals(launcherApps.get(j).activityInfo.packageName)) {
                    appName = launcherApps.get(j).loadLabel(getPackageManager()).toString();

                    if (appName != null) {
                        boolean isListed = false;
                        for (int i = 0; i < powerDrainingApps.size(); i++) {

                            if (powerDrainingApps.get(i).appName.equalsIgnoreCase(appName)) {
                                isListed = true;
                            }
                        }

                        if (isListed == false) {

                            // packageNames gets every newly matched package, including this app's
                            // own, though only other packages become rows.
                            packageNames.add(launcherApps.get(j).activityInfo.packageName);
                            if (!launcherApps.get(j).activityInfo.packageName.equalsIgnoreCase(BatteryCoolerActivity.this.getPackageName()))
                                powerDrainingApps.add(new AppRiskData(appName, launcherApps.get(j).loadIcon(pm), launcherApps.get(j).activityInfo.packageName));

                        }

                    }
                }
            }
        }

        // randomQty comes from nextInt(7), which gives 0 to 6, and 0 is raised to 1, so the quota
        // is 1 to 6 extra apps.
        Random ran = new Random();
        int randomQty = ran.nextInt(7);
        if (randomQty == 0) {
            randomQty = 1;
        }
        // startIndex falls between 1 and size - 1, with 0 raised to 1, so the first launcher entry
        // is never picked here.
        int startIndex = ran.nextInt(launcherApps.size());
        if (startIndex == 0) {
            startIndex = 1;
        }
        int addedCount = 0;
        // The scan walks forward from startIndex and adds nothing once the quota is met, so fewer
        // can be added near the end. For example, with 30 entries, startIndex 27 and randomQty 5,
        // only indices 27 to 29 are looked at. This app's own package counts toward the quota but
        // is not added.
        for (int j = startIndex; j < launcherApps.size(); j++) {
            if (addedCount != randomQty) {
                appName = launcherApps.get(j).loadLabel(getPackageManager()).toString();
                if (appName != null) {
                    boolean isListed = false;
                    for (int i = 0; i < powerDrainingApps.size(); i++) {
                        if (powerDrainingApps.get(i).appName.equalsIgnoreCase(appName)) {

                            isListed = true;
                        }
                    }
                    if (isListed == false) {

                        packageNames.add(launcherApps.get(j).activityInfo.packageName);
                        if (!launcherApps.get(j).activityInfo.packageName.equalsIgnoreCase(BatteryCoolerActivity.this.getPackageName()))
                            powerDrainingApps.add(new AppRiskData(appName, launcherApps.get(j).loadIcon(pm), launcherApps.get(j).activityInfo.packageName));
                        addedCount++;
                    }
                }

            }


        }

    }

    /**
     * this method is called on click of Optimize button
     */
    private void startOptimize() {
        // A new run clears any earlier cancel, so both loops may proceed again.
        cancelled = false;
        // Request code 64 is the one onActivityResult checks for the return from the accessibility
        // dialog.
        if (!AppUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
            optimizing = false;
            AppUtils.showAccessibilityDialog(this, this, 64);
        } else {

            // Drops the previous run's picks so selectedApps is rebuilt from the current ticks.
            if (selectedApps.size() > 0) {
                optimizing = false;
                selectedApps.clear();


            }

            // With no rows, Optimize is disabled and no message is shown.
            if (powerDrainingApps.size() == 0) {
                optimizing = false;
                tvOptimize.setEnabled(false);

            } else {
                for (int i = 0; i < powerDrainingApps.size(); i++) {
                    AppRiskData data = powerDrainingApps.get(i);
                    if (data.isSelected()) {
                        selectedApps.add(data);
                    }
                }
                if (selectedApps.size() == 0) {
                    optimizing = false;
                    Toast.makeText(BatteryCoolerActivity.this, "Please Select App First !", Toast.LENGTH_SHORT).show();
                } else {
                    // Resets currentIndex so forceStopNextApp starts at the first ticked app.
                    currentIndex = 0;

                    // The overlay goes up before the first settings screen opens. Without
                    // permission, request code 2 sends the user to grant it, and they must tap
                    // Optimize again.
                    if (hasOverlayPermission()) {
                        showOverlayWindow();
                        forceStopNextApp();
                    } else {
                        optimizing = false;
                        AppUtils.showOverlayPermissionDialog(this, this, 2);
                    }
                }
            }
        }
    }

    /**
     * Overlay pieces are created again on each run in showOverlayWindow; removeOverlayView relies
     * on windowManager and overlayView.
     */
    WindowManager windowManager;
    ViewGroup overlayView;
    CircleProgress progressCircle;
    ImageView appIconView;
    CountDownTimer progressTimer;

    AppRiskAdapter2 forceStopAdapter;
    RecyclerView selectedAppsView;

    /***
     * this method shows the overlay window
     */
    private void showOverlayWindow() {
        optimizing = true;
        if (optimizing)
            AppUtils.enableFullScreen(this);
        tvOptimize.setEnabled(false);
        // The overlay grid and the animation both work on this list, filled here from
        // selectedApps.
        pendingApps.addAll(selectedApps);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // This window type needs overlay permission; from Android 8.0 only the application
        // overlay type is allowed. If addView fails, the error is only printed and the animation
        // still runs on the unattached views.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        // the overlay takes no focus and lets touches outside it pass on
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        overlayView = (ViewGroup) inflater.inflate(R.layout.view_forced_stopped, null);
        progressCircle = overlayView.findViewById(R.id.circularProgress);
        appIconView = overlayView.findViewById(R.id.ivAppIconToDrp);
        appIconView.setImageResource(R.drawable.ic_menu);
        selectedAppsView = overlayView.findViewById(R.id.rvAllSelectedApps);
        // The cast holds because pendingApps is created as an ArrayList. The adapter gets the same
        // list object, so removals in runForceStopAnimation appear after notifyDataSetChanged.
        forceStopAdapter = new AppRiskAdapter2((ArrayList<AppRiskData>) pendingApps, this);
        // Four-column grid of the apps still waiting in the overlay.
        selectedAppsView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        selectedAppsView.setHasFixedSize(true);
        selectedAppsView.setAdapter(forceStopAdapter);

        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(overlayView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        runForceStopAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /***
     * this method will run the process animation
     */
    private void runForceStopAnimation() {
        // Each cycle shows the front icon and slides it in, removing that app when the slide ends.
        // At the same time a 3000 ms timer fills the circle, and when it finishes it either ends
        // the run or starts the next cycle. The timer advances by time only, not by results from
        // onActivityResult. If pendingApps is empty, get(0) throws and the catch below only prints
        // it, so no timer starts.
        try {
            appIconView.setImageDrawable(pendingApps.get(0).getAppIcon());
            Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
            // Resets and clears any running animation so the slide replays from its start for each
            // new icon.
            slideInAnimation.reset();
            appIconView.clearAnimation();
            appIconView.startAnimation(slideInAnimation);

            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Guards the removal so an empty list does not throw here.
                    if (pendingApps.size() > 0) {
                        pendingApps.remove(0);
                    }
                    forceStopAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            progressCircle.setUnfinishedColor(Color.TRANSPARENT);
            progressCircle.setTextColor(Color.TRANSPARENT);
            progressCircle.setFinishedColor(ContextCompat.getColor(this, R.color.color_5_transperent));
            // The max equals the timer length, so progress is elapsed milliseconds; with 1200 ms
            // left, progress is 1800 of 3000.
            progressCircle.setMax(3000);
            progressTimer = new CountDownTimer(3000, 70) {
                @Override
                public void onTick(long millisUntilFinished) {
                    progressCircle.setProgress(3000 - (int) millisUntilFinished);

                }

                @Override
                public void onFinish() {
                    // All icons are consumed: the selection is cleared, the list is replaced by a
                    // done message, the overlay is removed and Optimize stays disabled.
                    if (pendingApps.size() == 0) {
                        resetSelection();
                        if (rvPowerDrainingApps != null) {
                            rvPowerDrainingApps.setVisibility(View.GONE);
                            tvNoAppFound.setVisibility(View.VISIBLE);
                            tvNoAppFound.setText("Selected apps are cleaned!");
                            if (cbSelectAll != null) {
                                cbSelectAll.setVisibility(View.GONE);
                            }
                        }
                        removeOverlayView();
                        if (tvOptimize != null) {
                            tvOptimize.setEnabled(false);
                        }
                        optimizing = false;
                    } else {
                        if (!cancelled) {
                            // If the app is in the background when a cycle ends, the force-stop
                            // flags are cleared, the remaining apps are dropped, the overlay is
                            // removed and SplashActivity is opened instead of running another
                            // cycle.
                            if (!BaseApplication.isAppInBackground) {
                                runForceStopAnimation();
                            } else {
                                prefs.putBoolean("IsCalledForForceStop", false);
                                ForceStopAccessibilityService.active = false;
                                prefs.putBoolean("IsForceStopped", false);
                                optimizing = false;
                                pendingApps.clear();
                                removeOverlayView();
                                startActivity(new Intent(BatteryCoolerActivity.this, SplashActivity.class));
                            }
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        prefs = PreferenceManager2.getInstance(BatteryCoolerActivity.this);
        // Codes 64 and 2 only re-enable Optimize after the permission screens; the user starts the
        // run again by tapping it.
        if (requestCode == 64) {
            tvOptimize.setEnabled(true);
            if (AppUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
            }
        } else if (requestCode == 2) {
            tvOptimize.setEnabled(true);
            if (hasOverlayPermission()) {
            }
        } else if (requestCode == 100) {
            // currentIndex counts screens already opened. For example, with 3 selected apps the
            // third return sees 3 >= 3 and ends the run; earlier returns open the next app after
            // 500 ms.
            if (currentIndex >= selectedApps.size()) {
                prefs.putBoolean("IsCalledForForceStop", false);
                ForceStopAccessibilityService.active = false;
                selectedApps.clear();

            } else {
                if (!cancelled) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            forceStopNextApp();
                        }
                    }, 500);
                }
            }

        }
    }

    /**
     * Used when the animation finishes, so no ticks carry over to a later run.
     */
    private void resetSelection() {
        selectedCount = 0;
        adapter.deselectAll();
        if (cbSelectAll != null) {
            cbSelectAll.setChecked(false);
        }
    }

    /***
     * This method is used to call system intent for force stop the app
     */
    private void forceStopNextApp() {
        // Sets the preference flags and the service's static active flag before the settings
        // screen opens; both end-of-run paths set them back.
        prefs.putBoolean("IsCalledForForceStop", true);
        ForceStopAccessibilityService.active = true;
        prefs.putBoolean("IsForceStopped", false);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // currentIndex must be below selectedApps.size(). startOptimize calls this only with a
        // non-empty list, and onActivityResult checks the bound first.
        intent.setData(Uri.fromParts("package", selectedApps.get(currentIndex).getAppPackagename(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Incremented before the screen opens, so onActivityResult sees how many apps have been
        // sent to settings.
        currentIndex++;
        startActivityForResult(intent, 100);
    }

    private void updateSelectedCount(int size) {
    }


    /**
     * The binding class wires clicks on tvOptimize to this method.
     */
    @OnClick(R.id.tvOptimize)
    public void onViewClicked() {
        startOptimize();
    }

    @Override
    public void onBackPressed() {
        if (!optimizing) {
            // Opened from the notification, back goes to MainActivity. Otherwise it shows the
            // interstitial and does the normal back.
            if (getString(R.string.from_battery_cooler_notification).equals(getIntent().getStringExtra(getString(R.string.intent_id)))) {
                goToMainActivity();
            } else {
                AdHelper.showInterstitial();
                super.onBackPressed();
            }
        }
    }

    /**
     * Cycles the text color between the two colors over 1500 ms, reversing forever. ArgbEvaluator
     * blends each color channel, where a plain int blend would give stray colors.
     */
    private void blinkText(TextView textView) {
        final ObjectAnimator textColorAnim;
        textColorAnim = ObjectAnimator.ofInt(textView, "textColor", ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.blinkcolor));
        textColorAnim.setDuration(1500);
        textColorAnim.setEvaluator(new ArgbEvaluator());
        textColorAnim.setRepeatCount(ValueAnimator.INFINITE);
        textColorAnim.setRepeatMode(ValueAnimator.REVERSE);
        textColorAnim.start();
    }

    private void goToMainActivity() {
        Intent intent = new Intent(BatteryCoolerActivity.this, MainActivity.class);
        // CLEAR_TOP brings back an existing MainActivity in the task and finishes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AdHelper.showInterstitial();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending temperature update or next page so neither runs after destroy, and ends
        // a run's progress cycle and overlay.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        removeOverlayView();
    }

    /***
     * this method removes overlay view
     */
    private void removeOverlayView() {
        // removeView throws IllegalArgumentException when the view is not attached, for example
        // when addView failed or the view was already removed. That exception is caught here, so
        // this can be called twice, once from onFinish and once from onDestroy.
        if (windowManager != null) {
            try {
                if (overlayView != null)
                    windowManager.removeView(overlayView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
