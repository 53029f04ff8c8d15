/*
 * Shows toasts from any thread. Every entry point ends in runOnMain, which runs the work at once
 * on the main thread and otherwise posts it to a Handler bound to the main looper. Plain messages
 * use the standard short toast; the icon variant builds its own centred layout of icon over text.
 */
package com.norlafen.logistical.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlafen.logistical.R;

/**
 * Toast工具类，可在任意线程调用
 */
public class MToastUtil {

    /**
     * Created with the main looper explicitly, so the class can first be used from a background
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int stringRes) {
        show(context, context.getString(stringRes));
    }

    /**
     * 带图标的提示
     */
    public static void show(final Context context, final int stringRes, final int iconRes) {
        runOnMain(() -> {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // These padding values are raw pixels, not dp.
            layout.setPadding(40, 30, 40, 30);
            layout.setBackgroundColor(0xCC000000);
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            layout.addView(icon);
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setText(stringRes);
            layout.addView(text);

            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public static void showToast(final Context context, final String msg, final int duration) {
        runOnMain(() -> Toast.makeText(context, msg, duration).show());
    }

    /**
     * 网络异常提示
     */
    public static void netError(Context context) {
        show(context, R.string.http_error);
    }

    private static void runOnMain(Runnable runnable) {
        // Comparing loopers tells whether the caller is already on the main thread, where posting
        // would only delay the toast.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
