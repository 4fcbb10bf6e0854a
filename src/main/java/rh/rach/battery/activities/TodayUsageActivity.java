/*
 * Lists today's foreground time per app, with native ads placed in between. onCreate collects
 * launcher activities, fetches usage stats, keeps only packages whose label resolves, sums their
 * foreground time and builds model rows, leaving this app itself out of the rows. showUsageList
 * sorts the rows, inserts ad placeholders every adInterval slots, and gives the list and total to
 * the adapter. After layout, sizeAdViews sizes each placeholder, and loadAdAt loads them one after
 * another, each success or failure starting the next.
 */
package rh.rach.battery.activities;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rh.rach.battery.R;
import rh.rach.battery.adapter.UsageAdapter;
import rh.rach.battery.model.UsageModel;
import rh.rach.battery.utils.AdHelper;
import rh.rach.battery.utils.UsageStatsUtils;
import rh.rach.battery.utils.view.CustomTextView;

public class TodayUsageActivity extends BaseActivity {


    @BindView(R.id.rvTodayUsage) RecyclerView rvTodayUsage;
    @BindView(R.id.tvNoUsageFound) CustomTextView tvNoUsageFound;

    /**
     * Holds UsageModel rows and NativeExpressAdView placeholders in one list, so indices after
     * insertion count both kinds.
     */
    ArrayList<Object> usageItems = new ArrayList<>();
    UsageAdapter adapter;
    /**
     * Includes this app's own foreground time even though its row is left out, so the rows can add
     * up to less than this total.
     */
    private long totalForegroundTime;

    List<UsageStats> usageStats;
    List<ResolveInfo> launcherApps = new ArrayList<>();
    ActivityManager activityManager;

    /**
     * Stride between ad placeholders. With 4, ads sit at indices 0, 4, 8 and so on.
     */
    public int adInterval = 4;

    @Override protected Integer getLayoutId() {
        return R.layout.activity_today_usage;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelper.initInterstitial(this);

        loadLauncherApps();

        usageStats = UsageStatsUtils.getRecentUsageStats(this);

        for (UsageStats stats : usageStats) {
            // getPackageName and getTotalTimeInForeground on UsageStats need API 21. Packages with
            // no launcher entry have a null label and are left out of both the total and the rows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getAppLabel(stats.getPackageName()) != null) {
                totalForegroundTime += stats.getTotalTimeInForeground();

                if (!stats.getPackageName().equals(getPackageName())) {
                    usageItems.add(new UsageModel(getAppIcon(stats.getPackageName()), stats.getPackageName(), getAppLabel(stats.getPackageName()), stats.getTotalTimeInForeground()));
                }
            }
        }

