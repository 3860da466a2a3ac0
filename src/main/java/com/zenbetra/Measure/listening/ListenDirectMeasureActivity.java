/*
 * Shows the listening-test fragment from the annotated layout and closes the screen as soon as
 * that test reports a result. Only the two-value syncResult acts. The callback that carries
 * systolic, diastolic and heart rate, and addScore, are both left empty.
 */
package com.zenbetra.Measure.listening;

import android.os.Bundle;

import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_measure_listening)
public class ListenDirectMeasureActivity extends CCSupportNetworkActivity {

    private ListenMeasureFragment fragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.cc_measure_listen_title));
        
        fragment = (ListenMeasureFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The callback is set right after the fragment is looked up. finish() in the two-value
        // result returns to whatever screen opened this one.
        fragment.setCb(new MeasureCallback() {
            @Override
            public void syncResult(int systolic, int diastolic, int heartRate, int state, float value, String strDate) {
            }

            @Override
            public void syncResult(int valueStart, int valueEnd, String strDate) {
                finish();
            }

            @Override
            public void addScore(int score) {
            }
        });
    }
}
