/*
 * Withdrawal screen that shows the USDT balance, past withdrawals, and a form for a destination
 * address, an amount and an emailed verification code. Every resume fetches the balance and the
 * withdrawal list. In Chinese-language mode the balance also gets a CNY estimate; otherwise that
 * view is hidden. Typing an amount recomputes the net amount in mWithDrawValue from the balance
 * text. Submitting checks the address, the code and a net amount of at least 10, then sends net
 * plus 0.15 as a blocking request. A QR scan can fill in the address, and the code button requests
 * an email code and starts a 60-second countdown.
 */
package com.zenbetra.hdch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;

import java.util.concurrent.TimeUnit;

@ContentView(id = R.layout.activity_hdc_usdt_withdrawal)
public class HdcUsdtWithdrawalActivity extends CCSupportNetworkActivity {

    /**
     * Balance text, which the amount watcher parses; if it is not a number, the net amount shows
     * 0.000000.
     */
    private TextView mTotalHdch;
    private View mQrcodeScan;
    private EditText mWithdrawalAddr;
    private EditText mWithdrawalValue;
    private EditText mVcode;
    private ListView mListView;
    private View mListViewLayout;
    private View mCommitBtn;
    private CountDownTextView mCountDownTextView;
    /**
     * Net amount display. tryWithdrawalUsdt parses this text, not the typed input, as the amount
     * to send.
     */
    private TextView mWithDrawValue;

