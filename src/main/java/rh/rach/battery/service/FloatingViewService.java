/*
 * Shows a full-screen overlay listing the apps whose package names are stored comma-separated
 * under "appSelected", and steps through them one at a time. onCreate builds the list, animates
 * the first app's icon and adds the overlay. Each broadcast with action AppUtils.forceStopAction
 * then animates the next head app's icon, and at the end of each slide-in the head entry is
 * removed and the grid redrawn. The close button sets BoostAppsActivity.stopRequested and, two
 * seconds later, removes the overlay and stops the service. selectedApps is shared by the adapter,
 * the receiver and both animation listeners.
 */
package rh.rach.battery.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;

import rh.rach.battery.R;
import rh.rach.battery.adapter.AppRiskAdapter2;
import rh.rach.battery.activities.BoostAppsActivity;
import rh.rach.battery.model.AppRiskData;
import rh.rach.battery.prefs.PreferenceManager2;
import rh.rach.battery.utils.AppUtils;

public class FloatingViewService extends Service {
    private WindowManager windowManager;
    private View floatingView;
    private WindowManager.LayoutParams layoutParams;
    private ImageView appIconView, closeView;
    private RecyclerView appsList;
    private AppRiskAdapter2 adapter;
    /**
     * Backing list of the grid adapter; removals here appear on screen only after
     * notifyDataSetChanged.
     */
    private final ArrayList<AppRiskData> selectedApps = new ArrayList<>();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each broadcast with action AppUtils.forceStopAction animates the head app's icon and then
     * removes that app from the list.
     */
    BroadcastReceiver iconCycleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // With the list already empty, further broadcasts change nothing.
            if (selectedApps.size() > 0) {

                // Reloads the icon from the package manager rather than using the one stored at
                // creation; this can be null for a package that is not installed.
                appIconView.setImageDrawable(loadAppIcon(selectedApps.get(0).getAppPackagename()));
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_bottom);
                // Reset and clear let a new broadcast restart the slide-in from its beginning.
                animation.reset();
                appIconView.clearAnimation();
                appIconView.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Guards against removing from an empty list.
                        if (selectedApps.size() > 0) {
                            selectedApps.remove(0);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Broadcasts are delivered on the main thread, so this receiver cannot run before onCreate
        // finishes assigning the views and adapter it uses.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppUtils.forceStopAction);
        registerReceiver(iconCycleReceiver,intentFilter);
        // Inflated without a parent; the window manager supplies the layout parameters when the
        // view is added.
        floatingView = LayoutInflater.from(this).inflate(R.layout.view_forced_stopped_per, null);
        // Overlays require the draw-over-other-apps permission, and from Android 8.0 the
        // application overlay type. FLAG_NOT_FOCUSABLE sends key input to the window behind.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        PreferenceManager2 preferenceManager = PreferenceManager2.getInstance(getApplicationContext());
        String appSelected = preferenceManager.getString("appSelected", "");
        // An empty stored value still splits into one entry, so the list is never empty here and
        // taking the first element below has an element.
        String[] appsArray = appSelected.split(",");

        for (String anAppsArray : appsArray) {
            AppRiskData riskData = new AppRiskData();
            // Unknown packages get the label "???" and a null icon rather than being skipped.
            String appName = getAppLabel(anAppsArray);
            riskData.setAppName(appName);
            riskData.setAppPackagename(anAppsArray);
            riskData.setAppIcon(loadAppIcon(anAppsArray));
            selectedApps.add(riskData);
        }

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        appIconView = floatingView.findViewById(R.id.ivAppIconToDrp);
        closeView = floatingView.findViewById(R.id.ivCloseService);
        appsList = floatingView.findViewById(R.id.rvAllSelectedApps);
        adapter = new AppRiskAdapter2(selectedApps, getBaseContext());
        // Lays the selected apps out in four vertical columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, LinearLayoutManager.VERTICAL);
        appsList.setLayoutManager(staggeredGridLayoutManager);
        appsList.setHasFixedSize(true);
        appsList.setAdapter(adapter);
        // The first icon comes from the stored drawable; later icons are reloaded by the receiver.
        appIconView.setImageDrawable(selectedApps.get(0).getAppIcon());
        Animation animation = AnimationUtils.loadAnimation(FloatingViewService.this, R.anim.slide_in_from_bottom);
        appIconView.clearAnimation();
        appIconView.startAnimation(animation);
        // Same end handling as the receiver: the head app leaves the list once its icon has slid
        // in.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (selectedApps.size() > 0) {
                    selectedApps.remove(0);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set at once, but the overlay stays visible for 2000 ms before
                // removal.
                BoostAppsActivity.stopRequested = true;
                // The handler is created on the main thread, so the delayed removal runs there
                // too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFloatingView();
                        // stopSelf leads to onDestroy, which removes the view again; the empty
                        // catch there absorbs the failure of removing a view that is no longer
                        // attached.
                        stopSelf();
                    }
                }, 2000);

            }
        });

        addFloatingView();
    }

    /**
     * Returns the installed app's label, or "???" when the package is not found.
     */
    private String getAppLabel(String packageName) {
        ApplicationInfo ai;
        try {
            ai = getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ai = null;
        }
        return (String) (ai != null ? getPackageManager().getApplicationLabel(ai) : "???");
    }

    /**
     * Returns null when the package is not found.
     */
    private Drawable loadAppIcon(String packageName) {
        Drawable icon = null;
        try {
            icon = getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // Not recreated by the system if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(iconCycleReceiver);
        removeFloatingView();
        super.onDestroy();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    private void addFloatingView() {
        // On any failure to add the overlay, such as a missing overlay permission, the service
        // stops, as it has no view to close it by.
        try {
            windowManager.addView(floatingView, layoutParams);
        } catch (Exception e) {
            stopSelf();
        }
    }

    private void removeFloatingView() {
        try {
            windowManager.removeView(floatingView);
        } catch (Exception e) {
        }
    }
}
