/*
 * Looks up the views of a LogisticsFragment layout, stores them in the fragment's fields and
 * routes clicks on six row views to the fragment's single onClick method. The constructor does all
 * of the binding in one pass over the given root view. unbind reverses it by nulling the
 * fragment's fields and removing the click listeners that were set. The view fields kept here
 * exist only so unbind can reach the clickable views again, and unbind may run once per binding.
 */
package com.norlafen.logistical.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlafen.logistical.R;
import com.norlafen.logistical.views.TitleBar;

public class LogisticsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private LogisticsFragment target;

  /**
   * Holds the rvBingxiang view so unbind can clear its click listener. The five view fields after
   * it do the same for the other clickable rows.
   */
  private View view2131296540;

  private View view2131296542;

  private View view2131296546;

  private View view2131296543;

  private View view2131296541;

  private View view2131296544;

  @UiThread
  public LogisticsFragment_ViewBinding(final LogisticsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has the wrong type,
    // and the quoted description goes into the message. A layout change therefore fails here
    // rather than later as a null field.
    target.viewTitleBar = Utils.findRequiredViewAsType(source, R.id.view_titleBar, "field 'viewTitleBar'", TitleBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    target.tvLanshouCount = Utils.findRequiredViewAsType(source, R.id.tv_lanshou_count, "field 'tvLanshouCount'", TextView.class);
    target.tvTuoyunCount = Utils.findRequiredViewAsType(source, R.id.tv_tuoyun_count, "field 'tvTuoyunCount'", TextView.class);
    target.tvPaisongCount = Utils.findRequiredViewAsType(source, R.id.tv_paisong_count, "field 'tvPaisongCount'", TextView.class);
    target.tvkuaidiCount = Utils.findRequiredViewAsType(source, R.id.tv_kuaidi_count, "field 'tvkuaidiCount'", TextView.class);
    target.tvQianshouCount = Utils.findRequiredViewAsType(source, R.id.tv_qianshou_count, "field 'tvQianshouCount'", TextView.class);
    target.tvBingxiang = Utils.findRequiredViewAsType(source, R.id.tv_bingxiang, "field 'tvBingxiang'", TextView.class);
    target.tvBingxiangCount = Utils.findRequiredViewAsType(source, R.id.tv_bingxiang_count, "field 'tvBingxiangCount'", TextView.class);
    // rvBingxiang is both a field and a click target, so it is found once as a plain View, cast
    // for the field and kept for its listener.
    view = Utils.findRequiredView(source, R.id.rv_bingxiang, "field 'rvBingxiang' and method 'onClick'");
    target.rvBingxiang = Utils.castView(view, R.id.rv_bingxiang, "field 'rvBingxiang'", RelativeLayout.class);
    view2131296540 = view;
    // DebouncingOnClickListener drops a click that follows another before the main thread has run
    // again, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same target.onClick with the clicked view, so the fragment
        // must tell the rows apart by the view's id.
        target.onClick(p0);
      }
    });
    // The remaining rows need no field on the fragment; only the view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.rv_lanshou, "method 'onClick'");
    view2131296542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_tuoyun, "method 'onClick'");
    view2131296546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_paisong, "method 'onClick'");
    view2131296543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_kuaidi, "method 'onClick'");
    view2131296541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_qianshou, "method 'onClick'");
    view2131296544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogisticsFragment target = this.target;
    // Reading and clearing target before anything else makes a repeated unbind throw instead of
    // dereferencing view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the fragment holding no views from this layout.
    target.viewTitleBar = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvArea = null;
    target.tvLanshouCount = null;
    target.tvTuoyunCount = null;
    target.tvPaisongCount = null;
    target.tvkuaidiCount = null;
    target.tvQianshouCount = null;
    target.tvBingxiang = null;
    target.tvBingxiangCount = null;
    target.rvBingxiang = null;

    // The listeners capture the fragment, so they are removed from the views, not just dropped
    // along with the view fields.
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131296542.setOnClickListener(null);
    view2131296542 = null;
    view2131296546.setOnClickListener(null);
    view2131296546 = null;
    view2131296543.setOnClickListener(null);
    view2131296543 = null;
    view2131296541.setOnClickListener(null);
    view2131296541 = null;
    view2131296544.setOnClickListener(null);
    view2131296544 = null;
  }
}
