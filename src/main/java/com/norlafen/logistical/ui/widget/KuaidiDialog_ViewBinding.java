/*
 * Connects KuaidiDialog's annotated fields and click handler to its inflated view. The constructor
 * looks up each view by id, assigns the typed fields on the target, and sends clicks on save, scan
 * and close to target.onClick. unbind reverses this by clearing the fields and listeners, so the
 * dialog no longer holds the views. It can succeed only once.
 */
package com.norlafen.logistical.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlafen.logistical.R;

public class KuaidiDialog_ViewBinding implements Unbinder {
  private KuaidiDialog target;

  private View tvSaveView;

  private View ivScanView;

  private View closeDiagView;

  @UiThread
  public KuaidiDialog_ViewBinding(final KuaidiDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has a different type, so the
    // layout must contain each of these views.
    target.tvKudiLabel = Utils.findRequiredViewAsType(source, R.id.tv_kudi_label, "field 'tvKudiLabel'", TextView.class);
    target.edtNum = Utils.findRequiredViewAsType(source, R.id.edt_num, "field 'edtNum'", EditText.class);
    target.lyNum = Utils.findRequiredViewAsType(source, R.id.ly_num, "field 'lyNum'", LinearLayout.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    // Debouncing listeners ignore a click that follows another one too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.popupAnima = Utils.findRequiredViewAsType(source, R.id.popup_anima, "field 'popupAnima'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onClick'");
    target.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    ivScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // closeDiag has no field in KuaidiDialog; only its view is kept here so its listener can be
    // removed in unbind.
    view = Utils.findRequiredView(source, R.id.closeDiag, "method 'onClick'");
    closeDiagView = view;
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
    KuaidiDialog target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKudiLabel = null;
    target.edtNum = null;
    target.lyNum = null;
    target.edtPhone = null;
    target.tvSave = null;
    target.popupAnima = null;
    target.ivScan = null;

    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    closeDiagView.setOnClickListener(null);
    closeDiagView = null;
  }
}
