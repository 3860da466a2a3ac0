/*
 * Builds the footer row in code: a small spinner and a hint text centred side by side, with
 * setState choosing whether the spinner shows and which hint is displayed.
 */
package com.zenbetra.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbetra.dapp.R;

/** The "load more" row under a list: a hint, or a spinner while the next page loads. */
public class XListViewFooter extends LinearLayout {
    /**
     * Values accepted by setState.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    public XListViewFooter(Context context) {
        this(context, null);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = getResources().getDimensionPixelSize(R.dimen.common_footer_padding);
        setPadding(pad, pad, pad, pad);
        // Small spinner style to match a one-line row.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mHintView = new TextView(context);
        mHintView.setPadding(pad, 0, pad, 0);
        addView(mHintView);
        // Starts in the normal state so the hint is never blank.
        setState(STATE_NORMAL);
    }

    /** 0 normal ("load more"), 1 ready ("release to load"), 2 loading. */
    public void setState(int state) {
        // The spinner shows only while loading.
        mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        // Any value other than 1 or 2 shows the normal hint.
        mHintView.setText(state == STATE_LOADING ? R.string.xlistview_footer_hint_loading
                : state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }
}
