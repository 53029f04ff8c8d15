/*
 * Connects BingXiangActivity's fields to its views. The constructor finds each required view by
 * id, casts it and assigns it, and wires the location icon and scan bar clicks to onClick through
 * debouncing listeners. unbind nulls those fields and detaches both listeners, and may be called
 * once.
 */
package com.norlafen.logistical.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlafen.logistical.R;
import com.norlafen.logistical.views.TitleBar;

public class BingXiangActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind throw.
   */
  private BingXiangActivity target;

  /**
   * Keeps the location icon view so unbind can detach its click listener.
   */
  private View view2131296424;

  private View view2131296468;

  @UiThread
  public BingXiangActivity_ViewBinding(BingXiangActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BingXiangActivity_ViewBinding(final BingXiangActivity target, View source) {
    this.target = target;

    View view;
    // Lookup fails with the quoted field description when the id is missing or the view has
    // another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_location, "field 'ivLocation' and method 'onClick'");
    target.ivLocation = Utils.castView(view, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    view2131296424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivScan1 = Utils.findRequiredViewAsType(source, R.id.iv_scan_1, "field 'ivScan1'", ImageView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.ivScan2 = Utils.findRequiredViewAsType(source, R.id.iv_scan_2, "field 'ivScan2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ly_scan, "field 'lyScan' and method 'onClick'");
    target.lyScan = Utils.castView(view, R.id.ly_scan, "field 'lyScan'", LinearLayout.class);
    view2131296468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BingXiangActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvLocation = null;
    target.ivLocation = null;
    target.ivScan1 = null;
    target.tvCode = null;
    target.ivScan2 = null;
    target.lyScan = null;
    target.recyclerView = null;
    target.tvStatus = null;

    // Detaching the listeners stops them from calling onClick on an activity whose fields are now
    // null.
    view2131296424.setOnClickListener(null);
    view2131296424 = null;
    view2131296468.setOnClickListener(null);
    view2131296468 = null;
  }
}
