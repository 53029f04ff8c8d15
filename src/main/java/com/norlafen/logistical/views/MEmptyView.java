/*
 * Centred placeholder text with 40dp of padding above and below.
 */
package com.norlafen.logistical.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Empty-state view for lists with no rows.
 */
public class MEmptyView extends TextView {

    public MEmptyView(Context context) {
        super(context);
        // 40dp in pixels; at density 3.0 this is 120px.
        int padding = (int) (40 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText("暂无数据");
    }
}
