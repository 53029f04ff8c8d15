/*
 * Fills thirteen view fields of PackageDetailNewActivity from its layout and routes clicks on
 * eight of them to the activity's single onClick method. Each clickable view is looked up, cast,
 * kept in a private field of its own and given a DebouncingOnClickListener; the other five are
 * only bound. unbind reverses this: it clears the activity's fields, removes the eight listeners
 * through the kept views and drops those references. After that the binding cannot be used again.
 */
package com.norlafen.logistical.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlafen.logistical.R;
import com.norlafen.logistical.views.TitleBar;

public class PackageDetailNewActivity_ViewBinding implements Unbinder {
  private PackageDetailNewActivity target;

  /**
   * Each of these eight fields keeps one clickable view so unbind can remove its listener; the
   * activity's fields are nulled first, so these are the only remaining handles.
   */
  private View view2131296627;

  private View view2131296415;

  private View view2131296432;

  private View view2131296433;

  private View view2131296416;

  private View view2131296312;

  private View view2131296317;

  private View view2131296313;

  @UiThread
  public PackageDetailNewActivity_ViewBinding(PackageDetailNewActivity target) {
    // Looks the views up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PackageDetailNewActivity_ViewBinding(final PackageDetailNewActivity target, View source) {
    this.target = target;

    // view is reused. Clickable views are found first and then cast separately, because the same
    // untyped view also receives the listener.
    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.view_titleBar, "field 'titleView'", TitleBar.class);
    // The description string only goes into the exception message thrown when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.tv_agency_name, "field 'agencyNameTv' and method 'onClick'");
    target.agencyNameTv = Utils.castView(view, R.id.tv_agency_name, "field 'agencyNameTv'", TextView.class);
    view2131296627 = view;
    // DebouncingOnClickListener drops a click that comes right after another, before clicks are
    // re-enabled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All eight listeners call the same onClick, which has to tell the sources apart by the
        // clicked view.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_addcode_1, "field 'ivAddcode1' and method 'onClick'");
    target.ivAddcode1 = Utils.castView(view, R.id.iv_addcode_1, "field 'ivAddcode1'", ImageView.class);
    view2131296415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_1, "field 'ivScan1' and method 'onClick'");
    target.ivScan1 = Utils.castView(view, R.id.iv_scan_1, "field 'ivScan1'", ImageView.class);
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound as an EditText with no click handler.
    target.codeTv = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_scan_2, "field 'ivScan2' and method 'onClick'");
    target.ivScan2 = Utils.castView(view, R.id.iv_scan_2, "field 'ivScan2'", ImageView.class);
    view2131296433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_addcode_2, "field 'ivAddcode2' and method 'onClick'");
    target.ivAddcode2 = Utils.castView(view, R.id.iv_addcode_2, "field 'ivAddcode2'", ImageView.class);
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.addSp = Utils.findRequiredViewAsType(source, R.id.sp_add, "field 'addSp'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.bt_add_code, "field 'btAddCode' and method 'onClick'");
    target.btAddCode = Utils.castView(view, R.id.bt_add_code, "field 'btAddCode'", Button.class);
    view2131296312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.qrcodeLv = Utils.findRequiredViewAsType(source, R.id.lv_code, "field 'qrcodeLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.bt_take_photo, "field 'btTakePhoto' and method 'onClick'");
    // Cast as TextView, so any TextView subclass in the layout passes the type check.
    target.btTakePhoto = Utils.castView(view, R.id.bt_take_photo, "field 'btTakePhoto'", TextView.class);
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivCodePhoto = Utils.findRequiredViewAsType(source, R.id.iv_code_photo, "field 'ivCodePhoto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_confrim_photo, "field 'btConfrimPhoto' and method 'onClick'");
    target.btConfrimPhoto = Utils.castView(view, R.id.bt_confrim_photo, "field 'btConfrimPhoto'", TextView.class);
    view2131296313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PackageDetailNewActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.titleView = null;
    target.agencyNameTv = null;
    target.ivAddcode1 = null;
    target.ivScan1 = null;
    target.codeTv = null;
    target.ivScan2 = null;
    target.ivAddcode2 = null;
    target.addSp = null;
    target.btAddCode = null;
    target.qrcodeLv = null;
    target.btTakePhoto = null;
    target.ivCodePhoto = null;
    target.btConfrimPhoto = null;

    // The listener is removed before the reference is cleared; the other order would fail with a
    // NullPointerException.
    view2131296627.setOnClickListener(null);
    view2131296627 = null;
    view2131296415.setOnClickListener(null);
    view2131296415 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131296312.setOnClickListener(null);
    view2131296312 = null;
    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
  }
}
