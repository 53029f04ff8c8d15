package com.norlafen.logistical.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Loading dialog. Its tip text is the first TextView of the layout given to setDialogLayout.
 */
public class LoadingDialog extends Dialog {
    private int layoutResId;
    private TextView tipView;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Setting the layout already in place keeps it, and with it the current tip text.
     */
    public void setDialogLayout(int layoutResId) {
        if (this.layoutResId == layoutResId) {
            return;
        }
        this.layoutResId = layoutResId;
        setContentView(layoutResId);
        tipView = findTextView(findViewById(android.R.id.content));
    }

    public void setTipContent(String content) {
        if (tipView != null) {
            tipView.setText(content);
        }
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
