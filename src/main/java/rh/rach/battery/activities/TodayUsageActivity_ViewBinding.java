/*
 * Assigns TodayUsageActivity's list and empty-message fields from the layout root by id and type,
 * throwing if either is missing or has another type. unbind sets both back to null and can succeed
 * only once, since a second call finds the target cleared and throws.
 */
package rh.rach.battery.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import rh.rach.battery.R;
import rh.rach.battery.utils.view.CustomTextView;

public class TodayUsageActivity_ViewBinding implements Unbinder {
  private TodayUsageActivity target;

  @UiThread
  public TodayUsageActivity_ViewBinding(TodayUsageActivity target, View source) {
    this.target = target;

    target.rvTodayUsage = Utils.findRequiredViewAsType(source, R.id.rvTodayUsage, "field 'rvTodayUsage'", RecyclerView.class);
    target.tvNoUsageFound = Utils.findRequiredViewAsType(source, R.id.tvNoUsageFound, "field 'tvNoUsageFound'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodayUsageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTodayUsage = null;
    target.tvNoUsageFound = null;
  }
}
