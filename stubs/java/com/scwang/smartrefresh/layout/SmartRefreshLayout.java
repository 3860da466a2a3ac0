// Stand-in for the pull-to-refresh layout library: wraps one content view; pulling the content
// down from its top past a threshold and letting go calls the refresh listener, and
// finishRefresh(delay) puts the content back once the caller is done.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener mRefreshListener;
    private float mDownY;
    private boolean mDragging;
    private boolean mRefreshing;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the refresh listener. */
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                moveContent(0);
            }
        }, delayed);
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Only the first child is moved, and nothing is drawn in the gap above it, unlike the library,
     * which shows a refresh header in that space while pulling and refreshing.
     */
    private void moveContent(float offset) {
        if (content() != null) {
            content().setTranslationY(offset);
        }
    }

    private float threshold() {
        return 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing && content() != null
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !content().canScrollVertically(-1)) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return true;
        }
        float offset = Math.max(0, (ev.getY() - mDownY) / 2);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing) {
            moveContent(offset);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing) {
            mDragging = false;
            if (offset >= threshold() && mRefreshListener != null) {
                mRefreshing = true;
                moveContent(threshold());
                mRefreshListener.onRefresh(this);
            } else {
                moveContent(0);
            }
        }
        return true;
    }
}
