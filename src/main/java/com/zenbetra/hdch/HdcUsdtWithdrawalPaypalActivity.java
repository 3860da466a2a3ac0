/*
 * Lets the user withdraw part of a fetched USDT balance to a link-style address, typed in or
 * filled from a QR scan, after getting a verification code from the server. Each time the screen
 * resumes it reloads the balance and the list of past withdrawals. The balance text in mTotalHdch
 * is shared state: tryGetUsdtValue and a successful withdrawal write it, and tryWithdrawalUsdt
 * parses it back as the upper limit for the amount. Requests go through OperationScheduler, and
 * the UI updates happen in the callbacks. A successful withdrawal writes the new balance and then
 * reloads the history list.
 */
package com.zenbetra.hdch;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dtr.zxing.activity.CaptureActivity;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.View.CountDownTextView;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;

import java.util.concurrent.TimeUnit;

@ContentView(id = R.layout.activity_hdc_usdt_withdrawal_paypal)
public class HdcUsdtWithdrawalPaypalActivity extends CCSupportNetworkActivity {

    /**
     * Tapping this view opens the scanner, whose answer comes back through onActivityResult.
     */
    private View mQrcodeScan;
    private EditText mWithdrawalAddr;
    private EditText mWithdrawalValue;
    private EditText mVcode;

    private ListView mListView;
    /**
     * Container around the history list; it is shown only when the server returns at least one
     * entry and hidden on failure.
     */
    private View mListViewLayout;

    /**
     * Holds the balance as plain text. Submitting parses it with Double.parseDouble, so it must
     * contain a number before any withdrawal can pass the checks.
     */
    private TextView mTotalHdch;
    private View mCommitBtn;

    /**
     * Works as the get-code button: a click requests a code and starts this view's own countdown.
     */
    private CountDownTextView mCountDownTextView;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(R.string.hdc_inc_type_out);

        mQrcodeScan = findViewById(R.id.id_qrcode_scan);
        mWithdrawalAddr = (EditText) findViewById(R.id.id_hdc_withdrawal_addr);
        // The hint shows the expected address shape, because HdchUtils.isPaypalValidAddress checks
        // the address when the form is submitted.
        mWithdrawalAddr.setHint(getString(R.string.hdc_withdrawal_address) + " http://paypal.me/xxx");
        mWithdrawalValue = (EditText) findViewById(R.id.hdc_withdrawal_value);
        mVcode = (EditText) findViewById(R.id.hdc_withdrawal_code);
        mListView = (ListView) findViewById(R.id.listView);
        mListViewLayout = findViewById(R.id.id_hdc_withdrawal_layout);

        mTotalHdch = (TextView) findViewById(R.id.id_hdc_cur_hdch);
        mCommitBtn = findViewById(R.id.commit);

        mCountDownTextView = (CountDownTextView) findViewById(R.id.hdc_withdrawal_code_btn);

