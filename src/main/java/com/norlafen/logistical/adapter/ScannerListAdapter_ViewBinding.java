/*
 * Finds seven child views by id in a given source view and stores them in the matching
 * ScannerListAdapter fields, and unbind clears them again. Each lookup requires the view to exist
 * with the expected type, otherwise the lookup fails with an exception that names the field.
 */
package com.norlafen.logistical.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlafen.logistical.R;

public class ScannerListAdapter_ViewBinding implements Unbinder {
  private ScannerListAdapter target;

  @UiThread
  public ScannerListAdapter_ViewBinding(ScannerListAdapter target, View source) {
    this.target = target;

    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.siteOperate = Utils.findRequiredViewAsType(source, R.id.site_operate, "field 'siteOperate'", LinearLayout.class);
    target.siteOperateTxt = Utils.findRequiredViewAsType(source, R.id.site_operate_txt, "field 'siteOperateTxt'", TextView.class);
    target.itemScannerListLine = Utils.findRequiredViewAsType(source, R.id.item_scanner_list_line, "field 'itemScannerListLine'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScannerListAdapter target = this.target;
    // unbind works once per binding, and a second call throws because the target was cleared the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so any later unbind call reaches the
    // check above.
    this.target = null;

    target.tvPosition = null;
    target.tvCode = null;
    target.tvTime = null;
    target.ivImg = null;
    target.siteOperate = null;
    target.siteOperateTxt = null;
    target.itemScannerListLine = null;
  }
}
