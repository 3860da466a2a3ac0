package com.zenbetra.hdch;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

/** HDCH withdrawal; the ledger header opens it. */
@ContentView(id = R.layout.activity_hdc_withdrawal)
public class HdcWithdrawalActivity extends CCSupportNetworkActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.hdc_inc_type_out));
    }
}
