/*
 * Adds a pull-down header and a load-more footer to a ListView. onTouchEvent turns a downward drag
 * that starts at the top into header height (half the drag distance); releasing at or past the
 * trigger height enters the refreshing state and calls onRefresh, and only onRefreshComplete or
 * disabling refresh collapses the header again. Load-more starts from a footer tap or from
 * scrolling to the end, and mLoadingMore blocks repeats until onLoadMoreComplete. A load does not
 * start while refreshing, and a pull is not tracked while refreshing.
 */
package com.zenbetra.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbetra.dapp.R;

/**
 * A ListView with pull-down-to-refresh (a header that grows as the list is pulled down from its top)
 * and load-more (a footer that loads the next page when it scrolls into view or is tapped).
 * Both are off until enabled.
 */
public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private RefreshListener mListener;
    private final TextView mHeader;
    private final XListViewFooter mFooter;
    /**
     * Header height in pixels at which releasing starts a refresh.
     */
    private final int mTriggerHeight;
    private boolean mRefreshEnabled, mLoadMoreEnabled;
    private boolean mRefreshing, mLoadingMore;
    /**
     * -1 means no pull is being tracked; otherwise the finger's y where the pull began.
     */
    private float mDownY = -1;
    /**
     * Kept so onScroll can ignore calls made while idle, such as those after the data set changes,
     * and load only on a user scroll.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerHeight = getResources().getDimensionPixelSize(R.dimen.common_refresh_trigger);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        // Starts collapsed; the header is added as a non-selectable row.
        setHeaderHeight(0);
        addHeaderView(mHeader, null, false);
        mFooter = new XListViewFooter(context);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scrolling; another setOnScrollListener call would replace
        // this and stop scroll-triggered loading.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
        // Disabling also ends any refresh and collapses the header.
        if (!enabled) onRefreshComplete();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Repeating the current value returns early so the footer is never added twice or removed
        // when absent.
        if (enabled == mLoadMoreEnabled) return;
        mLoadMoreEnabled = enabled;
        if (enabled) {
            addFooterView(mFooter, null, false);
        } else {
            removeFooterView(mFooter);
            // Clears a pending load so a later enable can start a new one.
            mLoadingMore = false;
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
        mFooter.setState(XListViewFooter.STATE_NORMAL);
    }

    /** The height all rows take when laid out one under another at this list's width. */
    public int getListViewHeight() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) return 0;
        // Exact current width once laid out, otherwise unspecified.
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0),
                getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
        int height = 0;
        // With header or footer views added, getAdapter returns a wrapper whose count includes
        // them, so the loop skips them and measures data rows only.
        int first = getHeaderViewsCount();
        int end = adapter.getCount() - getFooterViewsCount();
        for (int i = first; i < end; i++) {
            // Each row is a fresh view, not recycled, so this costs one inflate per row.
            View row = adapter.getView(i, null, this);
            if (row.getLayoutParams() == null) {
                // Rows with no layout params get match-parent width and wrap-content height so
                // measure has params to read.
                row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        // Dividers fall only between rows: three 50 px rows with a 2 px divider give 150 + 2 * 2 =
        // 154.
        return height + getDividerHeight() * Math.max(0, end - first - 1);
    }

    private void setHeaderHeight(int height) {
        // Params get at least 1 px while the view itself turns GONE at 0.
        mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 1)));
        mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
        if (mRefreshing) {
            mHeader.setText(R.string.pull_to_refresh_refreshing_label);
        } else {
            // Label switches at the trigger: with a trigger of 120, height 130 shows the release
            // label, 100 the pull label.
            mHeader.setText(height >= mTriggerHeight ? R.string.refreshable_release_label : R.string.refreshable_pull_label);
        }
    }

    private void startLoadMore() {
        // Nothing happens when load-more is off, already loading, refreshing, or no listener is
        // set.
        if (!mLoadMoreEnabled || mLoadingMore || mRefreshing || mListener == null) return;
        mLoadingMore = true;
        mFooter.setState(XListViewFooter.STATE_LOADING);
        mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled or refreshing, touches go straight to the ListView.
        if (mRefreshEnabled && !mRefreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Position 0 is the header row, so a pull is tracked only when the list's top
                    // is showing.
                    mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower down starts tracking once it brings the top into
                    // view.
                    if (mDownY < 0 && getFirstVisiblePosition() == 0) mDownY = ev.getY();
                    if (mDownY >= 0 && ev.getY() > mDownY) {
                        // Header grows by half the finger distance: a 300 px drag gives 150 px;
                        // returning true keeps the list from scrolling.
                        setHeaderHeight((int) ((ev.getY() - mDownY) / 2));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Uses the same halved distance as the header, and needs a listener to
                    // refresh.
                    if (mDownY >= 0 && (ev.getY() - mDownY) / 2 >= mTriggerHeight && mListener != null) {
                        mDownY = -1;
                        mRefreshing = true;
                        // Header stays at the trigger height until onRefreshComplete.
                        setHeaderHeight(mTriggerHeight);
                        mListener.onRefresh();
                        return true;
                    }
                    // Any other release resets tracking and collapses the header.
                    mDownY = -1;
                    setHeaderHeight(0);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The user has scrolled the footer into view.
        if (mLoadMoreEnabled && mScrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // The count check demands at least one data row beyond header and footer; the last
            // visible index reaching the total means the footer row is on screen.
            startLoadMore();
        }
    }
}
