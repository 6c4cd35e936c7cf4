/*
 * Unlike the library's layout, this stub draws no header or footer and never moves the content
 * with the finger; a pull past 60 dp, autoRefresh or reaching the end of a list only calls the
 * listeners, and finishRefresh and finishLoadMore just clear flags at once rather than animating
 * anything back.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for the SmartRefreshLayout library's layout: a FrameLayout holding its content. A pull
 * down at the top of the content, or autoRefresh() (posted to the main thread), calls the refresh
 * listener; a pull up at the end of the content, or a list scrolled onto its last row, calls the
 * load-more listener. The enable flags are read when the action happens; finishRefresh and
 * finishLoadMore end the states.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean refreshPosted;
    private boolean listAtEnd;
    private AbsListView list;
    private float downY;
    private int pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    @Override
    public void autoRefresh() {
        if (refreshPosted) {
            return;
        }
        refreshPosted = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                refreshPosted = false;
                startRefresh();
            }
        });
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishLoadMore() {
        loadingMore = false;
    }

    private void startRefresh() {
        if (!enableRefresh || refreshListener == null) {
            return;
        }
        refreshing = true;
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!enableLoadMore || loadingMore || refreshing || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (list == null) {
            list = findList(child);
            if (list != null) {
                // Here only the first list view found among the added children drives auto
                // load-more, while the library also follows other scrolling content.
                list.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                        // The end counts only for a list longer than the screen, and only when it is reached.
                        boolean atEnd = visible < total && first + visible >= total;
                        if (atEnd && !listAtEnd && enableAutoLoadMore) {
                            startLoadMore();
                        }
                        listAtEnd = atEnd;
                    }
                });
            }
        }
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View content() {
        if (list != null) {
            return list;
        }
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content().canScrollVertically(-1)) {
                    pull = 1;
                } else if (dy < -touchSlop && enableLoadMore && !content().canScrollVertically(1)) {
                    pull = -1;
                }
                break;
            default:
                break;
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == 0 && dy > touchSlop && enableRefresh) {
                    pull = 1;
                } else if (pull == 0 && dy < -touchSlop && enableLoadMore) {
                    pull = -1;
                }
                return true;
            case MotionEvent.ACTION_UP:
                float distance = (ev.getY() - downY) * pull;
                int threshold = (int) (60 * getResources().getDisplayMetrics().density);
                if (pull == 1 && distance > threshold && !refreshing) {
                    startRefresh();
                } else if (pull == -1 && distance > threshold) {
                    startLoadMore();
                }
                pull = 0;
                return true;
            default:
                pull = 0;
                return true;
        }
    }
}
