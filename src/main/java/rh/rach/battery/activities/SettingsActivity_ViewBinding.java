/*
 * Connects SettingsActivity's annotated fields to views found under the given layout root and
 * sends clicks on the three action rows to onViewClicked. The constructor must run before the
 * activity reads any of these fields. unbind undoes both the field assignments and the click
 * listeners and can succeed only once per binding.
 */
package rh.rach.battery.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import rh.rach.battery.R;
import rh.rach.battery.utils.view.CustomTextView;

/**
 * Holds the target and the clickable views between construction and unbind, so the listeners can
 * be removed later.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * The same view as target.rlPrivacyPolicy, kept here so unbind can still reach it after the
   * target's fields are cleared. The two fields below play the same role.
   */
  private View privacyPolicyView;

  private View shareAppView;

  private View rateAppView;

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type. The
    // quoted text names the field in that error message.
    target.cvToolbar = Utils.findRequiredViewAsType(source, R.id.cvToolbar, "field 'cvToolbar'", CardView.class);
    target.tvSmartLockTitle = Utils.findRequiredViewAsType(source, R.id.tvSmartLockTitle, "field 'tvSmartLockTitle'", CustomTextView.class);
    target.rlGeneral = Utils.findRequiredViewAsType(source, R.id.rlGeneral, "field 'rlGeneral'", RelativeLayout.class);
    target.tvChargingCompleteTitle = Utils.findRequiredViewAsType(source, R.id.tvChargingCompleteTitle, "field 'tvChargingCompleteTitle'", CustomTextView.class);
    target.rlChargingCompleteReminders = Utils.findRequiredViewAsType(source, R.id.rlChargingCompleteReminders, "field 'rlChargingCompleteReminders'", RelativeLayout.class);
    target.tvLowBatteryTitle = Utils.findRequiredViewAsType(source, R.id.tvLowBatteryTitle, "field 'tvLowBatteryTitle'", CustomTextView.class);
    target.rlLowBatteryReminders = Utils.findRequiredViewAsType(source, R.id.rlLowBatteryReminders, "field 'rlLowBatteryReminders'", RelativeLayout.class);
    target.switchSmartLock = Utils.findRequiredViewAsType(source, R.id.switch_smart_lock, "field 'switchSmartLock'", SwitchCompat.class);
    target.switchChargingComplete = Utils.findRequiredViewAsType(source, R.id.switch_charging_complete, "field 'switchChargingComplete'", SwitchCompat.class);
    target.switchLowBattery = Utils.findRequiredViewAsType(source, R.id.switch_low_battery, "field 'switchLowBattery'", SwitchCompat.class);
    // The row is found as a plain View and then cast, because the same reference serves both as
    // the field value and as the host of the click listener.
    view = Utils.findRequiredView(source, R.id.rlPrivacyPolicy, "field 'rlPrivacyPolicy' and method 'onViewClicked'");
    target.rlPrivacyPolicy = Utils.castView(view, R.id.rlPrivacyPolicy, "field 'rlPrivacyPolicy'", RelativeLayout.class);
    privacyPolicyView = view;
    // A debouncing listener ignores further clicks until its posted reset runs on the main thread,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed through unchanged, so onViewClicked can switch on its id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlShareApp, "field 'rlShareApp' and method 'onViewClicked'");
    target.rlShareApp = Utils.castView(view, R.id.rlShareApp, "field 'rlShareApp'", RelativeLayout.class);
    shareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRateApp, "field 'rlRateApp' and method 'onViewClicked'");
    target.rlRateApp = Utils.castView(view, R.id.rlRateApp, "field 'rlRateApp'", RelativeLayout.class);
    rateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvToolbar = null;
    target.tvSmartLockTitle = null;
    target.rlGeneral = null;
    target.tvChargingCompleteTitle = null;
    target.rlChargingCompleteReminders = null;
    target.tvLowBatteryTitle = null;
    target.rlLowBatteryReminders = null;
    target.switchSmartLock = null;
    target.switchChargingComplete = null;
    target.switchLowBattery = null;
    target.rlPrivacyPolicy = null;
    target.rlShareApp = null;
    target.rlRateApp = null;

    // Removing the listeners drops the anonymous listeners, which hold the activity through the
    // captured target.
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    shareAppView.setOnClickListener(null);
    shareAppView = null;
    rateAppView.setOnClickListener(null);
    rateAppView = null;
  }
}
