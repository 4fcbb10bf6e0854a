/*
 * Binds BoostAppsActivity's view fields to the inflated layout and sends clicks on the optimize
 * button to onViewClicked. The constructor looks up each required view by id, failing there if one
 * is missing or of another type, and keeps the button so unbind can later detach its click
 * listener. unbind nulls the fields and that listener, and throws if called twice.
 */
package rh.rach.battery.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import rh.rach.battery.R;
import rh.rach.battery.utils.view.CustomTextView;

public class BoostAppsActivity_ViewBinding implements Unbinder {
    private BoostAppsActivity target;

    /**
     * Kept apart from target.tvOptimize so unbind can still reach the button after the activity's
     * fields are nulled.
     */
    private View tvOptimizeView;

    @UiThread
    public BoostAppsActivity_ViewBinding(final BoostAppsActivity target, View source) {
        this.target = target;

        View view;
        target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", AppCompatCheckBox.class);
        target.cvToolbar = Utils.findRequiredViewAsType(source, R.id.cvToolbar, "field 'cvToolbar'", CardView.class);
        target.tvNoAppFound = Utils.findRequiredViewAsType(source, R.id.tvNoAppFound, "field 'tvNoAppFound'", CustomTextView.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", CustomTextView.class);
        target.ivBatteryColling = Utils.findRequiredViewAsType(source, R.id.ivBatteryColling, "field 'ivBatteryColling'", ImageView.class);
        target.rlTemp = Utils.findRequiredViewAsType(source, R.id.rlTemp, "field 'rlTemp'", RelativeLayout.class);
        // Looked up as a plain View first because the one view serves both the field and the click
        // binding; castView then checks its type for the field.
        view = Utils.findRequiredView(source, R.id.tvOptimize, "field 'tvOptimize' and method 'onViewClicked'");
        target.tvOptimize = Utils.castView(view, R.id.tvOptimize, "field 'tvOptimize'", CustomTextView.class);
        tvOptimizeView = view;
        // Clicks go through a debouncing listener, so a rapid repeat tap does not call
        // onViewClicked twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.cvTemp = Utils.findRequiredViewAsType(source, R.id.cvTemp, "field 'cvTemp'", CardView.class);
        target.rvPowerDrainingApps = Utils.findRequiredViewAsType(source, R.id.rvPowerDrainingApps, "field 'rvPowerDrainingApps'", RecyclerView.class);
        target.rlBatteryCoolerMain = Utils.findRequiredViewAsType(source, R.id.rlBatteryCoolerMain, "field 'rlBatteryCoolerMain'", RelativeLayout.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", AdView.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BoostAppsActivity target = this.target;
        // Guards against a second unbind, which would fail later on the already-nulled button
        // reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbSelectAll = null;
        target.cvToolbar = null;
        target.tvNoAppFound = null;
        target.tvTemp = null;
        target.ivBatteryColling = null;
        target.rlTemp = null;
        target.tvOptimize = null;
        target.cvTemp = null;
        target.rvPowerDrainingApps = null;
        target.rlBatteryCoolerMain = null;
        target.adView = null;
        target.rlAds = null;

        // Detaching the listener stops a late click from calling back into an activity whose view
        // fields are already null.
        tvOptimizeView.setOnClickListener(null);
        tvOptimizeView = null;
    }
}
