/*
 * Binds the five view fields of AppShortcutActivity to views found by id in a source view,
 * checking each has the expected type, and unbind clears those fields again. The constructor must
 * run before the fields are used, and unbind works once.
 */
package rh.rach.battery.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import rh.rach.battery.R;

public class AppShortcutActivity_ViewBinding implements Unbinder {
  private AppShortcutActivity target;

  @UiThread
  public AppShortcutActivity_ViewBinding(AppShortcutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is missing or the
    // view has another type.
    target.rlAppShortcutMain = Utils.findRequiredViewAsType(source, R.id.rlAppShortcutMain, "field 'rlAppShortcutMain'", RelativeLayout.class);
    target.ivAppIconToDrp = Utils.findRequiredViewAsType(source, R.id.ivAppIconToDrp, "field 'ivAppIconToDrp'", ImageView.class);
    target.ivCircle1 = Utils.findRequiredViewAsType(source, R.id.ivCircle1, "field 'ivCircle1'", ImageView.class);
    target.ivCircle2 = Utils.findRequiredViewAsType(source, R.id.ivCircle2, "field 'ivCircle2'", ImageView.class);
    target.ivDrawable = Utils.findRequiredViewAsType(source, R.id.iv_drawable, "field 'ivDrawable'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppShortcutActivity target = this.target;
    // A second unbind throws, because the first sets target to null on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlAppShortcutMain = null;
    target.ivAppIconToDrp = null;
    target.ivCircle1 = null;
    target.ivCircle2 = null;
    target.ivDrawable = null;
  }
}
