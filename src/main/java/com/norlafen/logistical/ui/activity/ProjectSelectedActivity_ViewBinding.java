/*
 * Binds the refresh layout, title bar, code photo and recycler view of ProjectSelectedActivity to
 * its fields, and sends clicks on the code photo to the activity's onClick through a debouncing
 * listener. unbind nulls those fields and detaches the listener, and throws if it is called a
 * second time.
 */
package com.norlafen.logistical.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norlafen.logistical.R;
import com.norlafen.logistical.views.TitleBar;

public class ProjectSelectedActivity_ViewBinding implements Unbinder {
  private ProjectSelectedActivity target;

  /**
   * Kept separately so unbind can remove the listener after the activity's ivCodePhoto field is
   * nulled.
   */
  private View ivCodePhotoView;

  @UiThread
  public ProjectSelectedActivity_ViewBinding(ProjectSelectedActivity target) {
    // Uses the decor view as search root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectSelectedActivity_ViewBinding(final ProjectSelectedActivity target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.iv_code_photo, "field 'ivCodePhoto' and method 'onClick'");
    target.ivCodePhoto = Utils.castView(view, R.id.iv_code_photo, "field 'ivCodePhoto'", ImageView.class);
    ivCodePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSelectedActivity target = this.target;
    // Clearing target before anything else turns a repeated unbind into an immediate
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.titleBar = null;
    target.ivCodePhoto = null;
    target.recyclerView = null;

    // The listener captures the activity, so detaching it lets the activity be released even if
    // the view outlives it.
    ivCodePhotoView.setOnClickListener(null);
    ivCodePhotoView = null;
  }
}
