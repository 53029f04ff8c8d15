/*
 * Assigns the four view fields of a KDNodeAdapter from a source view and clears them again on
 * unbind. Binding happens once in the constructor, and unbind may be called only once after it.
 */
package com.norlafen.logistical.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlafen.logistical.R;

public class KDNodeAdapter_ViewBinding implements Unbinder {
  private KDNodeAdapter target;

  @UiThread
  public KDNodeAdapter_ViewBinding(KDNodeAdapter target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type. The quoted field names appear in that error.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivRound = Utils.findRequiredViewAsType(source, R.id.iv_round, "field 'ivRound'", ImageView.class);
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
    target.tvNode = Utils.findRequiredViewAsType(source, R.id.tv_node, "field 'tvNode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears target first, so a second unbind call sees null and throws instead of clearing the
    // fields twice.
    KDNodeAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.ivRound = null;
    target.tvLine = null;
    target.tvNode = null;
  }
}
