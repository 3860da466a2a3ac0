/*
 * List screen states; RemoteDataList2Fragment sets LOADING, REFRESH, ERROR and IDLE.
 */
package com.zenbetra.Common.BaseFragment;

public enum ListState {
    STATE_IDLE, STATE_LOADING, STATE_REFRESH, STATE_ERROR, STATE_EMPTY
}
