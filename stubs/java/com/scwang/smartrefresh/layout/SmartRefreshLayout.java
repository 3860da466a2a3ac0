// Stand-in for the pull-to-refresh layout library: wraps one content view; pulling the content
// down from its top past a threshold and letting go calls the refresh listener, and h(delay)
// puts the content back once the caller is done.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.d.d;

public class SmartRefreshLayout extends FrameLayout implements j {

    private d mRefreshListener;
    private float mDownY;
    private boolean mDragging;
    private boolean mRefreshing;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the refresh listener. */
    public SmartRefreshLayout a(d listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public j h(int delayed) {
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
                mRefreshListener.a(this);
            } else {
                moveContent(0);
            }
        }
        return true;
    }
}
