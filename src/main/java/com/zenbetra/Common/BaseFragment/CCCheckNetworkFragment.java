/*
 * Adds an OperationScheduler to the checked base fragment, created with the host activity on the
 * first getScheduler call, and destroys it in onDestroy only if one was created.
 */
package com.zenbetra.Common.BaseFragment;

import com.zenbetra.dapp.network.OperationScheduler;

public class CCCheckNetworkFragment extends CCCheckFragment {
    protected OperationScheduler scheduler;

    public OperationScheduler getScheduler() {
        if (scheduler == null) {
            scheduler = new OperationScheduler(getActivity());
        }
        return scheduler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduler != null) {
            scheduler.destroy();
        }
    }
}
