/*
 * Binds BatteryCoolerActivity's views to its fields by id and sends clicks on the Optimize view to
 * onViewClicked. unbind undoes both: it nulls the fields and detaches the listener.
 */
package rh.rach.battery.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import rh.rach.battery.R;
import rh.rach.battery.utils.view.CustomTextView;

public class BatteryCoolerActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, which uses the null value to detect a second call.
   */
  private BatteryCoolerActivity target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View tvOptimizeView;

  @UiThread
  public BatteryCoolerActivity_ViewBinding(final BatteryCoolerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, with the
    // quoted field name in the message.
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", AppCompatCheckBox.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", CustomTextView.class);
    target.rlTemp = Utils.findRequiredViewAsType(source, R.id.rlTemp, "field 'rlTemp'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tvOptimize, "field 'tvOptimize' and method 'onViewClicked'");
    target.tvOptimize = Utils.castView(view, R.id.tvOptimize, "field 'tvOptimize'", CustomTextView.class);
    tvOptimizeView = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a double tap
    // does not start startOptimize twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.cvTemp = Utils.findRequiredViewAsType(source, R.id.cvTemp, "field 'cvTemp'", CardView.class);
    target.rvPowerDrainingApps = Utils.findRequiredViewAsType(source, R.id.rvPowerDrainingApps, "field 'rvPowerDrainingApps'", RecyclerView.class);
    target.tvNoAppFound = Utils.findRequiredViewAsType(source, R.id.tvNoAppFound, "field 'tvNoAppFound'", CustomTextView.class);
    target.rlBatteryCoolerMain = Utils.findRequiredViewAsType(source, R.id.rlBatteryCoolerMain, "field 'rlBatteryCoolerMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryCoolerActivity target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbSelectAll = null;
    target.tvTemp = null;
    target.rlTemp = null;
    target.tvOptimize = null;
    target.cvTemp = null;
    target.rvPowerDrainingApps = null;
    target.tvNoAppFound = null;
    target.rlBatteryCoolerMain = null;

    tvOptimizeView.setOnClickListener(null);
    tvOptimizeView = null;
  }
}
