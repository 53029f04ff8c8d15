/*
 * Binds the views of a ScanBoxKuaiDiActivity into its fields and sends clicks on three of them to
 * the activity's onClick. The constructor runs on the UI thread once the layout is set. Each
 * ButterKnife lookup throws if a required view is missing or has the wrong type, so a layout
 * change fails at bind time rather than later. unbind reverses the same work: it nulls every bound
 * field and detaches the three listeners. It may be called only once.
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

public class ScanBoxKuaiDiActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private ScanBoxKuaiDiActivity target;

  /**
   * The three view fields keep the clickable views so unbind can remove their listeners without
   * searching the layout again.
   */
  private View view2131296424;

  private View view2131296468;

  private View view2131296665;

  @UiThread
  public ScanBoxKuaiDiActivity_ViewBinding(ScanBoxKuaiDiActivity target) {
    // Uses the window's decor view as the root so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanBoxKuaiDiActivity_ViewBinding(final ScanBoxKuaiDiActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    // Looked up untyped first because this one view fills a field and also gets a listener;
    // castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_location, "field 'ivLocation' and method 'onClick'");
    target.ivLocation = Utils.castView(view, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    view2131296424 = view;
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is still
    // being handled, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivScan1 = Utils.findRequiredViewAsType(source, R.id.iv_scan_1, "field 'ivScan1'", ImageView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.ivScan2 = Utils.findRequiredViewAsType(source, R.id.iv_scan_2, "field 'ivScan2'", ImageView.class);
    // Same pattern as ivLocation: one lookup serves both the lyScan field and its click listener.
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
    // tvTime is bound as a TextView but is also clickable, and forwards its clicks to the same
    // onClick.
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onClick'");
    target.tvTime = Utils.castView(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    view2131296665 = view;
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
    ScanBoxKuaiDiActivity target = this.target;
    // A second call throws instead of touching views that are already cleared.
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
    target.tvTime = null;

    // Removing each listener drops the anonymous listener, which still refers to the activity
    // through target.
    view2131296424.setOnClickListener(null);
    view2131296424 = null;
    view2131296468.setOnClickListener(null);
    view2131296468 = null;
    view2131296665.setOnClickListener(null);
    view2131296665 = null;
  }
}
