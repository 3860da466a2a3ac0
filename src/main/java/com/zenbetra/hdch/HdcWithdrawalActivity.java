/*
 * On creation it binds the form, wires the code and submit buttons, and loads the current HDCH
 * balance into mTotalHdch. The code button asks the server to e-mail a code and starts a 60-second
 * countdown. Submit checks the address, the code and the amount in that order, then sends
 * WithdrawHdchRequest behind a modal progress dialog. A successful withdrawal shows the balance
 * the server returns; network failures show the generic error from DefaultOperationCallback unless
 * the screen is closing.
 */
package com.zenbetra.hdch;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.View.CountDownTextView;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;

/** HDCH withdrawal to an address with the e-mailed code; the ledger header opens it. */
@ContentView(id = R.layout.activity_hdc_withdrawal)
public class HdcWithdrawalActivity extends CCSupportNetworkActivity {
    private TextView mTotalHdch;
    private EditText mWithdrawalAddr;
    private EditText mWithdrawalValue;
    private EditText mVcode;
    private CountDownTextView mCountDownTextView;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.hdc_inc_type_out));
        mTotalHdch = (TextView) findViewById(R.id.id_hdc_cur_hdch);
        mWithdrawalAddr = (EditText) findViewById(R.id.id_hdc_withdrawal_addr);
        mWithdrawalValue = (EditText) findViewById(R.id.hdc_withdrawal_value);
        mVcode = (EditText) findViewById(R.id.hdc_withdrawal_code);
        mCountDownTextView = (CountDownTextView) findViewById(R.id.hdc_withdrawal_code_btn);
        mCountDownTextView.setNormalText(getString(R.string.hdc_withdrawal_email_code_get))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tryGetWidthrawCode();
                        // The countdown starts at once, without waiting for the server's answer to
                        // the code request.
                        mCountDownTextView.startCountDown(60);
                    }
                });
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryWithdrawalHdch();
            }
        });
        // Only a "success" reply updates the balance; any other status leaves the text as it was.
        getScheduler().sendOperation(new GetHdchValueOperation(new DefaultOperationCallback(this) {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                GetHdchValueOperation.HdchValueResult data = (GetHdchValueOperation.HdchValueResult) result.getData();
                if ("success".equals(data.status)) mTotalHdch.setText(data.hdch_value);
            }
        }));
    }

    private void tryGetWidthrawCode() {
        // Uri.encode keeps the user name a single query value.
        String url = "https://www.service.example/api/do_hdch_withdrawal.php?Action=get_vcode&username="
                + Uri.encode(BloodApp.getInstance().getCCUser().Username);
        getScheduler().sendOperation(new FixRequest(url, new DefaultOperationCallback(this) {
            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                FixRequest.FixResult data = (FixRequest.FixResult) result.getData();
                // A readable reply with another status shows the server's msg instead of the
                // code-sent notice.
                showToast("success".equals(data.status) ? getString(R.string.hdc_withdrawal_email_code_sent) : data.msg);
            }
        }));
    }

    private void tryWithdrawalHdch() {
        // The checks stop at the first failure, so each tap shows at most one toast.
        if (!HdchUtils.isETHValidAddress(mWithdrawalAddr.getText().toString())) {
            showToast(R.string.hdc_withdrawal_addr_error);
            return;
        }
        if (TextUtils.isEmpty(mVcode.getText().toString())) {
            showToast(R.string.hdc_withdrawal_email_code_is_null);
            return;
        }
        Double value;
        try {
            // Empty or non-numeric text parses as 0 and gets the too-low toast, as "-1" does;
            // "0.5" passes.
            value = Double.parseDouble(mWithdrawalValue.getText().toString());
        } catch (NumberFormatException e) {
            value = 0d;
        }
        if (value <= 0) {
            showToast(R.string.hdc_withdrawal_value_low);
            return;
        }
        // The two-argument sendBlockOperation labels the dialog with the refreshing string. The
        // dialog stays until the reply is delivered.
        getScheduler().sendBlockOperation(this, new WithdrawHdchRequest(value, mWithdrawalAddr.getText().toString(), mVcode.getText().toString(),
                new DefaultOperationCallback(this) {
                    @Override
                    public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                        WithdrawHdchRequest.WithdrawHdchResult data = (WithdrawHdchRequest.WithdrawHdchResult) result.getData();
                        // On success the shown balance becomes the hdch_value the server sends
                        // after the withdrawal; otherwise the reply's msg is shown and the balance
                        // is left as it was.
                        if ("success".equals(data.status)) {
                            showToast(R.string.hdc_withdrawal_had_submit);
                            mTotalHdch.setText(data.hdch_value);
                        } else {
                            showToast(data.msg);
                        }
                    }
                }));
    }
}
