/*
 * Butter Knife binding for DemoActivity. The constructor looks up eleven views by id in the root
 * view, stores them in the activity's fields, and wires clicks on the save icon to onViewClicked.
 * unbind sets every field to null and detaches that click listener. It works once; a second call
 * throws because the target reference is already cleared.
 */
package rh.rach.battery.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import rh.rach.battery.R;
import rh.rach.battery.utils.view.CustomTextView;

public class DemoActivity_ViewBinding implements Unbinder {
    private DemoActivity target;

    /**
     * Kept so unbind can remove the listener set in the constructor.
     */
    private View saveView;

    @UiThread
    public DemoActivity_ViewBinding(final DemoActivity target, View source) {
        this.target = target;

        View view;
        // Each typed lookup throws an IllegalStateException naming the field if the id is missing
        // or the view has another type.
        target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.ivAppIcon, "field 'ivAppIcon'", ImageView.class);
        target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", CustomTextView.class);
        target.tvCurrentDay = Utils.findRequiredViewAsType(source, R.id.tvCurrentDay, "field 'tvCurrentDay'", CustomTextView.class);
        target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tvCurrentDate, "field 'tvCurrentDate'", CustomTextView.class);
        target.ivShowBattery = Utils.findRequiredViewAsType(source, R.id.ivShowBattery, "field 'ivShowBattery'", ImageView.class);
        target.tvCurrentBatteryLevel = Utils.findRequiredViewAsType(source, R.id.tvCurrentBatteryLevel, "field 'tvCurrentBatteryLevel'", CustomTextView.class);
        target.rlShowImage = Utils.findRequiredViewAsType(source, R.id.rlShowImage, "field 'rlShowImage'", RelativeLayout.class);
        target.tvChargeStatus = Utils.findRequiredViewAsType(source, R.id.tvChargeStatus, "field 'tvChargeStatus'", CustomTextView.class);
        target.tvTimeForBatteryState = Utils.findRequiredViewAsType(source, R.id.tvTimeForBatteryState, "field 'tvTimeForBatteryState'", CustomTextView.class);
        target.llMediumView = Utils.findRequiredViewAsType(source, R.id.llMediumView, "field 'llMediumView'", LinearLayout.class);
        target.rlMainDemo = Utils.findRequiredViewAsType(source, R.id.rlMainDemo, "field 'rlMainDemo'", RelativeLayout.class);
        // findRequiredView only checks that the view exists, without a type check, since only
        // setOnClickListener is needed. The message names the method it serves.
        view = Utils.findRequiredView(source, R.id.ivSave, "method 'onViewClicked'");
        saveView = view;
        // DebouncingOnClickListener ignores further clicks on debounced views until the main
        // thread processes its re-enable post, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls the activity through the captured constructor parameter rather than the
                // field. unbind removes this listener, so it cannot fire after the fields are
                // cleared.
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DemoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAppIcon = null;
        target.tvCurrentTime = null;
        target.tvCurrentDay = null;
        target.tvCurrentDate = null;
        target.ivShowBattery = null;
        target.tvCurrentBatteryLevel = null;
        target.rlShowImage = null;
        target.tvChargeStatus = null;
        target.tvTimeForBatteryState = null;
        target.llMediumView = null;
        target.rlMainDemo = null;

        // Removing the listener also drops its captured reference to the activity.
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
