/*
 * Shows a centred white list on a dimmed full-screen backdrop. Builder keeps tags and texts in two
 * parallel lists filled in the same order. The popup view is made in onCreatePopupView; the
 * constructor then fills the list and maps a tapped row's position back to the tag at the same
 * index. Only the list is animated, with the library's default scale animation.
 */
package com.norlafen.logistical.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup list of texts, each with an int tag. A tap on a row hands its tag to the listener; a tap
 * outside the list closes the popup.
 */
public class ListPopup extends BasePopupWindow {
    private FrameLayout rootView;
    private ListView listView;
    private OnListPopupItemClickListener listener;

    private ListPopup(Activity activity, List<Integer> tags, List<String> texts) {
        super(activity);
        // listView is assigned only in onCreatePopupView, so this line relies on super(activity)
        // having already built the popup view.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Taps made before a listener is set are ignored.
            if (listener != null) {
                listener.onItemClick(tags.get(position));
            }
        });
    }

    public void setOnListPopupItemClickListener(OnListPopupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public View getClickToDismissView() {
        return rootView;
    }

    @Override
    public View onCreatePopupView() {
        Context context = getContext();
        // 40dp turned into pixels; at density 2.0 the margin is 80px on each side of the list.
        int margin = (int) (40 * context.getResources().getDisplayMetrics().density);
        rootView = new FrameLayout(context);
        // Half-transparent black that fills the popup behind the list.
        rootView.setBackgroundColor(0x80000000);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.setMargins(margin, margin, margin, margin);
        rootView.addView(listView, params);
        return rootView;
    }

    @Override
    public View initAnimaView() {
        return listView;
    }

    public interface OnListPopupItemClickListener {
        void onItemClick(int tag);
    }

    public static class Builder {
        private final Activity activity;
        private final List<Integer> tags = new ArrayList<>();
        private final List<String> texts = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Tag and text are added together, so adapter position i always maps to tags.get(i).
         */
        public Builder addItem(int tag, String text) {
            tags.add(tag);
            texts.add(text);
            return this;
        }

        public ListPopup build() {
            return new ListPopup(activity, tags, texts);
        }
    }
}
