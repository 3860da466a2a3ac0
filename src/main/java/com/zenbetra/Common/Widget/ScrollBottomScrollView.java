/*
 * Calls its one listener, replaced by each register call, when a downward scroll brings the bottom
 * of its first child into view.
 */
package com.zenbetra.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener when it has been scrolled to the end of its content. */
public class ScrollBottomScrollView extends ScrollView {

    public interface OnScrollToBottomListener {
        void srollToBottom();
    }

    private OnScrollToBottomListener mListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerOnScrollViewScrollToBottom(OnScrollToBottomListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only downward moves count; with content 1000 px tall and a 400 px view, the call fires
        // once t reaches 600.
        if (mListener != null && t > oldt && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            mListener.srollToBottom();
        }
    }
}
