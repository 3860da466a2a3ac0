/*
 * Pull-to-refresh and load-more hooks; RemoteDataList2Fragment answers both through loadDataList.
 */
package com.zenbetra.Common.BaseFragment;

public interface OnRequestDataListener {
    void onRequestRefresh();

    void onRequestLoadMore();
}
