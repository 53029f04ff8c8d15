/*
 * Connects the views of a ScanBoxActivity layout to the activity's fields, sends clicks on five of
 * them to the activity's onClick, and undoes both in unbind. The constructor looks up each view
 * under the given root and assigns it to the matching target field. For each clickable view it
 * also keeps a private reference, so unbind can detach the listener after the target's fields are
 * cleared. unbind may run only once, because a second call throws, and both steps are marked for
 * the UI thread.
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

public class ScanBoxActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings have already been cleared.
   */
  private ScanBoxActivity target;

  /**
   * These five references exist only so unbind can remove click listeners after the target's own
   * fields are set to null.
   */
  private View ivLocationClick;
  private View ivScan1Click;
  private View tvCodeClick;
  private View ivScan2Click;
  private View waitingReceiveBtnClick;

  @UiThread
  public ScanBoxActivity_ViewBinding(ScanBoxActivity target) {
    // Uses the window's decor view as the search root, so each ID is looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanBoxActivity_ViewBinding(final ScanBoxActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is absent or the view has another type, and the
    // description string names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    // The raw view is fetched once because it serves as the field value, the listener host, and
    // the reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_location, "field 'ivLocation' and method 'onClick'");
    target.ivLocation = Utils.castView(view, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    ivLocationClick = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first one has been
    // handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners forward to the same onClick, which must tell the sources apart by
        // view ID.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_1, "field 'ivScan1' and method 'onClick'");
    target.ivScan1 = Utils.castView(view, R.id.iv_scan_1, "field 'ivScan1'", ImageView.class);
    ivScan1Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onClick'");
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    tvCodeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_2, "field 'ivScan2' and method 'onClick'");
    target.ivScan2 = Utils.castView(view, R.id.iv_scan_2, "field 'ivScan2'", ImageView.class);
    ivScan2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lyScan = Utils.findRequiredViewAsType(source, R.id.ly_scan, "field 'lyScan'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.waiting_receive_btn, "field 'waitingReceiveBtn' and method 'onClick'");
    target.waitingReceiveBtn = Utils.castView(view, R.id.waiting_receive_btn, "field 'waitingReceiveBtn'", TextView.class);
    waitingReceiveBtnClick = view;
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
    // The target is copied to a local before the field is cleared; a null field means unbind
    // already ran, so a second call fails at once.
    ScanBoxActivity target = this.target;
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
    target.txtTitle = null;
    target.waitingReceiveBtn = null;

    // Listeners are removed through the kept views because the target fields were just nulled, and
    // removing them releases the anonymous listeners that hold the target.
    ivLocationClick.setOnClickListener(null);
    ivLocationClick = null;
    ivScan1Click.setOnClickListener(null);
    ivScan1Click = null;
    tvCodeClick.setOnClickListener(null);
    tvCodeClick = null;
    ivScan2Click.setOnClickListener(null);
    ivScan2Click = null;
    waitingReceiveBtnClick.setOnClickListener(null);
    waitingReceiveBtnClick = null;
  }
}
