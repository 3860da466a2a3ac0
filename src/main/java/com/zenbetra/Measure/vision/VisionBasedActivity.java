package com.zenbetra.Measure.vision;

import android.os.Bundle;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.dapp.R;

/** How the vision tests are done: the guide of each test. */
public class VisionBasedActivity extends CCSupportNetworkActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_vision_based);
        setTitle(getResources().getString(R.string.cc_cardio_base_shuoming));
    }
}
