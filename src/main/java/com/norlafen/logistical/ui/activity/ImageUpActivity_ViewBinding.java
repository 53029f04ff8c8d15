/*
 * Wires ImageUpActivity's three view fields to the views found by id under a root view. Taps on
 * tv_up go to the activity's onClick through a DebouncingOnClickListener, which drops repeat
 * clicks that arrive too quickly. unbind clears the fields and the listener and may be called only
 * once.
 */
package com.norlafen.logistical.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlafen.logistical.R;
import com.norlafen.logistical.views.TitleBar;

public class ImageUpActivity_ViewBinding implements Unbinder {
    private ImageUpActivity target;

    private View tvUpView;

    @UiThread
    public ImageUpActivity_ViewBinding(ImageUpActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set with
        // setContentView.
        this(target,target.getWindow().getDecorView());
    }
    @UiThread
    public ImageUpActivity_ViewBinding(final ImageUpActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);

        View view;
        // findRequiredView throws when the id is absent, and the description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_up, "field 'tvUp' and method 'onClick'");
        target.tvUp = Utils.castView(view, R.id.tv_up, "field 'tvUp'", TextView.class);
        // Kept so unbind can detach the click listener from the same view.
        tvUpView= view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        ImageUpActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.recyclerView = null;
        target.tvUp = null;

        tvUpView.setOnClickListener(null);
        tvUpView = null;
    }
}
