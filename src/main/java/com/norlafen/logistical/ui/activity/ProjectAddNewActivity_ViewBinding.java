/*
 * Binds the views of ProjectAddNewActivity's layout to its fields with ButterKnife helpers, and
 * routes clicks on eight of those views to the activity's single onClick method through debouncing
 * listeners. The two-argument constructor does all lookups and casts, and a missing id or wrong
 * view type throws at bind time instead of later. Each view that gets a listener is also kept in a
 * field of this binding, so unbind can detach the listener and drop the references. unbind may run
 * only once, because it clears target first and throws if target is already null.
 */
package com.norlafen.logistical.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlafen.logistical.R;
import com.norlafen.logistical.views.TitleBar;

public class ProjectAddNewActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the liveness marker for the binding: non-null from construction until the first
   * unbind call.
   */
  private ProjectAddNewActivity target;

  /**
   * These eight fields hold the raw views that received click listeners, separate from the
   * activity's typed fields, so unbind can still reach them after it has nulled the activity's
   * fields.
   */
  private View tvSearchView;
  private View tvChooseView;
  private View alreadySelectItemLlView;
  private View lySelectedView;
  private View viewHideView;
  private View tvDeleteAllView;
  private View ivImgView;
  private View ivTakePhotoView;

  @UiThread
  public ProjectAddNewActivity_ViewBinding(ProjectAddNewActivity target) {
    // Searches the whole window through the decor view, so the activity must already have set its
    // content view or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectAddNewActivity_ViewBinding(final ProjectAddNewActivity target, View source) {
    this.target = target;

    // Reused scratch variable: each view that needs both a field and a listener is looked up once,
    // then cast, stored and given its listener.
    View view;
    target.viewTitleBar = Utils.findRequiredViewAsType(source, R.id.view_titleBar, "field 'viewTitleBar'", TitleBar.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    // The description names both the field and the onClick method, so a failed lookup reports
    // which bindings depend on the id.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onClick'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    // The debouncing listener drops a click that arrives before the main thread has handled the
    // previous one, which guards against double taps starting the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same target.onClick, so that method must tell the views
        // apart by id.
        target.onClick(p0);
      }
    });
    target.lySearch = Utils.findRequiredViewAsType(source, R.id.ly_search, "field 'lySearch'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_choose, "field 'tvChoose' and method 'onClick'");
    target.tvChoose = Utils.castView(view, R.id.tv_choose, "field 'tvChoose'", TextView.class);
    tvChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.already_select_item_ll, "field 'already_select_item_ll' and method 'onClick'");
    target.already_select_item_ll = Utils.castView(view, R.id.already_select_item_ll, "field 'already_select_item_ll'", LinearLayout.class);
    alreadySelectItemLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.already_select_item_count = Utils.findRequiredViewAsType(source, R.id.already_select_item_count, "field 'already_select_item_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_selected, "field 'lySelected' and method 'onClick'");
    target.lySelected = Utils.castView(view, R.id.ly_selected, "field 'lySelected'", LinearLayout.class);
    lySelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_hide, "field 'viewHide' and method 'onClick'");
    // Stored as a plain View with no cast, so any view type in the layout is accepted for this id.
    target.viewHide = view;
    viewHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_all, "field 'tvDeleteAll' and method 'onClick'");
    target.tvDeleteAll = Utils.castView(view, R.id.tv_delete_all, "field 'tvDeleteAll'", TextView.class);
    tvDeleteAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without listeners are only looked up and cast, so unbind only nulls them and keeps no
    // extra reference.
    target.lyTitle = Utils.findRequiredViewAsType(source, R.id.ly_title, "field 'lyTitle'", LinearLayout.class);
    target.rcSelect = Utils.findRequiredViewAsType(source, R.id.rc_select, "field 'rcSelect'", RecyclerView.class);
    target.rvSelect = Utils.findRequiredViewAsType(source, R.id.rv_select, "field 'rvSelect'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_img, "field 'ivImg' and method 'onClick'");
    target.ivImg = Utils.castView(view, R.id.iv_img, "field 'ivImg'", ImageView.class);
    ivImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_take_photo, "field 'ivTakePhoto' and method 'onClick'");
    target.ivTakePhoto = Utils.castView(view, R.id.iv_take_photo, "field 'ivTakePhoto'", ImageView.class);
    ivTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying and nulling target before any other work makes a second unbind call fail fast with
    // the exception below.
    ProjectAddNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields stops it from holding the view hierarchy after unbinding.
    target.viewTitleBar = null;
    target.edtSearch = null;
    target.tvSearch = null;
    target.lySearch = null;
    target.tabLayout = null;
    target.tvChoose = null;
    target.already_select_item_ll = null;
    target.already_select_item_count = null;
    target.lySelected = null;
    target.viewHide = null;
    target.tvDeleteAll = null;
    target.lyTitle = null;
    target.rcSelect = null;
    target.rvSelect = null;
    target.ivImg = null;
    target.ivTakePhoto = null;
    target.viewPager = null;

    // Each anonymous listener captures the final target parameter, so removing the listeners also
    // drops the last path from these views back to the activity.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    tvChooseView.setOnClickListener(null);
    tvChooseView = null;
    alreadySelectItemLlView.setOnClickListener(null);
    alreadySelectItemLlView = null;
    lySelectedView.setOnClickListener(null);
    lySelectedView = null;
    viewHideView.setOnClickListener(null);
    viewHideView = null;
    tvDeleteAllView.setOnClickListener(null);
    tvDeleteAllView = null;
    ivImgView.setOnClickListener(null);
    ivImgView = null;
    ivTakePhotoView.setOnClickListener(null);
    ivTakePhotoView = null;
  }
}
