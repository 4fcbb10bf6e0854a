/*
 * Binds the views of the battery information screen to fields of the activity and releases them
 * again. The constructor looks up each required view by id in the inflated root and casts it to
 * the field's type, so a missing id or a view of another type fails right there. unbind nulls
 * every field and the stored activity, and a second call throws.
 */
package rh.rach.battery.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import rh.rach.battery.R;
import rh.rach.battery.utils.view.CustomTextView;

public class BatteryInformationActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null afterwards is what marks the binding as
     * already released.
     */
    private BatteryInformationActivity target;

    @UiThread
    public BatteryInformationActivity_ViewBinding(BatteryInformationActivity target, View source) {
        this.target = target;

        // The quoted text names the field in the error that is thrown when the id is absent from
        // the layout or the view has another type.
        target.cvToolbar = Utils.findRequiredViewAsType(source, R.id.cvToolbar, "field 'cvToolbar'", CardView.class);
        target.ivHealthStatus = Utils.findRequiredViewAsType(source, R.id.ivHealthStatus, "field 'ivHealthStatus'", ImageView.class);
        target.tvHealthStatus = Utils.findRequiredViewAsType(source, R.id.tvHealthStatus, "field 'tvHealthStatus'", CustomTextView.class);
        target.ivTemp = Utils.findRequiredViewAsType(source, R.id.ivTemp, "field 'ivTemp'", ImageView.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", CustomTextView.class);
        target.ivLevel = Utils.findRequiredViewAsType(source, R.id.ivLevel, "field 'ivLevel'", ImageView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", CustomTextView.class);
        target.ivFullPower = Utils.findRequiredViewAsType(source, R.id.ivFullPower, "field 'ivFullPower'", ImageView.class);
        target.tvFullPower = Utils.findRequiredViewAsType(source, R.id.tvFullPower, "field 'tvFullPower'", CustomTextView.class);
        target.ivVoltage = Utils.findRequiredViewAsType(source, R.id.ivVoltage, "field 'ivVoltage'", ImageView.class);
        target.tvVoltage = Utils.findRequiredViewAsType(source, R.id.tvVoltage, "field 'tvVoltage'", CustomTextView.class);
        target.tvTechnology = Utils.findRequiredViewAsType(source, R.id.tvTechnology, "field 'tvTechnology'", CustomTextView.class);
        // The ad view is looked up through the layout id ad_view even though the field is named
        // adView.
        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", AdView.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BatteryInformationActivity target = this.target;
        // Guards against a second unbind, which would otherwise pass silently over an activity
        // whose fields are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later unbind sees the binding as released
        // even if nulling a field is interrupted.
        this.target = null;

        target.cvToolbar = null;
        target.ivHealthStatus = null;
        target.tvHealthStatus = null;
        target.ivTemp = null;
        target.tvTemp = null;
        target.ivLevel = null;
        target.tvLevel = null;
        target.ivFullPower = null;
        target.tvFullPower = null;
        target.ivVoltage = null;
        target.tvVoltage = null;
        target.tvTechnology = null;
        target.adView = null;
        target.rlAds = null;
    }
}
