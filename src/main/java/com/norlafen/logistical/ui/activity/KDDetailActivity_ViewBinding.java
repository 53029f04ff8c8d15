/*
 * Assigns KDDetailActivity's recycler and title fields from the views with ids recycler and title,
 * and throws if either is missing or of the wrong type. unbind sets both fields to null and throws
 * if called a second time.
 */
package com.norlafen.logistical.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlafen.logistical.R;
import com.norlafen.logistical.views.TitleBar;

public class KDDetailActivity_ViewBinding implements Unbinder {
    private KDDetailActivity target;

    @UiThread
    public KDDetailActivity_ViewBinding(KDDetailActivity target) {
        // Uses the window's decor view as the root, so setContentView must already have run.
        this(target,target.getWindow().getDecorView());
    }
    @UiThread
    public KDDetailActivity_ViewBinding(KDDetailActivity target, View source) {
        this.target = target;
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KDDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
        target.title = null;
    }
}
