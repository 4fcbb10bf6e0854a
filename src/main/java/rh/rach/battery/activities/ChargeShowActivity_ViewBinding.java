/*
 * Butter Knife binding for ChargeShowActivity. It finds the grid, the banner ad view and its
 * container in the root view and stores them in the activity's fields, and unbind sets them to
 * null. A second unbind throws.
 */
package rh.rach.battery.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import rh.rach.battery.R;

public class ChargeShowActivity_ViewBinding implements Unbinder {
    private ChargeShowActivity target;

    @UiThread
    public ChargeShowActivity_ViewBinding(ChargeShowActivity target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException naming the field if the id is missing or the
        // view has another type.
        target.rvAllBackGrounds = Utils.findRequiredViewAsType(source, R.id.rvAllBackGrounds, "field 'rvAllBackGrounds'", RecyclerView.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", AdView.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargeShowActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAllBackGrounds = null;
        target.adView = null;
        target.rlAds = null;
    }
}