        // Underlined help text. Tapping it sends ACTION_VIEW with a fixed web address, so any app
        // that handles that address can open it.
        TextView tt = (TextView)findViewById(R.id.how_to_creat_paypal_me_link);
        tt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.youtube.com/watch?v=fzOXbf8Whe4"));
                startActivity(intent);
            }
        });

        // The scanner starts with request code 0, and onActivityResult takes the scanned text from
        // its result.
        mQrcodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HdcUsdtWithdrawalPaypalActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 0);

            }
        });

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryWithdrawalUsdt();
            }
        });

        // The countdown counts in seconds. The start, tick and finish listeners are empty, so only
        // the click handler below acts on the countdown.
        mCountDownTextView.setNormalText(getString(R.string.hdc_withdrawal_email_code_get))
                .setCountDownText(getString(R.string.hdc_withdrawal_email_code_get) + "(", "s)")
                .setCloseKeepCountDown(false)
                .setCountDownClickable(false)
                .setShowFormatTime(false)
                .setIntervalUnit(TimeUnit.SECONDS)
                .setOnCountDownStartListener(new CountDownTextView.OnCountDownStartListener() {
                    @Override
                    public void onStart() {

                    }
                })
                .setOnCountDownTickListener(new CountDownTextView.OnCountDownTickListener() {
                    @Override
                    public void onTick(long until) {

                    }
                })
                .setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
                    @Override
                    public void onFinish() {

                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The countdown starts as soon as the request is queued, without waiting
                        // for the server, so it runs even when the code request fails.
                        tryGetWidthrawCode();
                        mCountDownTextView.startCountDown(60);
                    }
                });
    }

    /**
     * Loads past withdrawals through the activity's own scheduler. A failed request hides the list
     * section; a successful one fills the list or hides it when there are no entries.
     */
    private void tryGetUsdtWithdrawList() {
        PaypalWithdrawListRequest request = new PaypalWithdrawListRequest(new Operation.OperationCallback() {
            @Override
            public void operationExecutedFailed(Operation operation, Exception e) {
                mListViewLayout.setVisibility(View.GONE);
            }

            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                try {
                    WithdrawalResponse listResult = (WithdrawalResponse) result.getData();
                    if (listResult.results.isEmpty() == false &&
                            listResult.results.size() > 0) {
                        mListViewLayout.setVisibility(View.VISIBLE);
                        WithdrawalListAdapter2 adapter = new WithdrawalListAdapter2(HdcUsdtWithdrawalPaypalActivity.this, listResult.results);
                        mListView.setAdapter(adapter);

                        // The list height is set to the adapter's hint rather than wrapping its
                        // content, so the adapter decides how tall the list is drawn.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.height = adapter.getListHeightHint();
                        mListView.setLayoutParams(params);
                    } else {
                        mListViewLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A bad cast or a missing results list is only logged, and the list section
                    // keeps whatever visibility it had.
                    e.printStackTrace();
                }
            }
        });
        this.getScheduler().sendOperation(request);
    }

    /**
     * Fetches the balance. Only a "success" status replaces the balance text; any other status
     * leaves it unchanged.
     */
    private void tryGetUsdtValue() {
        try{
            DefaultOperationCallback callback = new DefaultOperationCallback(this.getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        UsdtValueRequest.UsdtValueResult aresult = (UsdtValueRequest.UsdtValueResult)result.getData();

                        if("success".equals(aresult.status)) {
                            mTotalHdch.setText(aresult.usdt_value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored here: no message appears, and the balance label keeps its
                // previous text.
                @Override
                public void operationExecutedFailed(Operation operation, Exception ex) {
                }
            };

            UsdtValueRequest request = new UsdtValueRequest(callback);
            new OperationScheduler(this.getApplicationContext()).sendOperation(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in a fixed order and stop at the first problem: an address rejected by
     * HdchUtils.isPaypalValidAddress, empty code, empty amount, amount or balance that will not
     * parse, amount under 20, amount over the displayed balance. The request is sent only when
     * every check passes.
     */
    private void tryWithdrawalUsdt(){
        if(!HdchUtils.isPaypalValidAddress(mWithdrawalAddr.getText().toString())) {
            Toast.makeText(this, getString(R.string.hdc_withdrawal_addr_error), Toast.LENGTH_LONG).show();
        } else if(TextUtils.isEmpty(mVcode.getText().toString())) {
            Toast.makeText(this, getString(R.string.hdc_withdrawal_email_code_is_null), Toast.LENGTH_LONG).show();
        } else if(TextUtils.isEmpty(mWithdrawalValue.getText().toString())) {
            Toast.makeText(this, getString(R.string.hdc_withdrawal_value_low), Toast.LENGTH_LONG).show();
        } else {
            Double withdrawalValue;
            Double usdtValue;
            try {
                withdrawalValue = Double.parseDouble(mWithdrawalValue.getText().toString());
                // The limit comes from the balance label. If the balance has not loaded, or the
                // label holds anything but a number, parsing fails and the "Input value error"
                // toast appears.
                usdtValue = Double.parseDouble(mTotalHdch.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Input value error", Toast.LENGTH_LONG).show();
                return;
            }
            // Example: 15 is rejected here as too low. 50 against a balance of 30.5 fails the next
            // check. 25 against 30.5 is sent. Exactly 20, or an amount equal to the balance, is
            // allowed.
            if(withdrawalValue < 20) {
                Toast.makeText(this, getString(R.string.hdc_withdrawal_value_low), Toast.LENGTH_LONG).show();
            } else if(withdrawalValue > usdtValue) {
                Toast.makeText(this, "Input value error", Toast.LENGTH_LONG).show();
            } else {
                try{
                    DefaultOperationCallback callback = new DefaultOperationCallback(this.getApplicationContext()) {
                        @Override
                        public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                            try {
                                WithdrawUsdtPaypalRequest.WithdrawUsdtPaypalResult aresult = (WithdrawUsdtPaypalRequest.WithdrawUsdtPaypalResult)result.getData();

                                if("success".equals(aresult.status)) {
                                    Toast.makeText(HdcUsdtWithdrawalPaypalActivity.this,
                                            HdcUsdtWithdrawalPaypalActivity.this.getString(R.string.hdc_withdrawal_had_submit), Toast.LENGTH_LONG).show();

                                    // The balance returned by the server replaces the label, so
                                    // later checks in this screen use the new figure.
                                    mTotalHdch.setText(aresult.usdt_value);

                                    // Reloads the history so the new withdrawal shows up in the
                                    // list.
                                    HdcUsdtWithdrawalPaypalActivity.this.tryGetUsdtWithdrawList();
                                } else {
                                    // A non-success status shows the server's msg as it stands.
                                    HdcUsdtWithdrawalPaypalActivity.this.showToast(aresult.msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed request only shows a fixed toast, and the form and balance stay
                        // as they were.
                        @Override
                        public void operationExecutedFailed(Operation operation, Exception ex) {
                            Toast.makeText(HdcUsdtWithdrawalPaypalActivity.this, "Withdrawal failed", Toast.LENGTH_LONG).show();
                        }
                    };

                    String addr = mWithdrawalAddr.getText().toString();
                    // This parse cannot fail, because the same text already parsed above.
                    Double value = Double.parseDouble(mWithdrawalValue.getText().toString());
                    String vcode = mVcode.getText().toString();

                    WithdrawUsdtPaypalRequest request = new WithdrawUsdtPaypalRequest(value, addr, vcode, callback);
                    // Sent with sendBlockOperation bound to this activity; the balance, list and
                    // code requests use sendOperation instead.
                    new OperationScheduler(this.getApplicationContext()).sendBlockOperation(this, request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the server to issue a verification code for the logged-in user, with the username
     * URL-encoded into the query. A "success" status shows the code-sent message, and any other
     * status shows the server's msg. Failures are left to DefaultOperationCallback.
     */
    private void tryGetWidthrawCode() {
        DefaultOperationCallback callback = new DefaultOperationCallback(this) {
            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                FixRequest.FixResult aresult = (FixRequest.FixResult)result.getData();

                if("success".equals(aresult.status)) {
                    HdcUsdtWithdrawalPaypalActivity.this.showToast(R.string.hdc_withdrawal_email_code_sent);
                } else {
                    HdcUsdtWithdrawalPaypalActivity.this.showToast(aresult.msg);
                }
            }
        };

        String url = "http://www.wallet.example/api/do_hdch_withdrawal.php?Action=get_vcode&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
        FixRequest request = new FixRequest(url, callback);
        new OperationScheduler(this).sendOperation(request);
    }

    @Override
    public void onResume() {
        // Both loads run on every resume, including the return from the scanner, so the balance
        // and history are fresh each time the screen comes back.
        super.onResume();
        tryGetUsdtValue();
        tryGetUsdtWithdrawList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner hands back the scanned address under "result"
        if (resultCode == 0 && data != null) {
            // getStringExtra gives null when the key is absent, and whatever comes back overwrites
            // the address field.
            String result = data.getStringExtra("result");
            mWithdrawalAddr.setText(result);
        }
    }
}
