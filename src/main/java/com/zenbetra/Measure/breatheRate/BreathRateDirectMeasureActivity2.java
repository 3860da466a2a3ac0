/*
 * Sound-based breath-rate measurement screen. It looks up the sound fragment from its layout,
 * hides that fragment's result display and requests microphone permission with code 100 on
 * creation. If the reply for that code is empty or refused, it shows a toast and finishes.
 */
package com.zenbetra.Measure.breatheRate;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.MainPage.PermissionUtils;
import com.zenbetra.dapp.R;

@ContentView(id = R.layout.activity_direct_measure_breathrate2)
public class BreathRateDirectMeasureActivity2 extends CCSupportNetworkActivity {

    private BreathRateSoundFragment fragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_breathrate_title_sound));
        fragment = (BreathRateSoundFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);

        // No callback is attached here; only the result display flag is changed.
        fragment.setMbShowResult(false);

        PermissionUtils.requestPermission(this,
                new String[]{Manifest.permission.RECORD_AUDIO }, 100);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // An empty grant array comes from an interrupted request and is handled the same
                // way as a refusal.
                if ( grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this,"Permission is denied.",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }
    }
}