    /**
     * Only a "success" status updates the balance and its estimate; failures and other statuses
     * leave the screen unchanged.
     */
    private void tryGetUsdtValue() {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(getApplicationContext()) {

                @Override
                public void operationExecutedFailed(Operation op, Exception ex) {

                }

                @Override
                public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                    try {
                        UsdtValueRequest.UsdtValueResult data = (UsdtValueRequest.UsdtValueResult) result.getData();
                        String status = data.status;
                        if ("success".equals(status)) {
                            mTotalHdch.setText(data.usdt_value);
                            // getRmb is called with the balance text and 8; outside
                            // Chinese-language mode the estimate view is hidden instead.
                            if (BloodApp.getInstance().isLanguageCN_rpc()) {
                                ((TextView) findViewById(R.id.id_rmb))
                                        .setText("¥" + HdchUtils.getRmb(data.usdt_value, 8) + " ≈");
                            } else {
                                findViewById(R.id.id_rmb).setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };

            UsdtValueRequest request = new UsdtValueRequest(callback);
            OperationScheduler scheduler = new OperationScheduler(getApplicationContext());
            scheduler.sendOperation(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The withdrawal section is visible only when the list has entries. An empty result or a
     * failed request hides it.
     */
    private void tryGetUsdtWithdrawList() {

        WithdrawalListRequest withdrawalListOperation = new WithdrawalListRequest(new Operation.OperationCallback() {


            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                try {

                    WithdrawalResponse data = (WithdrawalResponse) result.getData();
                    if (!data.results.isEmpty() && data.results.size() > 0) {
                        mListViewLayout.setVisibility(View.VISIBLE);
                        WithdrawalListAdapter2 adapter2 = new WithdrawalListAdapter2(HdcUsdtWithdrawalActivity.this, data.results);
                        mListView.setAdapter(adapter2);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.height = adapter2.getListHeightHint();
                        mListView.setLayoutParams(params);

                    } else {
                        mListViewLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void operationExecutedFailed(Operation operation, Exception exception) {
                mListViewLayout.setVisibility(View.GONE);
            }

        });

        getScheduler().sendOperation(withdrawalListOperation);

    }


    /**
     * Asks the server to email a verification code for the current username and shows either the
     * sent message or the server's msg.
     */
    private void tryGetWidthrawCode() {

        DefaultOperationCallback callback = new DefaultOperationCallback(this) {

            @Override
            public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                FixRequest.FixResult data = (FixRequest.FixResult) result.getData();
                if ("success".equals(data.status)) {
                    showToast(R.string.hdc_withdrawal_email_code_sent);
                } else {
                    showToast(data.msg);
                }
            }

        };

        String url = "https://www.service.example/api/do_hdch_withdrawal.php?Action=get_vcode&username="
                + Uri.encode(BloodApp.getInstance().getCCUser().Username);
        FixRequest request = new FixRequest(url, callback);
        OperationScheduler scheduler = new OperationScheduler(this);
        scheduler.sendOperation(request);

    }


    /**
     * The checks run in order (address format, code present, net amount at least 10), and the
     * first one that fails shows a toast and stops. Input 10 gives net 9.85 and is rejected; input
     * 12 gives net 11.85 and is sent.
     */
    private void tryWithdrawalUsdt() {

        if (!HdchUtils.isETHValidAddress(mWithdrawalAddr.getText().toString())) {
            Toast.makeText(this, getString(R.string.hdc_withdrawal_addr_error), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(mVcode.getText().toString())) {
            Toast.makeText(this, getString(R.string.hdc_withdrawal_email_code_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        // The displayed 0.000000 parses to 0, so an empty or invalid input is rejected here as too
        // low.
        Double withdrawal_value = Double.parseDouble(String.valueOf(mWithDrawValue.getText().toString()));
        if (withdrawal_value < 10) {
            Toast.makeText(this, getString(R.string.hdc_withdrawal_value_low), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(getApplicationContext()) {


                @Override
                public void operationExecutedFailed(Operation op, Exception ex) {
                    super.operationExecutedFailed(op, ex);
                }

                @Override
                public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                    try {
                        WithdrawUsdtRequest.WithdrawUsdtResult data = (WithdrawUsdtRequest.WithdrawUsdtResult) result.getData();
                        String status = data.status;
                        // On success the balance and its estimate are updated and the withdrawal
                        // list is fetched again. Any other status shows the server's msg.
                        if ("success".equals(status)) {
                            Toast.makeText(HdcUsdtWithdrawalActivity.this, getString(R.string.hdc_withdrawal_had_submit), Toast.LENGTH_LONG).show();
                            mTotalHdch.setText(data.usdt_value);
                            if (BloodApp.getInstance().isLanguageCN_rpc()) {
                                ((TextView) findViewById(R.id.id_rmb))
                                        .setText("¥" + HdchUtils.getRmb(data.usdt_value, 8) + " ≈");
                            } else {
                                findViewById(R.id.id_rmb).setVisibility(View.GONE);
                            }
                            tryGetUsdtWithdrawList();//刷新 提现列表
                        } else {
                            showToast(data.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };

            String addr = mWithdrawalAddr.getText().toString();
            // The request carries the gross amount, e.g. net 11.85 becomes 12.
            Double value = Double.parseDouble(String.valueOf(mWithDrawValue.getText().toString()));
            // the transfer fee is added on top of the amount shown
            value += 0.15;
            String vcode = mVcode.getText().toString();

            WithdrawUsdtRequest request = new WithdrawUsdtRequest(value, addr, vcode, callback);
            OperationScheduler scheduler = new OperationScheduler(getApplicationContext());
            // Unlike this class's other requests, this one goes through sendBlockOperation with
            // this activity.
            scheduler.sendBlockOperation(this, request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scanned address is read only when the result code is RESULT_CANCELED and data is
        // present; the request code is not checked.
        if (resultCode == RESULT_CANCELED) {
            if (data != null) {
                String result = data.getStringExtra("result");
                mWithdrawalAddr.setText(result);
            }
        }
    }


    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(R.string.hdc_inc_type_out);

        mQrcodeScan = findViewById(R.id.id_qrcode_scan);
        mWithdrawalAddr = (EditText) findViewById(R.id.id_hdc_withdrawal_addr);
        mWithdrawalValue = (EditText) findViewById(R.id.hdc_withdrawal_value);
        mVcode = (EditText) findViewById(R.id.hdc_withdrawal_code);
        mListView = (ListView) findViewById(R.id.listView);
        mListViewLayout = findViewById(R.id.id_hdc_withdrawal_layout);
        mTotalHdch = (TextView) findViewById(R.id.id_hdc_cur_hdch);
        mWithDrawValue = (TextView) findViewById(R.id.hdc_withdrawal_value_out);
        mCommitBtn = findViewById(R.id.commit);
        mCountDownTextView = (CountDownTextView) findViewById(R.id.hdc_withdrawal_code_btn);
        mQrcodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HdcUsdtWithdrawalActivity.this, CaptureActivity.class);
                // Request code 0 for the scanner, whose reply arrives in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });

        // Net amount is the input minus the 0.15 fee. An empty input, or an input or balance below
        // 0.15, gives 0.000000.
        mWithdrawalValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the field's text, which holds the same content as s.
                String withdrawalVlaue = mWithdrawalValue.getText().toString();
                if (!TextUtils.isEmpty(withdrawalVlaue)) {
                    Double withdrawal_value;
                    Double availe_value;
                    try {
                        withdrawal_value = Double.parseDouble(withdrawalVlaue);
                        availe_value = Double.parseDouble(mTotalHdch.getText().toString());
                    } catch (NumberFormatException e) {
                        mWithDrawValue.setText("0.000000");
                        return;
                    }
                    // For example, input 0.1, or a balance of 0.1, shows 0.000000.
                    if (availe_value < 0.15
                            || withdrawal_value < 0.15) {
                        mWithDrawValue.setText("0.000000");
                        return;
                    }
                    // Input above the balance is capped at balance − 0.15. For example, with a
                    // balance of 5, input 8 gives 4.85 and input 3 gives 2.85.
                    if (withdrawal_value > availe_value) {
                        mWithDrawValue.setText("" + (availe_value - 0.15));
                    } else {
                        mWithDrawValue.setText("" + (withdrawal_value - 0.15));
                    }
                } else {
                    mWithDrawValue.setText("0.000000");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryWithdrawalUsdt();
            }
        });

        // Configures the email-code button: its normal label, a countdown label of the form text(n
        // s) counted in seconds, and an empty start, tick and finish listener.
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
                    public void onTick(long l) {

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

                        // The code is requested and the 60-second countdown starts right away,
                        // whatever the request's result.
                        tryGetWidthrawCode();
                        mCountDownTextView.startCountDown(60);

                    }
                });


    }


    @Override
    public void onResume() {
        // Runs on every resume, so the balance and list are fetched again when the user returns,
        // for example from the scanner.
        super.onResume();
        tryGetUsdtValue();
        tryGetUsdtWithdrawList();

    }
}