        showUsageList();
    }

    private void loadLauncherApps() {
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(main, 0);

        // Compares each result with the entries kept so far and adds it only if none is equal. The
        // inner loop does not stop at a match, which leaves the outcome unchanged.
        for (int i = 0, count = apps.size(); i < count; i++) {
            boolean isNew = true;

            for (int j = 0; j < launcherApps.size(); j++) {
                if (launcherApps.get(j).equals(apps.get(i))) {
                    isNew = false;

                }
            }

            if (isNew) {
                launcherApps.add(apps.get(i));
            }
        }
    }

    /**
     * Returns the icon of the first launcher entry whose package matches, or null if none matches.
     * A package with several launcher activities uses the first one's icon. getAppLabel below
     * works the same way.
     */
    private Drawable getAppIcon(String packageName) {
        Drawable icon = null;

        int index;
        for (index = 0; index < launcherApps.size(); index++) {
            if (launcherApps.get(index).activityInfo.packageName.equals(packageName)) {
                icon = launcherApps.get(index).loadIcon(getPackageManager());
                break;
            }
        }

        return icon;
    }

    private String getAppLabel(String packageName) {
        String label = null;

        int index;
        for (index = 0; index < launcherApps.size(); index++) {
            if (launcherApps.get(index).activityInfo.packageName.equals(packageName)) {
                label = launcherApps.get(index).loadLabel(getPackageManager()).toString();
                break;
            }
        }

        return label;
    }

    private void showUsageList(){

        // Sorting comes before the ads are inserted, so the placeholders land at fixed slots
        // rather than being moved by the comparator.
        Collections.sort(usageItems, UsageModel.sortByTime);

        // An empty list gets no placeholders, which keeps its size at zero so the no-usage message
        // is shown below.
        if (usageItems.size() > 0) {
            insertAdPlaceholders();
            sizeAdViews();
        }

        adapter = new UsageAdapter(usageItems, this, totalForegroundTime);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvTodayUsage.setLayoutManager(mLayoutManager);
        rvTodayUsage.setHasFixedSize(true);
        rvTodayUsage.setAdapter(adapter);

        if(usageItems.size() == 0){
            tvNoUsageFound.setVisibility(View.VISIBLE);
        }else{
            tvNoUsageFound.setVisibility(View.GONE);
        }
    }

    private void sizeAdViews() {
        // Posting delays the work until the RecyclerView has been laid out, so the card widths
        // read below are measured values rather than zero.
        rvTodayUsage.post(new Runnable() {
            @Override
            public void run() {
                float scale = getResources().getDisplayMetrics().density;

                // Set the ad sizes and ad unit IDs in code.
                for (int i = 0; i <= usageItems.size(); i += adInterval) {
                    // Every visited index holds a placeholder, because the same stride from 0 was
                    // used to insert them.
                    NativeExpressAdView adView = (NativeExpressAdView) usageItems.get(i);

                    CardView cardContentView = findViewById(R.id.ad_card_view_today_usage);
                    CardView cardView = findViewById(R.id.cvTodayUsage);

                    // Uses the ad card's inner width if that view exists, otherwise the usage
                    // card's, each minus its left and right padding, and 0 if neither is found.
                    int adWidth = cardContentView != null ? (cardContentView.getWidth() - cardContentView.getPaddingLeft() - cardContentView.getPaddingRight()) : cardView != null ? (cardView.getWidth() - cardView.getPaddingLeft() - cardView.getPaddingRight()) : 0;
                    int cardHeight = cardView != null ? (int) toDp(cardView.getHeight()) : 0;

                    // Converts pixels to dp for the ad size, with a fixed height of 80. For
                    // example, 1080 px at density 3 gives a width of 360.
                    adView.setAdSize(new AdSize((int) (adWidth / scale), 80));
                    adView.setAdUnitId(getString(R.string.native_small_ad_unit_id));
                }

                loadAdAt(0);
            }
        });
    }

    /**
     * densityDpi divided by 160 gives the scale factor. For example, 300 px at 480 dpi gives 300 /
     * 3 = 100.
     */
    public float toDp(float px) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float logicalDensity = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return px / logicalDensity;
    }

    private void insertAdPlaceholders() {
        // The bound is read again on every pass as the list grows. With 5 rows, inserting at 0
        // makes 6 items and at 4 makes 7, then 8 > 7 stops, so the ads sit at 0 and 4. With 3
        // rows, inserts go at 0 and at 4, the end of the list.
        for (int i = 0; i <= usageItems.size(); i += adInterval) {
            NativeExpressAdView adView = new NativeExpressAdView(this);
            usageItems.add(i, adView);
        }
    }

    private void loadAdAt(final int position) {
        // The chain ends once position passes the end of the list. A position that holds a row
        // rather than a placeholder also ends it.
        if (position < usageItems.size()) {
            Object item = usageItems.get(position);
            if (item instanceof NativeExpressAdView) {
                final NativeExpressAdView adView = (NativeExpressAdView) item;
                // Set an AdListener on the NativeExpressAdView to wait for the previous
                // Native Express ad to finish loading before loading the next ad in the items list.
                adView.setVisibility(View.GONE);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The ad stays hidden until its content arrives. notifyDataSetChanged then
                        // lets the list re-measure rows around the now-visible ad.
                        adView.setVisibility(View.VISIBLE);
                        // The previous Native Express ad loaded successfully, call this method again to
                        // load the next ad in the items list.
                        adapter.notifyDataSetChanged();
                        loadAdAt(position + adInterval);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The previous Native ad failed to load. Call this method again to load
                        // the next ad in the items list.
                        loadAdAt(position + adInterval);
                        adView.setVisibility(View.GONE);
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before the normal back handling closes this screen.
        AdHelper.showInterstitial();
        super.onBackPressed();
    }
}
