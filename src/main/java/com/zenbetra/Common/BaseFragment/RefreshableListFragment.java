/*
 * List fragment that keeps one ListState and, for each state, shows either the RefreshableListView
 * or a status view. The status view is a custom loading, error or empty view when one was set,
 * otherwise a shared default layout with a progress bar, icon and tip text. Pull-to-refresh and
 * load-more events from the list are forwarded to OnRequestDataListener, and every state change is
 * reported to StatusChangeListener. Custom views can be set before or after the fragment's view
 * exists, and the default layout is removed once all three are set.
 */
package com.zenbetra.Common.BaseFragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.Common.Widget.RefreshableListView;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.dapp.R;

/**
 * Base Fragment for RefreshableListView
 * <ul>
 * <li>Refresh data with pulling</li>
 * <li>Load more</li>
 * <li>{@link #getListView} to get the RefreshableListView</li>
 * </ul>
 * Layout and views are bound through annotations
 */
@ContentView(id = R.layout.fragment_refreshable_listview_demo)
public class RefreshableListFragment extends CCCheckNetworkFragment implements RefreshableListView.RefreshListener {

    @ViewBinding(id = R.id.refreshable_listview_listview)
    private RefreshableListView mListView;
    /**
     * Custom status views, null until set. Each state falls back to the default layout while its
     * own view is null.
     */
    private View mEmptyView, mErrorView, mLoadingView;

    @ViewBinding(id = R.id.refreshable_listview_layout_loading)
    private View mDefaultLoadingView;
    @ViewBinding(id = R.id.refreshable_listview_imageview_error)
    private ImageView mErrorIcon;
    @ViewBinding(id = R.id.refreshable_listview_textview_tip)
    private TextView mTipView;
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    private ProgressBar mProgressBar;

    /**
     * error view icon DrawableRes
     */
    private int mErrorIconRes = R.drawable.fail_icon;
    /**
     * empty view icon DrawableRes
     */
    private int mEmptyIconRes = R.drawable.empty_icon;

    private StatusChangeListener mOnStatusChangeListener;
    private OnRequestDataListener mOnRequestDataListener;

    /**
     * null until the first setListStatus call.
     */
    private ListState mStatus;

