/*
 * Runs a camera body reading through the BodyWaveFragment in the layout and keeps only its oxygen
 * value. The fragment's own result display is turned off. Instead, the callback stores oxygen
 * under "oxygen", confirms with a toast and opens OxygenResultActivity with the value under
 * "rate". Camera permission is requested on creation, and the activity finishes if it is refused.
 */
package com.zenbetra.Measure.oxygen;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.chongchong.cardioface.BodyWaveFragment;
import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.MainPage.PermissionUtils;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

/**
 * 测血氧: the camera body reading, of which the oxygen value is stored and shown on
 * OxygenResultActivity.
 */
@ContentView(id = R.layout.activity_fast_measure_2)
public class OxygenMeasureActivity extends CCSupportNetworkActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.cc_data_oxygen));
        // The layout must hold a BodyWaveFragment with id fragment, or this cast or the calls
        // below fail.
        BodyWaveFragment fragment = (BodyWaveFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // With the fragment's result display off, the callback below decides what happens next.
        fragment.setShowResult(false);
        // Passes the app-wide mbMeasureAD flag on to the fragment.
        fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
        fragment.setCb(new MeasureCallback() {
            @Override
            public void syncResult(int bloodH, int bloodL, int heartRate, int oxygen, float k, String wave) {
                DataWriter.writeDataWithExtra(OxygenMeasureActivity.this, "oxygen", "" + oxygen, "type:mobile;");
                Toast.makeText(OxygenMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                // Blood pressure, heart rate, k and wave are dropped; the oxygen value travels
                // under the key "rate".
                NV.open(OxygenMeasureActivity.this, OxygenResultActivity.class, "rate", oxygen);
            }

            // The other two callback methods are left empty, so those reports are ignored here.
            @Override
            public void syncResult(int v1, int v2, String s) {
            }

            @Override
            public void addScore(int score) {
            }
        });
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.CAMERA}, 100);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as refused, as does a denied first permission.
        if (requestCode == 100 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Permission is denied.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
