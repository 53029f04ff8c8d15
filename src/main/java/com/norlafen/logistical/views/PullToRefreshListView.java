/*
 * Wraps a ListView for PullToRefreshBase. It answers the base's two edge checks so a pull only
 * starts when the list rests at its top or bottom. It shows a tip in a fixed header row while a
 * refresh runs. setAdapter and setOnItemClickListener pass straight through to the inner list.
 */
package com.norlafen.logistical.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and pull-up load. Its first row is a header that shows only
 * while a pull-down refresh runs, so item click positions run one ahead of the adapter.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    /**
     * Starts GONE; since the FrameLayout wraps its content and the padding sits on this tip, the
     * header row has no height until showRefreshing makes the tip visible.
     */
    private TextView headerTip;

    public PullToRefreshListView(Context context) {
        super(context);
        addHeader(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeader(context);
    }

    private void addHeader(Context context) {
        FrameLayout header = new FrameLayout(context);
        headerTip = new TextView(context);
        // 12 dp in pixels, truncated by the cast; at density 2.0 this is 24 px above and below the
        // text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        headerTip.setPadding(0, padding, 0, padding);
        headerTip.setGravity(Gravity.CENTER);
        headerTip.setText("正在刷新...");
        headerTip.setVisibility(View.GONE);
        header.addView(headerTip, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added as not selectable, so tapping the header row reaches no click listener.
        getRefreshableView().addHeaderView(header, null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // Ready when row 0 (the header) is first on screen and its top has not scrolled above the
        // top padding; a list with no children counts as ready. A first child at top -5 with
        // padding 0 blocks the pull.
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getChildCount();
        // getCount includes the header, so with 10 items it is 11 and the last visible position
        // must reach 10. The last child's bottom must also fit inside the padded height; an empty
        // list is ready.
        return listView.getLastVisiblePosition() >= listView.getCount() - 1
                && (count == 0 || listView.getChildAt(count - 1).getBottom()
                <= listView.getHeight() - listView.getPaddingBottom());
    }

    @Override
    protected void showRefreshing(boolean show) {
        headerTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