    /**
     * Tapping the default error layout switches to loading and asks for a refresh, so an
     * OnRequestDataListener must be set before an error is shown.
     */
    private View.OnClickListener mOnErrorViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setListStatus(ListState.STATE_LOADING);
            mOnRequestDataListener.onRequestRefresh();
        }
    };

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void removeDefaultView() {
        // The default layout is removed only after all three custom views exist. Its fields are
        // then nulled, so the hideView, showView and setTip helpers skip it.
        if (mLoadingView != null && mErrorView != null && mEmptyView != null) {
            if (mDefaultLoadingView != null) {
                ViewGroup parent = (ViewGroup) mDefaultLoadingView.getParent();
                parent.removeView(mDefaultLoadingView);
                mDefaultLoadingView = null;
                mProgressBar = null;
                mTipView = null;
            }
        }
    }

    /**
     * Swaps in newView and returns it so the caller can store it. Before the fragment has a view,
     * newView is only returned, and initView adds it later. Afterwards the root must be a
     * RelativeLayout. Passing the view that is already set changes nothing.
     */
    private View replaceView(View oldView, View newView) {
        if (oldView != newView) {
            if (oldView != null) {
                ViewGroup parent = (ViewGroup) oldView.getParent();
                parent.removeView(oldView);
            }
            if (getView() != null) {
                ((RelativeLayout) getView()).addView(newView);
            }
        }
        return newView;
    }

    private void setTip(String tip) {
        if (mTipView != null) {
            mTipView.setText(tip);
        }
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void enableLoadMore(boolean enable) {
        getListView().setLoadMoreEnabled(enable);
    }

    public void enablePullRefresh(boolean enable) {
        getListView().setRefreshEnabled(enable);
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public RefreshableListView getListView() {
        return mListView;
    }

    public ListState getStatus() {
        return mStatus;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Registers this fragment for the list's refresh and load-more events, which onRefresh and
        // onLoadMore forward.
        mListView.setOnRefreshListener(this);
        // Custom views set before the view existed were only stored by replaceView. They are added
        // here as the root's last children.
        if (mEmptyView != null) {
            ((ViewGroup) view).addView(mEmptyView);
        }
        if (mErrorView != null) {
            ((ViewGroup) view).addView(mErrorView);
        }
        if (mLoadingView != null) {
            ((ViewGroup) view).addView(mLoadingView);
        }
    }

    @Override
    public void onLoadMore() {
        // Forwarded without a null check, so the request listener must be set before the list can
        // trigger a load-more.
        mOnRequestDataListener.onRequestLoadMore();
    }

    @Override
    public void onRefresh() {
        mOnRequestDataListener.onRequestRefresh();
    }

    /**
     * Read only when the default layout shows the empty state, so a change takes effect at the
     * next change to that state. The error icon setter works the same way.
     */
    public void setEmptyIconRes(int mEmptyIconRes) {
        this.mEmptyIconRes = mEmptyIconRes;
    }

    public void setEmptyView(int layout) {
        // Inflating with a null parent means the layout's own root layout parameters are not
        // applied.
        setEmptyView(getActivity().getLayoutInflater().inflate(layout, null));
    }

    public void setEmptyView(View view) {
        mEmptyView = replaceView(mEmptyView, view);
        removeDefaultView();
    }

    public void setErrorIconRes(int mErrorIconRes) {
        this.mErrorIconRes = mErrorIconRes;
    }

    public void setErrorView(int layout) {
        setErrorView(getActivity().getLayoutInflater().inflate(layout, null));
    }

    public void setErrorView(View view) {
        mErrorView = replaceView(mErrorView, view);
        removeDefaultView();
    }

    public void setListStatus(ListState listStatus) {
        setListStatus(listStatus, null);
    }

    public void setListStatus(ListState listStatus, int stringRid) {
        setListStatus(listStatus, getAppContext().getString(stringRid));
    }

    /**
     * Repeating the current state only completes refresh and load-more. No views change and the listener is
     * not called. Any new state shows exactly one of list, custom view or default layout, ends
     * refresh and load-more, then notifies. mStatus starts null, so a null state is ignored at
     * first and throws in the switch later.
     */
    public void setListStatus(ListState listStatus, String tip) {
        if (mStatus == listStatus) {
            getListView().onRefreshComplete();
            getListView().onLoadMoreComplete();
        } else {
            mStatus = listStatus;
            switch (listStatus) {
                case STATE_IDLE:
                    // Idle shows only the list and ends any running refresh or load-more.
                    showView(mListView);
                    hideView(mErrorView);
                    hideView(mEmptyView);
                    hideView(mLoadingView);
                    hideView(mDefaultLoadingView);
                    getListView().onRefreshComplete();
                    getListView().onLoadMoreComplete();
                    break;
                case STATE_LOADING:
                    hideView(mListView);
                    hideView(mErrorView);
                    hideView(mEmptyView);
                    showView(mLoadingView);
                    // Without a custom loading view, the default layout shows the progress bar and
                    // tip with no icon. Clearing its click listener drops a retry left over from
                    // an error state.
                    if (mLoadingView == null) {
                        showView(mDefaultLoadingView);
                        showView(mProgressBar);
                        hideView(mErrorIcon);
                        showView(mTipView);
                        setTip(tip);
                        mDefaultLoadingView.setOnClickListener(null);
                    } else {
                        hideView(mDefaultLoadingView);
                    }
                    getListView().onRefreshComplete();
                    getListView().onLoadMoreComplete();
                    break;
                case STATE_ERROR:
                    hideView(mListView);
                    showView(mErrorView);
                    hideView(mEmptyView);
                    hideView(mLoadingView);
                    // Example: setListStatus(STATE_ERROR, "Failed") with no custom error view
                    // shows the default layout with mErrorIconRes and the tip Failed, and hides
                    // the progress bar. A tap then moves to STATE_LOADING and calls
                    // onRequestRefresh.
                    if (mErrorView == null) {
                        showView(mDefaultLoadingView);
                        hideView(mProgressBar);
                        showView(mErrorIcon);
                        mErrorIcon.setImageResource(mErrorIconRes);
                        showView(mTipView);
                        setTip(tip);
                        mDefaultLoadingView.setOnClickListener(mOnErrorViewClickListener);
                    } else {
                        hideView(mDefaultLoadingView);
                    }
                    getListView().onRefreshComplete();
                    getListView().onLoadMoreComplete();
                    break;
                case STATE_EMPTY:
                    hideView(mListView);
                    hideView(mErrorView);
                    showView(mEmptyView);
                    hideView(mLoadingView);
                    if (mEmptyView == null) {
                        showView(mDefaultLoadingView);
                        showView(mErrorIcon);
                        // The empty state reuses the error icon view with mEmptyIconRes and,
                        // unlike the error state, is not clickable.
                        mErrorIcon.setImageResource(mEmptyIconRes);
                        hideView(mProgressBar);
                        showView(mTipView);
                        setTip(tip);
                        mDefaultLoadingView.setOnClickListener(null);
                    } else {
                        hideView(mDefaultLoadingView);
                    }
                    getListView().onRefreshComplete();
                    getListView().onLoadMoreComplete();
                    break;
            }
            // The listener gets the new state and the tip, which is null when the state was set
            // without one.
            if (mOnStatusChangeListener != null) {
                mOnStatusChangeListener.onListStatusChange(mStatus, tip);
            }
        }
    }

    public void setLoadingView(int layout) {
        setLoadingView(getActivity().getLayoutInflater().inflate(layout, null));
    }

    public void setLoadingView(View view) {
        mLoadingView = replaceView(mLoadingView, view);
        removeDefaultView();
    }

    public void setOnRequestDataListener(OnRequestDataListener onRequestDataListener) {
        mOnRequestDataListener = onRequestDataListener;
    }

    public void setOnStatusChangeListener(StatusChangeListener onStatusChangeListener) {
        this.mOnStatusChangeListener = onStatusChangeListener;
    }
}
