// Stand-in for the pull-to-refresh library's refresh listener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** Called when the user has pulled the content down far enough and let go. */
    void onRefresh(RefreshLayout refreshLayout);
}
