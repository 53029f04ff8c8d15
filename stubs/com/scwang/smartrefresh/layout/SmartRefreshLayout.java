// Stand-in for the SmartRefreshLayout library's SmartRefreshLayout: holds one content view (given
// in XML); pulling down at the content's top refreshes, pulling up at its end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final int touchSlop;
    private final float triggerDistance;
    private View content;
    private TextView header;
    private TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    /**
     * 1 while pulling down, -1 while pulling up, 0 otherwise.
     */
    private int pull;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Here the pull must pass a fixed 60 dp to trigger; the library works its trigger distance
        // out from the header's height.
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public void setRefreshHeader(ClassicsHeader refreshHeader) {
        removeView(header);
        header = refreshHeader;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshFooter(ClassicsFooter refreshFooter) {
        removeView(footer);
        footer = refreshFooter;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        // Hides the header at once, where the library's finishRefresh slides it away with an
        // animation.
        show(header, null);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
        // Hides the footer at once, where the library's finishLoadMore animates it away.
        show(footer, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0) {
            startPull(ev.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    startPull(dy);
                }
                if (pull == 1) {
                    // Only the header or footer text changes while pulling; the content does not
                    // follow the finger as it does in the library.
                    show(header, dy > triggerDistance ? "释放立即刷新" : "下拉刷新");
                } else if (pull == -1) {
                    show(footer, -dy > triggerDistance ? "释放立即加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pull == 1 && released && dy > triggerDistance) {
                    refreshing = true;
                    show(header, "正在刷新...");
                    refreshListener.onRefresh(this);
                } else if (pull == -1 && released && -dy > triggerDistance) {
                    loading = true;
                    show(footer, "正在加载...");
                    loadMoreListener.onLoadMore(this);
                } else if (pull == 1) {
                    show(header, null);
                } else if (pull == -1) {
                    show(footer, null);
                }
                pull = 0;
                break;
        }
        return true;
    }

    /**
     * A pull starts once the finger has moved past the touch slop while the content cannot scroll
     * further that way.
     */
    private void startPull(float dy) {
        if (refreshing || loading || content == null) {
            return;
        }
        if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
            pull = 1;
        } else if (dy < -touchSlop && enableLoadMore && loadMoreListener != null
                && !content.canScrollVertically(1)) {
            pull = -1;
        }
    }

    /**
     * Shows the header or footer with the text, or hides it for null.
     */
    private static void show(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (text == null) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }
}
