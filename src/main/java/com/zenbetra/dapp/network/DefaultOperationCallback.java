package com.zenbetra.dapp.network;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zenbetra.dapp.R;

/** A callback that holds a context; a failure shows the generic network error unless the screen is closing. */
public abstract class DefaultOperationCallback implements Operation.OperationCallback {

    private final Context mContext;

    public DefaultOperationCallback(Context context) {
        mContext = context;
    }

    @Override
    public void operationExecutedFailed(Operation op, Exception e) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        Toast.makeText(mContext, R.string.default_network_error, Toast.LENGTH_SHORT).show();
    }
}
