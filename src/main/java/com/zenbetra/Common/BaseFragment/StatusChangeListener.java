/*
 * Callback taking a list's new ListState together with a tip string.
 */
package com.zenbetra.Common.BaseFragment;

public interface StatusChangeListener {
    void onListStatusChange(ListState state, String tip);
}
