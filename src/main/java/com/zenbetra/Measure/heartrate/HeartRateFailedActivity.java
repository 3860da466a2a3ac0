/*
 * Shows the failed-measurement screen with its own layout and title; its remeasure button acts
 * like Back, so the user returns to the previous screen to try again.
 */
package com.zenbetra.Measure.heartrate;

import android.os.Bundle;
import android.view.View;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.dapp.R;

/**
 * 尝试测心率失败的界面
 */

public class HeartRateFailedActivity extends CCSupportNetworkActivity {
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setContentView(R.layout.activity_heart_rate_failed);

        setTitle(getResources().getString(R.string.cc_measure_failed));
        // The button starts no new measurement itself; it only leaves this screen.
        findViewById(R.id.btn_remeasure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
