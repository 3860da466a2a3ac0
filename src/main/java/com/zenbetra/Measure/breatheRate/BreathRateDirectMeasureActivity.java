/*
 * Runs one camera-based breath-rate measurement and closes the screen once the result is saved. On
 * creation it finds the cardio fragment declared in the layout and attaches a callback. It turns
 * off the fragment's own result display and asks for camera permission under request code 100. The
 * permission callback checks that code and finishes the activity if the permission is refused.
 */
package com.zenbetra.Measure.breatheRate;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.chongchong.cardioface.BreathRateCardioFragment;
import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.MainPage.PermissionUtils;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

@ContentView(id = R.layout.activity_direct_measure_breathrate)
public class BreathRateDirectMeasureActivity extends CCSupportNetworkActivity {

    private BreathRateCardioFragment fragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_breathrate_title_cardio));
        // Must come after super.onContinueCreate so the annotated layout is already inflated; the
        // fragment is declared there under R.id.fragment.
        fragment = (BreathRateCardioFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);

        fragment.setCb(new MeasureCallback() {
            @Override
            public void syncResult(int waveLength, int waveNum, int ledIntentAVG, int pulseRate, float snr, String phase) {
            }

            @Override
            public void addScore(int score) {
            }

            @Override
            public void syncResult(int waterMarkId, int result, String phase) {
                // The phase string, not the int result, is stored as the breathRate value, tagged
                // with the mobile type extra.
                DataWriter.writeDataWithExtra(BreathRateDirectMeasureActivity.this, "breathRate", phase, "type:mobile;");

                Toast.makeText(BreathRateDirectMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();

                // Finishing right after saving ends the measurement here; no result page is
                // opened.
                finish();
            }
        });

        // The fragment's result screen is hidden because this activity closes as soon as the value
        // is saved.
        fragment.setMbShowResult(false);
        fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);

        PermissionUtils.requestPermission(this,
                new String[]{Manifest.permission.CAMERA }, 100);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // An empty grant array, which a cancelled request produces, counts as refusal, as
                // does a refused first entry or a refused second entry when one exists.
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
