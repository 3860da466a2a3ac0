/*
 * Bonus screen that inflates activity_hdc_usdt through the ContentView annotation and sets the
 * bonus title once creation continues.
 */
package com.zenbetra.hdch;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_hdc_usdt)
public class HdcUsdtActivity extends CCSupportNetworkActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getString(R.string.hdc_bonus));
    }
}
