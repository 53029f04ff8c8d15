/*
 * Looks up ProFragment's RecyclerView and SmartRefreshLayout in the inflated view and stores them
 * in the fragment's fields. unbind nulls both fields and drops the fragment reference, which is
 * why a second call finds null and throws.
 */
package com.norlafen.logistical.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norlafen.logistical.R;

/**
 * Binds ProFragment's list and refresh layout; AllProFragment and HosProFragment use it too.
 * unbind() clears both and may run only once.
 */
public class ProFragment_ViewBinding implements Unbinder {
  private ProFragment target;

  @UiThread
  public ProFragment_ViewBinding(ProFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
