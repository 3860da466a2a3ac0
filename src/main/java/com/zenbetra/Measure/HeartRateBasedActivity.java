/*
 * A static screen: after the base creation step it inflates the heart-rate-based layout and sets
 * its title from a string resource.
 */
package com.zenbetra.Measure;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.dapp.R;

public class HeartRateBasedActivity extends CCSupportNetworkActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_based);
        setTitle(getResources().getString(R.string.cc_cardio_base_yuanli_guangdian));
    }
}
