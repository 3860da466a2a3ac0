/*
 * Measures blood pressure with the phone camera through the BloodPressureFragment embedded in the
 * layout. Results arrive through a MeasureResultCallback. Only the three-argument syncResult acts:
 * it stores the value as a "bloodPressure" record tagged "type:mobile;", shows a saved toast and
 * closes the screen. Camera permission is requested at create with code 100, and a denial closes
 * the screen.
 */
package com.zenbetra.Measure.bloodpressure;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.chongchong.cardioface.BloodPressureFragment;
import com.chongchong.cardioface.MeasureResultCallback;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.MainPage.PermissionUtils;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

@ContentView(id = R.layout.activity_hand_input_bloodpressure)
public class BloodPressureDirectMeasureActivity extends CCSupportNetworkActivity {
    private BloodPressureFragment fragment;


    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.cc_measure_bloodpress_title));

        // The layout must hold a BloodPressureFragment with this id, or the cast or the setCb call
        // fails.
        fragment = (BloodPressureFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new MeasureResultCallback() {
            @Override
            public void addScore(int i) {
            }

            @Override
            public void syncResult(int sbp, int dbp, int hr, int pi, float cfv,
                                   String roi) {

            }

            @Override
            public void syncResult(int category, int badelfly, String stringValue) {
                // Only stringValue is written. category and badelfly do not affect what is stored.
                DataWriter.writeDataWithExtra(BloodPressureDirectMeasureActivity.this,
                        "bloodPressure", stringValue, "type:mobile;");
                Toast.makeText(BloodPressureDirectMeasureActivity.this,
                        getResources().getString(R.string.cc_measure_check_data_had_store),
                        Toast.LENGTH_SHORT).show();
                BloodPressureDirectMeasureActivity.this.finish();
            }


        });

        fragment.setShowResult(false);
        // Ads in the fragment follow the same app-wide flag that VideoHelpActivity uses.
        fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
        // Request code 100 must match the case handled in onRequestPermissionsResult.
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.CAMERA}, 100);

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // 仅请求了相机权限，拒绝或取消时退出
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission is denied.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
