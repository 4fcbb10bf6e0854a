/*
 * Wires ExitActivity to its layout. Each required view is looked up by id, cast to its field's
 * type and stored on the activity. Seven clickable views (yes, no, the policy row and the four ad
 * tiles) get listeners that all forward to onViewClicked. The binding keeps its own references to
 * those seven views, so unbind can clear the activity's fields first and still detach the
 * listeners afterwards. unbind works once and throws after target has been cleared.
 */
package rh.rach.battery.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import rh.rach.battery.R;
import rh.rach.battery.utils.view.CustomTextView;

public class ExitActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, where null marks the binding as already released.
   */
  private ExitActivity target;

  /**
   * This field and the six below hold the same objects as the activity's clickable fields, so
   * their listeners can still be removed once those fields are nulled.
   */
  private View viewRlpolicy;

  private View viewLlAds1;

  private View viewLlAds2;

  private View viewLlAds3;

  private View viewTvYes;

  private View viewLlAds4;

  private View viewTvNo;

  @UiThread
  public ExitActivity_ViewBinding(final ExitActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the requested
    // class; the quoted string names the field in that message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", CustomTextView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
    target.rlExitActivityRoot = Utils.findRequiredViewAsType(source, R.id.rlExitActivityRoot, "field 'rlExitActivityRoot'", RelativeLayout.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rlRoot, "field 'rlRoot'", RelativeLayout.class);
    target.addPrivacy = Utils.findRequiredViewAsType(source, R.id.addPrivacy, "field 'addPrivacy'", ImageView.class);
    // Clickable views are first fetched as a plain View, so the same object can be cast into the
    // field and also given the listener.
    view = Utils.findRequiredView(source, R.id.rlpolicy, "field 'rlpolicy' and method 'onViewClicked'");
    target.rlpolicy = Utils.castView(view, R.id.rlpolicy, "field 'rlpolicy'", RelativeLayout.class);
    viewRlpolicy = view;
    // DebouncingOnClickListener swallows rapid repeat clicks, so a quick double tap on an ad tile
    // or yes reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivAds1 = Utils.findRequiredViewAsType(source, R.id.ivAds1, "field 'ivAds1'", ImageView.class);
    target.tvAds1 = Utils.findRequiredViewAsType(source, R.id.tvAds1, "field 'tvAds1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llAds1, "field 'llAds1' and method 'onViewClicked'");
    target.llAds1 = Utils.castView(view, R.id.llAds1, "field 'llAds1'", LinearLayout.class);
    viewLlAds1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivAds2 = Utils.findRequiredViewAsType(source, R.id.ivAds2, "field 'ivAds2'", ImageView.class);
    target.tvAds2 = Utils.findRequiredViewAsType(source, R.id.tvAds2, "field 'tvAds2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llAds2, "field 'llAds2' and method 'onViewClicked'");
    target.llAds2 = Utils.castView(view, R.id.llAds2, "field 'llAds2'", LinearLayout.class);
    viewLlAds2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llHorizontal1 = Utils.findRequiredViewAsType(source, R.id.llHorizontal1, "field 'llHorizontal1'", LinearLayout.class);
    target.ivAds3 = Utils.findRequiredViewAsType(source, R.id.ivAds3, "field 'ivAds3'", ImageView.class);
    target.tvAds3 = Utils.findRequiredViewAsType(source, R.id.tvAds3, "field 'tvAds3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llAds3, "field 'llAds3' and method 'onViewClicked'");
    target.llAds3 = Utils.castView(view, R.id.llAds3, "field 'llAds3'", LinearLayout.class);
    viewLlAds3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivAds4 = Utils.findRequiredViewAsType(source, R.id.ivAds4, "field 'ivAds4'", ImageView.class);
    target.tvAds4 = Utils.findRequiredViewAsType(source, R.id.tvAds4, "field 'tvAds4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llAds4, "field 'llAds4' and method 'onViewClicked'");
    target.llAds4 = Utils.castView(view, R.id.llAds4, "field 'llAds4'", LinearLayout.class);
    viewLlAds4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llHorizontal2 = Utils.findRequiredViewAsType(source, R.id.llHorizontal2, "field 'llHorizontal2'", LinearLayout.class);
    // ExitActivity checks this field for null before it draws the ad panel.
    target.rlAdlayout = Utils.findRequiredViewAsType(source, R.id.rlAdlayout, "field 'rlAdlayout'", RelativeLayout.class);
    target.rlServerAd = Utils.findRequiredViewAsType(source, R.id.rlServerAd, "field 'rlServerAd'", RelativeLayout.class);
    // Yes and no are bound last, so a missing id here throws only after all the earlier fields
    // have already been assigned.
    view = Utils.findRequiredView(source, R.id.tvYes, "field 'tvYes' and method 'onViewClicked'");
    target.tvYes = Utils.castView(view, R.id.tvYes, "field 'tvYes'", CustomTextView.class);
    viewTvYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNo, "field 'tvNo' and method 'onViewClicked'");
    target.tvNo = Utils.castView(view, R.id.tvNo, "field 'tvNo'", CustomTextView.class);
    viewTvNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExitActivity target = this.target;
    // A second unbind throws IllegalStateException rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are nulled, onAdsLoaded and onResume in ExitActivity see rlAdlayout as null and
    // skip drawing the panel.
    target.tvTitle = null;
    target.rlContent = null;
    target.rlExitActivityRoot = null;
    target.rlRoot = null;
    target.addPrivacy = null;
    target.rlpolicy = null;
    target.ivAds1 = null;
    target.tvAds1 = null;
    target.llAds1 = null;
    target.ivAds2 = null;
    target.tvAds2 = null;
    target.llAds2 = null;
    target.llHorizontal1 = null;
    target.ivAds3 = null;
    target.tvAds3 = null;
    target.llAds3 = null;
    target.ivAds4 = null;
    target.tvAds4 = null;
    target.llAds4 = null;
    target.llHorizontal2 = null;
    target.rlAdlayout = null;
    target.rlServerAd = null;
    target.tvYes = null;
    target.tvNo = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    viewRlpolicy.setOnClickListener(null);
    viewRlpolicy = null;
    viewLlAds1.setOnClickListener(null);
    viewLlAds1 = null;
    viewLlAds2.setOnClickListener(null);
    viewLlAds2 = null;
    viewLlAds3.setOnClickListener(null);
    viewLlAds3 = null;
    viewLlAds4.setOnClickListener(null);
    viewLlAds4 = null;
    viewTvYes.setOnClickListener(null);
    viewTvYes = null;
    viewTvNo.setOnClickListener(null);
    viewTvNo = null;
  }
}
