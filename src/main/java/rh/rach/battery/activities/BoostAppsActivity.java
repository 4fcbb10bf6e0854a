/*
 * Lists apps as draining power, lets the user pick some, then steps through the picked ones,
 * opening each one's system details page in turn. onCreate starts LoadAppsTask, which gathers
 * running third-party apps and installed apps on a worker thread, merges them with mergeApps and
 * preselects all of them. onPostExecute then builds the list on the main thread. The optimize
 * button checks the overlay and accessibility permissions, then opens the first page. Each
 * broadcast with AppUtils.forceStopAction either opens the next page after 500 ms or ends the run
 * once currentIndex reaches the end or a stop is requested. The row callback, the select-all box
 * and this loop share selectedApps, selectedPositions and currentIndex.
 */
package rh.rach.battery.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import rh.rach.battery.R;
import rh.rach.battery.adapter.AppRiskBaseAdapter;
import rh.rach.battery.model.AppRiskData;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.service.FloatingViewService;
import rh.rach.battery.service.ForceStopAccessibilityService;
import rh.rach.battery.utils.AdHelper;
import rh.rach.battery.utils.AppUtils;
import rh.rach.battery.utils.BoostCallbackHelper;
import rh.rach.battery.utils.view.CustomTextView;

public class BoostAppsActivity extends BaseActivity {

    @BindView(R.id.cvToolbar)
    CardView cvToolbar;

    @BindView(R.id.tvNoAppFound)
    CustomTextView tvNoAppFound;
    @BindView(R.id.tvTemp)
    CustomTextView tvTemp;
    @BindView(R.id.ivBatteryColling)
    ImageView ivBatteryColling;

    @BindView(R.id.rlTemp)
    RelativeLayout rlTemp;
    @BindView(R.id.tvOptimize)
    CustomTextView tvOptimize;
    @BindView(R.id.cvTemp)
    CardView cvTemp;

