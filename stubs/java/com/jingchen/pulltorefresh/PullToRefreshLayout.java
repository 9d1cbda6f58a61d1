/* Stand-in for jingchen's PullToRefreshLayout (the library can't be had here): a FrameLayout whose
 * first child is the list it watches. A vertical drag released (ACTION_UP) at least 50dp below where
 * it went down, while the list can't scroll up, calls onRefresh; one released at least 50dp above,
 * while the list can't scroll down, calls onLoadMore. Once the drag passes the touch slop in a
 * direction that qualifies it is intercepted, so the list doesn't consume it. No new refresh or load
 * starts until refreshFinish/loadmoreFinish ends the one in progress. Nothing is drawn or animated. */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    private static final int PULL_DISTANCE_DP = 50;

    private final int touchSlop;
    private final float pullDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int refreshResult) {
        refreshing = false;
    }

    public void loadmoreFinish(int loadmoreResult) {
        loadingMore = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                return Math.abs(dy) > touchSlop && canPull(dy);
            default:
                return false;
        }
    }

    // Reached once the drag is intercepted, or for the whole gesture when no child took the down.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) >= pullDistance && canPull(dy)) {
                    if (dy > 0) {
                        refreshing = true;
                        listener.onRefresh(this);
                    } else {
                        loadingMore = true;
                        listener.onLoadMore(this);
                    }
                }
                break;
        }
        return true;
    }

    // dy > 0 is a pull down (refresh), dy < 0 a pull up (load more).
    private boolean canPull(float dy) {
        View list = getChildAt(0);
        if (listener == null || list == null || refreshing || loadingMore || dy == 0) {
            return false;
        }
        return !list.canScrollVertically(dy > 0 ? -1 : 1);
    }
}
