/*
 * A Butter Knife binder for DialogPopup. The constructor finds the required popup_anima
 * RelativeLayout in the source view and stores it in target.popupAnima. unbind clears that field
 * and the stored target. A second unbind call throws IllegalStateException.
 */
package com.norlafen.logistical.views.popupwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlafen.logistical.R;

public class DialogPopup_ViewBinding implements Unbinder {
  private DialogPopup target;

  @UiThread
  public DialogPopup_ViewBinding(DialogPopup target, View source) {
    this.target = target;

    target.popupAnima = Utils.findRequiredViewAsType(source, R.id.popup_anima, "field 'popupAnima'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.popupAnima = null;
  }
}
