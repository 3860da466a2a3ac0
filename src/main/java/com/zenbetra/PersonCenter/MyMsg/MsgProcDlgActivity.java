/*
 * On creation, sends the URL from extra z5 as a FixRequest through the scheduler's blocking send,
 * showing the submitting text. It then shows the reply's msg, or a network error text, in
 * mResultView. The OK view only closes the screen. The request is sent once per onContinueCreate,
 * with no retry.
 */
package com.zenbetra.PersonCenter.MyMsg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;

/** Runs a message button's action URL (extra z5) and shows the server's answer. */
@ContentView(id = R.layout.activity_msg_proc_dlg)
public class MsgProcDlgActivity extends CCSupportNetworkActivity {

    /**
     * Starts as an empty string, and that value reaches FixRequest if nothing replaces it.
     */
    @IntentArgs(key = "z5")
    private String mUrl = "";

    @ViewBinding(id = R.id.msg_proc_result)
    private TextView mResultView;

    @ViewBinding(id = R.id.msg_proc_ok)
    private View mOkView;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // OK closes the screen whether or not the request has finished.
        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getScheduler().sendBlockOperation(this, new FixRequest(mUrl, new DefaultOperationCallback(this) {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                mResultView.setText(((FixRequest.FixResult) result.getData()).msg);
            }

            @Override
            public void operationExecutedFailed(Operation op, Exception e) {
                // Overrides the default failure handling so the error text appears in the same
                // view a reply would.
                mResultView.setText(R.string.default_network_error);
            }
        }), getString(R.string.submitting));
    }
}
