package com.zenbetra.Common.BaseActivity;

import com.zenbetra.dapp.network.OperationScheduler;

/** A CCSupportActivity with a scheduler for its requests, destroyed with the screen. */
public class CCSupportNetworkActivity extends CCSupportActivity {

    private OperationScheduler mScheduler;

    public OperationScheduler getScheduler() {
        if (mScheduler == null) {
            mScheduler = new OperationScheduler(this);
        }
        return mScheduler;
    }

    @Override
    protected void onDestroy() {
        if (mScheduler != null) {
            mScheduler.destroy();
        }
        super.onDestroy();
    }
}