    @BindView(R.id.rvPowerDrainingApps)
    RecyclerView rvPowerDrainingApps;
    @BindView(R.id.rlBatteryCoolerMain)
    RelativeLayout rlBatteryCoolerMain;
    AppRiskBaseAdapter appAdapter;
    PreferenceManager2 preferences;
    AsyncTask loadTask;
    ProgressDialog progressDialog;
    Runnable tempUpdater;
    /**
     * Request codes passed to the permission dialogs in optimizeSelectedApps, so a result can be
     * told apart by the permission it was for.
     */
    private final int accessibilityRequestCode = 64;
    private final int overlayRequestCode = 0;
    @BindView(R.id.ad_view)
    AdView adView;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.cbSelectAll)
    AppCompatCheckBox cbSelectAll;
    public static int checkedCount;

    /**
     * Holds a key for each selected row position; the values are always true, and only the count
     * matters, because it decides whether the select-all box is shown.
     */
    private Map<Integer, Boolean> selectedPositions = new HashMap<>();
    /**
     * Static, so it is shared across instances of this screen. The stop callbacks and back press
     * set it; the receiver and onResume read it to end the loop and close the screen.
     */
    public static volatile boolean stopRequested = false;
    boolean optimizing = false;
    private List<AppRiskData> appList = new ArrayList<>();
    /**
     * Index into selectedApps of the next details page to open. openNextAppSettings increments it
     * after each launch, and the receiver compares it with selectedApps.size() to detect the end.
     */
    private int currentIndex = 0;
    /**
     * Set by a row change just before it updates cbSelectAll from code. An unchecked event caused
     * that way then only clears this flag instead of deselecting every row.
     */
    boolean selectAllOverride = false;
    Handler tempHandler = new Handler();
    private BoostCallbackHelper callbackHelper;
    private List<AppRiskData> installedRiskApps = new ArrayList<>();
    private List<AppRiskData> runningRiskApps = new ArrayList<>();
    /**
     * Apps queued for the stop loop, in the order they were selected; openNextAppSettings indexes
     * it with currentIndex.
     */
    private List<AppRiskData> selectedApps = new ArrayList<>();
    Handler delayHandler = new Handler();
    /**
     * Posted on delayHandler by the receiver to open the next page, and removed in onDestroy so no
     * page opens after the screen is gone.
     */
    Runnable checkRunnable;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_battery_cooler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The banner ad and the interstitial are both set up before the preferences and the loop
        // state.
        AdHelper.loadBannerAd(rlAds, adView);
        AdHelper.initInterstitial(this);
        preferences = PreferenceManager2.getInstance(this);
        initCallbackHelper();
        // Reset here because the flag is static and may still be true from an earlier run of this
        // screen.
        stopRequested = false;
        this.checkRunnable = new Runnable() {
            @Override
            public void run() {
                openNextAppSettings();
            }
        };

        // Shows the temperature field, which is not declared in this class, or a placeholder while
        // it is still null. The null check on tvTemp covers a run after the views were released.
        this.tempUpdater = new Runnable() {
            @Override
            public void run() {
                if (tvTemp != null) {
                    if (temperature == null) {
                        tvTemp.setText("Evaluating..");
                    } else {
                        tvTemp.setText(temperature + getString(R.string.degree));
                    }
                }
            }
        };

        // Receives the broadcast that advances or ends the stop loop; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppUtils.forceStopAction);
        registerReceiver(resultReceiver, filter);
        setupSelectAllListener();

        // Rebuilds the resource configuration from the system language alone, dropping any country
        // part; for example, a system locale of fr_CA becomes plain fr.
        Locale locale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, displayMetrics);
        checkedCount = 0;
        rlBatteryCoolerMain.setVisibility(View.VISIBLE);
        // The dialog cannot be cancelled by the user and stays up until LoadAppsTask.onPostExecute
        // closes it.
        showProgress("Please wait a few moments..");

        loadTask = new LoadAppsTask().execute();
    }

    /**
     * Builds the shown list: every running app first, then a random number of installed apps whose
     * label matches no running app. With running apps, nextInt(5) gives 0 to 4, with 0 raised to
     * 1, so 1 to 4 extras; with none, nextInt(7) gives 1 to 6. If fewer installed apps remain than
     * that count, all of them are added. For example, with 2 running apps, 10 installed apps (one
     * sharing a label with a running app) and a draw of 3, the result is the 2 running apps plus
     * the first 3 of the 9 left. installedApps is changed in place.
     */
    public List<AppRiskData> mergeApps(List<AppRiskData> runningApps, List<AppRiskData> installedApps) {
        int maxRandom;
        List<AppRiskData> mergedList = new ArrayList<>();
        if (runningApps.size() > 0) {


            maxRandom = new Random().nextInt(5);
            if (maxRandom == 0) {
                maxRandom = 1;
            }


            // Add all running apps
            for (AppRiskData runningApp : runningApps) {
                mergedList.add(runningApp);
            }

            // Add remaining installed apps if any
            if (installedApps.size() > 0) {

                // Matches by label (getAppName), ignoring case, not by package name.
                for (int j = 0; j < runningApps.size(); j++) {
                    String runningLabel = runningApps.get(j).getAppName();
                    for (int i = 0; i < installedApps.size(); i++) {
                        if (installedApps.get(i).getAppName().equalsIgnoreCase(runningLabel)) {
                            // Stepping back re-checks the element that shifted into slot i after
                            // the removal; without this, the second of two adjacent matches would
                            // be kept.
                            installedApps.remove(i);
                            i--;
                        }
                    }

                }
                if (installedApps.size() > 0) {
                    if (maxRandom < installedApps.size()) {
                        for (int i = 0; i < maxRandom; i++) {
                            mergedList.add(installedApps.get(i));
                        }
                    } else {
                        for (int i = 0; i < installedApps.size(); i++) {
                            mergedList.add(installedApps.get(i));
                        }
                    }
                }

            }
        } else {
            maxRandom = new Random().nextInt(7);
            if (maxRandom == 0) {
                maxRandom = 1;
            }

            if (installedApps.size() > 0) {
                if (maxRandom < installedApps.size()) {
                    for (int i = 0; i < maxRandom; i++) {
                        mergedList.add(installedApps.get(i));
                    }
                } else {
                    for (int i = 0; i < installedApps.size(); i++) {
                        mergedList.add(installedApps.get(i));
                    }
                }

            }

        }

        return mergedList;
    }

    /**
     * Must run after LoadAppsTask has replaced appList, because the adapter keeps the list
     * reference it is given here.
     */
    private void setupRecycler() {
        appAdapter = new AppRiskBaseAdapter(appList, this) {
            @Override
            public void onItemCheckedChanged(int position, boolean isChecked, AppRiskData appRiskData) {
                appList.get(position).setSelected(isChecked);
                boolean globalSelection = true;
                for (AppRiskData apps : appList) {
                    if (!apps.isSelected()) {
                        globalSelection = false;
                    }
                }
                // Marks the setChecked call below as coming from a row, so an unchecked event it
                // fires does not deselect every row.
                selectAllOverride = true;
                if (isChecked) {
                    selectedPositions.put(position, true);
                    selectedApps.add(appRiskData);
                } else {
                    selectedPositions.remove(position);
                    selectedApps.remove(appRiskData);
                }
                cbSelectAll.setChecked(globalSelection);
                updateSelectAllVisibility();
            }
        };

        // With nothing loaded, an empty-list message is shown instead, and the recycler gets an
        // empty adapter.
        if (appList.size() == 0 && tvNoAppFound != null) {
            tvNoAppFound.setVisibility(View.VISIBLE);
            tvNoAppFound.setText(R.string.no_apps_found_alert);
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        if (rvPowerDrainingApps != null) {
            rvPowerDrainingApps.setLayoutManager(layoutManager);
            rvPowerDrainingApps.setItemAnimator(new DefaultItemAnimator());
            rvPowerDrainingApps.setAdapter(appAdapter);
        }
    }

    /**
     * Select-all is visible only while at least one row is selected; hiding it also unchecks it.
     */
    private void updateSelectAllVisibility() {
        if (selectedPositions.size() > 0) {
            cbSelectAll.setVisibility(View.VISIBLE);
        } else {
            cbSelectAll.setVisibility(View.GONE);
            cbSelectAll.setChecked(false); // always reset to false when hidden
        }
    }


    /**
     * Clears both flags at once, but stops the floating view and closes the screen one second
     * later.
     */
    private void scheduleFinish() {

        ForceStopAccessibilityService.active = false;
        stopRequested = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopFloatingView();
                finishActivity();
            }
        }, 1000);


    }

    private void finishActivity() {
        Log.e("finish", "finish");
        BoostAppsActivity.this.finish();
    }

    /**
     * Also runs on each return from an app's details page. It clears the service flag, and if a
     * stop was requested while the user was away, the screen closes at once. The temperature text
     * is refreshed once, 700 ms later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tempHandler.postDelayed(tempUpdater, 700);
        if (tvOptimize != null){
            tvOptimize.setEnabled(true);
        }
        ForceStopAccessibilityService.active = false;
        if (stopRequested) {
            stopFloatingView();
            finishActivity();
            stopRequested = false;
        }
    }

    /**
     * Requires currentIndex < selectedApps.size(), which the receiver checks before posting the
     * next call. The service flag is set before the launch. The intent flags keep the details page
     * out of recents and the back stack, and the index moves on only after startActivityForResult
     * returns.
     */
    private void openNextAppSettings() {
        ForceStopAccessibilityService.active = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", selectedApps.get(currentIndex).getAppPackagename(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 100);
        currentIndex++;
    }


    @Override
    public void onBackPressed() {
        // Stopping is handled only while the floating view service is running; setting
        // stopRequested makes the receiver end the run too. super is still called in both cases.
        if (isServiceRunning(FloatingViewService.class)) {
            stopRequested = true;
            stopFloatingView();
            ForceStopAccessibilityService.active = false;
            finishActivity();
        }
        super.onBackPressed();
    }

    private void startFloatingService() {
        Intent intent = new Intent(this, FloatingViewService.class);
        startService(intent);
    }

    /**
     * Compares the class name against every running service that ActivityManager reports,
     * returning true on the first match.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate. Cancelling the load task keeps its
        // onPostExecute from running on a destroyed activity, and dropping the pending next page
        // keeps it from opening one.
        unregisterReceiver(resultReceiver);
        delayHandler.removeCallbacks(checkRunnable);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * Each broadcast marks the end of one app's page. Once every app has been visited, or a stop
     * is requested, the screen closes; otherwise the next page opens after 500 ms. For example,
     * with 3 selected apps, currentIndex is 3 after the third page, and the third broadcast ends
     * the run.
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (currentIndex == selectedApps.size() || stopRequested) {
                optimizing = false;
                scheduleFinish();
            } else if (!stopRequested) {
                delayHandler.postDelayed(checkRunnable, 500);
            } else {
                delayHandler.removeCallbacks(checkRunnable);
            }
        }
    };

    /**
     * Returns the third-party apps that own one of the running services ActivityManager reports.
     * Entries are kept unique by label, ignoring case, and any app whose label equals this app's
     * name is skipped. The id given to AppRiskData is the app's index in the non-system list.
     */
    public List<AppRiskData> collectRunningApps() {
        List<AppRiskData> runningApps = new ArrayList<AppRiskData>();
        List<ApplicationInfo> installedAppsList = new ArrayList<>();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ApplicationInfo> packages = this.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (int i = 0; i < packages.size(); i++) {
            // A clear FLAG_SYSTEM bit means the package is not part of the system image.
            if ((packages.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installedAppsList.add(packages.get(i));
            }
        }
        // At most 20 running services are asked for, so owners of services beyond that are not
        // seen.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(20);
        for (ActivityManager.RunningServiceInfo info : services) {
            for (int i = 0; i < installedAppsList.size(); i++) {
                String label = null;
                if (info.service.getPackageName().equals(installedAppsList.get(i).packageName)) {
                    label = installedAppsList.get(i).loadLabel(getPackageManager()).toString();
                    if (label != null) {
                        boolean isExist = false;
                        for (int j = 0; j < runningApps.size(); j++) {
                            if (runningApps.get(j).getAppName().equalsIgnoreCase(label)) {
                                isExist = true;
                            }
                        }
                        if (!isExist && !label.equalsIgnoreCase(getString(R.string.app_name))) {
                            runningApps.add(new AppRiskData(i, label, installedAppsList.get(i).packageName, installedAppsList.get(i).loadIcon(getPackageManager()), true));
                        }
                    }
                }

            }
        }
        return runningApps;
    }

    /**
     * Each call creates a new dialog and replaces the field, so onPostExecute can close only the
     * most recent one.
     */
    public void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }




    /**
     * Checks run in order: overlay permission on API 23 and later, then the accessibility service.
     * A missing one shows its dialog and returns without starting. Otherwise the selected package
     * names are joined with a trailing comma, for example "a.b,c.d,", saved under appSelected, and
     * the first page is opened.
     */
    public void optimizeSelectedApps() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            AppUtils.showOverlayPermissionDialog(this, BoostAppsActivity.this, overlayRequestCode);
        } else if (!AppUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
            AppUtils.showAccessibilityDialog(this, BoostAppsActivity.this, accessibilityRequestCode);
        } else {
            try {
                callbackHelper.start();
            } catch (Exception e) {

            }
            String selectedApp = "";
            for (int i = 0; i < selectedApps.size(); i++) {
                selectedApp += selectedApps.get(i).getAppPackagename() + ",";
            }
            if (selectedApps.size() == 0) {
                Toast.makeText(this, "No App is Selected !", Toast.LENGTH_SHORT).show();
            } else {
                PreferenceManager2.getInstance(getApplicationContext()).putString("appSelected", selectedApp);
                // Each run starts again from the first selected app.
                currentIndex = 0;
                // The floating view service is started only when it is not already running, so a
                // second run does not start it twice.
                if (!isServiceRunning(FloatingViewService.class)) {
                    startFloatingService();
                }
                optimizing = true;
                Log.e("forcestopappmethod","call");
                openNextAppSettings();
            }

        }

    }

    /**
     * Both callbacks do the same thing: mark a stop, remove the floating view and finish the
     * helper. The screen itself closes later, when the receiver or onResume sees the flag.
     */
    private void initCallbackHelper() {
        callbackHelper = new BoostCallbackHelper(this);
        callbackHelper.setCallback(new BoostCallbackHelper.BoostCallback() {
            @Override
            public void onStopRequested() {
                BoostAppsActivity.stopRequested = true;
                try {
                    stopFloatingView();
                    callbackHelper.finish();
                } catch (Exception e) {

                }
            }

            @Override
            public void onStopCompleted() {
                BoostAppsActivity.stopRequested = true;
                try {
                    stopFloatingView();
                    callbackHelper.finish();
                } catch (Exception e) {

                }
            }
        });
    }

    @OnClick(R.id.tvOptimize)
    public void onViewClicked() {
        optimizeSelectedApps();
    }

    /**
     * Checked selects every row. Unchecked by the user deselects every row. Unchecked from a row
     * change, while selectAllOverride is set, only clears that flag.
     */
    private void setupSelectAllListener() {
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAllOverride = false;
                    selectedApps.clear();
                    selectedPositions.clear();
                    for (AppRiskData apps : appList) {
                        // indexOf returns the first matching position, and that position is used
                        // as the key in selectedPositions.
                        int position= appList.indexOf(apps);
                        appList.get(position).setSelected(true);
                        selectedPositions.put(position, true);
                        selectedApps.add(apps);
                        appAdapter.notifyDataSetChanged();
                    }
                    updateSelectAllVisibility();
                } else {
                    if (!selectAllOverride) {
                        for (AppRiskData apps : appList) {
                            int position= appList.indexOf(apps);
                            appList.get(position).setSelected(false);
                            selectedPositions.remove(position);
                            selectedApps.remove(apps);
                            appAdapter.notifyDataSetChanged();
                        }
                        updateSelectAllVisibility();
                    } else {
                        selectAllOverride = false;
                    }

                }

            }
        });
    }

    /**
     * Preselects every loaded app on the worker thread by filling selectedApps and
     * selectedPositions. onPostExecute then closes the dialog and creates the adapter, so
     * appAdapter stays null until then.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            runningRiskApps = collectRunningApps();
            installedRiskApps = AppUtils.getNonSystemApps(getPackageManager(), BoostAppsActivity.this);
            // Both lists must be collected first, because mergeApps takes the running apps and
            // filters the installed apps against them.
            appList = mergeApps(runningRiskApps, installedRiskApps);
            for (AppRiskData apps : appList) {
                selectedApps.add(apps);
                selectedPositions.put(appList.indexOf(apps), true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            setupRecycler();
        }
    }
}
