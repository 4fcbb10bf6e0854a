/*
 * Connects DoneActivity's fields to the views in its layout and sends clicks on the close icon and
 * the done text to the activity's onViewClicked; unbind undoes both. The constructor needs the
 * layout to be present already, because each required lookup throws when its id is absent. Each
 * binding can be unbound only once.
 */
package rh.rach.battery.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import rh.rach.battery.R;
import rh.rach.battery.utils.view.CustomTextView;

public class DoneActivity_ViewBinding implements Unbinder {
  private DoneActivity target;

  /**
   * Kept here so unbind can still detach the listener after the activity's own field has been
   * nulled.
   */
  private View viewIvClose;

  private View viewTvDone;

  @UiThread
  public DoneActivity_ViewBinding(final DoneActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only feeds the error message thrown when R.id.ivClose is missing or
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // Both clickable views call the same onViewClicked and pass the clicked view, so the one
    // handler can tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvDone, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(view, R.id.tvDone, "field 'tvDone'", CustomTextView.class);
    viewTvDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAppClear = Utils.findRequiredViewAsType(source, R.id.tvAppClear, "field 'tvAppClear'", CustomTextView.class);
    target.tvAppCount = Utils.findRequiredViewAsType(source, R.id.tvAppCount, "field 'tvAppCount'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoneActivity target = this.target;
    // Target doubles as the unbound marker, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivDone = null;
    target.tvDone = null;
    target.tvAppClear = null;
    target.tvAppCount = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvDone.setOnClickListener(null);
    viewTvDone = null;
  }
}
